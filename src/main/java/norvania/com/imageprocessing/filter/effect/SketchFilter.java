package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class SketchFilter extends ImageFilter {
    private float lineSize = 1f;

    public SketchFilter() {
        super(new GPUImageSketchFilter());
    }

    /**
     * Width of the edge sampling in pixels (the sketch pass samples its 3x3 grid this far apart).
     * It is turned into texel steps once the output size is known.
     */
    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            edgePass().setLineSize(lineSize);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        edgePass().setLineSize(lineSize);
    }

    private GPUImage3x3TextureSamplingFilter edgePass() {
        return (GPUImage3x3TextureSamplingFilter) ((GPUImageSketchFilter) filter).getFilters().get(1);
    }
}
