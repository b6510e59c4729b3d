/*
 * Brightness through GPUImage. setBrightness passes its value unchanged to the wrapped brightness
 * filter, which the constructor always installs.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class BrightnessFilter extends ImageFilter {
    public BrightnessFilter() {
        super(new GPUImageBrightnessFilter());
    }

    public void setBrightness(float brightness) {
        ((GPUImageBrightnessFilter) filter).setBrightness(brightness);
    }
}
