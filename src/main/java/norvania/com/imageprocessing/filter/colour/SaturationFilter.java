/*
 * Saturation through GPUImage. setSaturation passes its value unchanged to the wrapped saturation
 * filter, which the constructor always installs.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class SaturationFilter extends ImageFilter {
    public SaturationFilter() {
        super(new GPUImageSaturationFilter());
    }

    public void setSaturation(float saturation) {
        ((GPUImageSaturationFilter) filter).setSaturation(saturation);
    }
}
