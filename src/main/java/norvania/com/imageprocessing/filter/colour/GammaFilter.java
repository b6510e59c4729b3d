/*
 * Gamma correction through GPUImage; setGamma forwards its value unchanged to the wrapped gamma
 * filter.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class GammaFilter extends ImageFilter {
    public GammaFilter() {
        super(new GPUImageGammaFilter());
    }

    public void setGamma(float gamma) {
        ((GPUImageGammaFilter) filter).setGamma(gamma);
    }
}
