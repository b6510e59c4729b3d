package norvania.com.imageprocessing.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Base of every filter: a GPUImage group holding one GPUImage filter, plus the range that
 * FilterFactory maps a 0-100 progress onto. A plain ImageFilter draws the image unchanged.
 */
public class ImageFilter extends GPUImageFilterGroup {
    public float m_fMinValue;
    public float m_fMaxValue;
    protected final GPUImageFilter filter;

    public ImageFilter() {
        this(new GPUImageFilter());
    }

    protected ImageFilter(GPUImageFilter filter) {
        this.filter = filter;
        addFilter(filter);
    }

    /**
     * Callers run this on the UI thread, where there is no GL context: the shader setup is queued
     * for the next draw on the GL thread.
     */
    public void init() {
        runOnDraw(this::ifNeedInit);
    }
}
