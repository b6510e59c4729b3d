/*
 * Wraps GPUImage's toon shader as an ImageFilter; setQuantizationLevels casts the held filter back
 * to change its colour quantization.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class ToonFilter extends ImageFilter {
    public ToonFilter() {
        super(new GPUImageToonFilter());
    }

    public void setQuantizationLevels(float quantizationLevels) {
        ((GPUImageToonFilter) filter).setQuantizationLevels(quantizationLevels);
    }
}
