package norvania.photoeditor.config;

import android.util.Log;

/**
 * Debug log wrapper of the photo editor.
 */
public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
