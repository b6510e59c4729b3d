package norvania.com.imageprocessing.filter.processing;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class GaussianBlurFilter extends ImageFilter {
    public GaussianBlurFilter() {
        super(new GPUImageGaussianBlurFilter());
    }

    public void setBlurSize(float blurSize) {
        ((GPUImageGaussianBlurFilter) filter).setBlurSize(blurSize);
    }
}
