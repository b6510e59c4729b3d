/*
 * Source-over blend as an ImageFilter: the overlay bitmap is stored in and read from the wrapped
 * GPUImage filter. The casts below hold because the constructor always passes that type.
 */
package norvania.com.imageprocessing.filter.blend;

import android.graphics.Bitmap;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class SourceOverBlendFilter extends ImageFilter {
    public SourceOverBlendFilter() {
        super(new GPUImageSourceOverBlendFilter());
    }

    /** The overlay (second input), drawn over the image where it is opaque. */
    public Bitmap getBitmap() {
        return ((GPUImageSourceOverBlendFilter) filter).getBitmap();
    }

    public void setBitmap(Bitmap bitmap) {
        ((GPUImageSourceOverBlendFilter) filter).setBitmap(bitmap);
    }
}
