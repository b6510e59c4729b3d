package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class SketchFilter extends ImageFilter {
    public SketchFilter() {
        super(new GPUImageSketchFilter());
    }

    /** Width of the edge sampling in pixels: the sketch's second pass samples its 3x3 grid this far apart. */
    public void setLineSize(float lineSize) {
        ((GPUImage3x3TextureSamplingFilter) ((GPUImageSketchFilter) filter).getFilters().get(1)).setLineSize(lineSize);
    }
}
