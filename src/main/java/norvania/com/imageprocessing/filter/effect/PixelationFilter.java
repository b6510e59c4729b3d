/*
 * Pixelation through GPUImage; setPixel passes the block size unchanged to the wrapped pixelation
 * filter.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class PixelationFilter extends ImageFilter {
    public PixelationFilter() {
        super(new GPUImagePixelationFilter());
    }

    public void setPixel(float pixel) {
        ((GPUImagePixelationFilter) filter).setPixel(pixel);
    }
}
