package norvania.com.imageprocessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * GL preview of one bitmap through one ImageFilter (GPUImage's view).
 */
public class ImageProcessingView extends GPUImageView {
    public interface FilterBitmapCaptureListener {
        void getChangedBitmap(Bitmap changedBitmap);
    }

    private ImageProcessor imageProcessor;
    private ImageProcessor.ScaleType scaleType = ImageProcessor.ScaleType.CENTER_INSIDE;
    private FilterBitmapCaptureListener captureListener;

    public ImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(scaleType);
    }

    public ImageProcessor getImageProcessor() {
        if (imageProcessor == null) {
            imageProcessor = new ImageProcessor(getGPUImage());
        }
        return imageProcessor;
    }

    public ImageProcessor.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageProcessor.ScaleType scaleType) {
        this.scaleType = scaleType;
        setScaleType(GPUImage.ScaleType.valueOf(scaleType.name()));
    }

    /** GL clear colour, channels 0..1; the surface is opaque, so alpha is not used. */
    public void setBackground(float red, float green, float blue, float alpha) {
        setBackgroundColor(red, green, blue);
    }

    /**
     * The renderer pads an odd-width image by one column; an odd width is cut to even here
     * instead, so the picture fills the view exactly.
     */
    public void setImageBitmapWithoutPadding(Bitmap bitmap) {
        if (bitmap.getWidth() % 2 == 1 && bitmap.getWidth() > 1) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
        }
        setImage(bitmap);
    }

    public void setFilterBitmapCaptureListener(FilterBitmapCaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * Renders the current image through the current filter at the image's size, on a worker thread
     * (the render waits for the GL thread); the listener gets the bitmap on that worker thread.
     */
    public void captureBitmap() {
        new Thread(() -> {
            Bitmap bitmap = getGPUImage().getBitmapWithFilterApplied();
            if (captureListener != null) {
                captureListener.getChangedBitmap(bitmap);
            }
        }).start();
    }
}
