/*
 * Contrast through GPUImage. setContrast passes its value unchanged to the wrapped contrast
 * filter, which the constructor always installs.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class ContrastFilter extends ImageFilter {
    public ContrastFilter() {
        super(new GPUImageContrastFilter());
    }

    public void setContrast(float contrast) {
        ((GPUImageContrastFilter) filter).setContrast(contrast);
    }
}
