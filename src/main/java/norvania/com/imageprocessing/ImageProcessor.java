package norvania.com.imageprocessing;

import android.graphics.Bitmap;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import norvania.com.imageprocessing.filter.ImageFilter;

/**
 * The renderer behind an ImageProcessingView (GPUImage's engine), and the off-screen render.
 */
public class ImageProcessor {
    public enum ScaleType {
        CENTER_INSIDE
    }

    private final GPUImage gpuImage;

    ImageProcessor(GPUImage gpuImage) {
        this.gpuImage = gpuImage;
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    public void deleteImage() {
        gpuImage.deleteImage();
    }

    /**
     * Renders src through filter off-screen (its own GL context, on the calling thread) and returns
     * a new bitmap of the same size; src is kept. Meant for worker threads.
     */
    public static Bitmap getFiltratedBitmap(Bitmap src, ImageFilter filter) {
        final Bitmap[] result = new Bitmap[1];
        GPUImage.getBitmapForMultipleFilters(src, Collections.singletonList(filter), bitmap -> result[0] = bitmap);
        return result[0];
    }
}
