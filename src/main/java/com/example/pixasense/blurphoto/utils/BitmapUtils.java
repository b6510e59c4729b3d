package com.example.pixasense.blurphoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap helpers shared by the editors: sampled decoding of a picked file, square aspect-fill,
 * exact resizing and the person check on a segmentation mask.
 */
public class BitmapUtils {

    /**
     * Decodes the image file at {@code path} down-sampled so that it is no smaller than about
     * reqWidth x reqHeight. Returns an ARGB_8888 bitmap, or null when the path is null or
     * cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = copy;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Largest power of two that keeps both sides at least the requested size. */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** A side x side bitmap: {@code src} scaled to cover the square, centre-cropped. */
    public static Bitmap getAspectFillBitmap(Bitmap src, int side) {
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) side / src.getWidth(), (float) side / src.getHeight());
        Canvas canvas = new Canvas(result);
        canvas.translate((side - src.getWidth() * scale) / 2f, (side - src.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** True when the segmentation mask holds any foreground (a pixel that is not transparent). */
    public static boolean isPersonDetected(Bitmap mask) {
        if (mask == null) {
            return false;
        }
        int width = mask.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < mask.getHeight(); y++) {
            mask.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                if ((pixel >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {@code src} scaled (filtered) to exactly width x height. */
    public static Bitmap resizeBitmapnew(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
