/*
 * Reads the device width from the context's current display metrics.
 */
package norvania.photoeditor.utils;

import android.content.Context;

public class ScreenUtils {
    /** Screen width in pixels. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
