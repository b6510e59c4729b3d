/*
 * Emboss through GPUImage; setIntensity passes the strength unchanged to the wrapped emboss
 * filter.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class EmbossFilter extends ImageFilter {
    public EmbossFilter() {
        super(new GPUImageEmbossFilter());
    }

    public void setIntensity(float intensity) {
        ((GPUImageEmbossFilter) filter).setIntensity(intensity);
    }
}
