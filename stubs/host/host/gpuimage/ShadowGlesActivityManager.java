// Stand-in for the host device's GL capability: Robolectric's ActivityManager reports OpenGL ES
// version 0, and GPUImage refuses to start without ES 2.0. This one reports ES 2.0.
package host.gpuimage;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowGlesActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = super.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion == 0) {
            info.reqGlEsVersion = 0x20000;
        }
        return info;
    }
}
