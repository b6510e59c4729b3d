// Stand-in for the host's wallpaper service: Robolectric 4.18.1's own WallpaperManager shadow does
// not load on SDK 35 (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class), so
// any WallpaperManager use crashed. This shadow keeps the last bitmap set per screen (system/lock).
// Registered in src/test/resources/robolectric.properties.
package com.torremex.editor.blurphoto.host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerHost {
    private static Bitmap systemWallpaper;
    private static Bitmap lockWallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            systemWallpaper = bitmap;
        }
        if ((which & WallpaperManager.FLAG_LOCK) != 0) {
            lockWallpaper = bitmap;
        }
        return 1;
    }

    /** The bitmap last set for FLAG_SYSTEM or FLAG_LOCK. */
    public static Bitmap getWallpaper(int which) {
        return which == WallpaperManager.FLAG_LOCK ? lockWallpaper : systemWallpaper;
    }

    @Resetter
    public static void reset() {
        systemWallpaper = null;
        lockWallpaper = null;
    }
}
