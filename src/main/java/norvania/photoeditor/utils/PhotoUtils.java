package norvania.photoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import norvania.photoeditor.blur.StackBlurManager;

/** CPU blur and rotation of photos. */
public class PhotoUtils {

    /**
     * A blurred copy of {@code src} (stack blur, any radius); radius below 1 gives an unblurred
     * copy. The source is never changed. Null for a null source.
     */
    public static Bitmap blurImage(Bitmap src, float radius) {
        if (src == null) {
            return null;
        }
        return new StackBlurManager(src).process(Math.round(radius));
    }

    /**
     * {@code src} rotated by {@code degrees}, mirrored horizontally when {@code flipHorizontal}.
     * Returns {@code src} itself when there is nothing to do, null for a null source.
     */
    public static Bitmap rotateImage(Bitmap src, int degrees, boolean flipHorizontal) {
        if (src == null || (degrees % 360 == 0 && !flipHorizontal)) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (flipHorizontal) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
