package norvania.photoeditor.utils;

import android.content.Context;
import android.widget.Toast;

public class NetworkUtils {
    /** Tells the user that an item could not be downloaded. */
    public static void showToast(Context context) {
        if (context != null) {
            Toast.makeText(context, "Download failed. Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
}
