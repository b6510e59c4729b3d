/*
 * Wraps GPUImage's posterize shader as an ImageFilter; setColorLevels casts the held filter back
 * to set how many colour levels remain.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class PosterizeFilter extends ImageFilter {
    public PosterizeFilter() {
        super(new GPUImagePosterizeFilter());
    }

    public void setColorLevels(int colorLevels) {
        ((GPUImagePosterizeFilter) filter).setColorLevels(colorLevels);
    }
}
