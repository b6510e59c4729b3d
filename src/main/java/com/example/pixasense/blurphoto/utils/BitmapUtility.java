package com.example.pixasense.blurphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

/** Screen size and gallery saving. */
public class BitmapUtility {

    /** Saves the bitmap to the gallery (MediaStore images). */
    public static void saveImage(Bitmap bitmap, Context context) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /** The screen size in pixels. */
    public static Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
