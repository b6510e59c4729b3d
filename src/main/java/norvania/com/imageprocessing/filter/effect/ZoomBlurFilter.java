/*
 * Wraps GPUImage's zoom blur shader as an ImageFilter; setBlurSize casts the held filter back to
 * change its blur size.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class ZoomBlurFilter extends ImageFilter {
    public ZoomBlurFilter() {
        super(new GPUImageZoomBlurFilter());
    }

    public void setBlurSize(float blurSize) {
        ((GPUImageZoomBlurFilter) filter).setBlurSize(blurSize);
    }
}
