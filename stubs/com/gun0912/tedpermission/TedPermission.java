// Stand-in for TedPermission 2.x (gun0912.ted:tedpermission, not served): reports the permissions'
// real state; missing ones are asked of the system through the activity's result registry first.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    private static int requests;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            // The context must be a ComponentActivity here, or the cast throws ClassCastException;
            // TedPermission itself accepts any Context and asks through an activity of its own.
            launcher.add(((ComponentActivity) context).getActivityResultRegistry().register(
                    "TedPermission" + requests++, new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        launcher.get(0).unregister();
                        List<String> stillDenied = denied();
                        if (stillDenied.isEmpty()) {
                            listener.onPermissionGranted();
                        } else {
                            if (deniedMessage != null) {
                                // A Toast shows the denied message here, where TedPermission shows
                                // it in a dialog.
                                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                            }
                            listener.onPermissionDenied(stillDenied);
                        }
                    }));
            launcher.get(0).launch(denied.toArray(new String[0]));
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }
    }
}
