package norvania.com.imageprocessing.filter.processing;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class GaussianBlurFilter extends ImageFilter {
    public GaussianBlurFilter() {
        super(new Blur());
    }

    public void setBlurSize(float blurSize) {
        Blur blur = (Blur) filter;
        blur.setSize(blurSize);
        // Only the two passes are drawn inside this group, never the blur's own queue: the new
        // offsets are set from this group's queue, on the next frame.
        runOnDraw(blur::initTexelOffsets);
    }

    /** GPUImage's blur, whose own setBlurSize queues the offsets where nothing runs them here. */
    private static class Blur extends GPUImageGaussianBlurFilter {
        void setSize(float size) {
            blurSize = size;
        }

        @Override
        protected void initTexelOffsets() {
            super.initTexelOffsets();
        }
    }
}
