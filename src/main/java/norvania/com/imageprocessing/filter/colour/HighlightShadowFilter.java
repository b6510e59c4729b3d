/*
 * Highlight and shadow adjustment through GPUImage's filter, with values passed unchanged.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class HighlightShadowFilter extends ImageFilter {
    public HighlightShadowFilter() {
        super(new GPUImageHighlightShadowFilter());
    }

    /**
     * Kept here so getShadows can report the last value; highlights have no copy here and cannot
     * be read back.
     */
    private float shadows;

    public void setHighlights(float highlights) {
        ((GPUImageHighlightShadowFilter) filter).setHighlights(highlights);
    }

    public float getShadows() {
        return shadows;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
        ((GPUImageHighlightShadowFilter) filter).setShadows(shadows);
    }
}
