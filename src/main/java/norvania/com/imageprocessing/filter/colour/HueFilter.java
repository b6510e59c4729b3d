/*
 * Hue adjustment through GPUImage; setHue passes its value unchanged to the wrapped hue filter.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class HueFilter extends ImageFilter {
    public HueFilter() {
        super(new GPUImageHueFilter());
    }

    public void setHue(float hue) {
        ((GPUImageHueFilter) filter).setHue(hue);
    }
}
