/*
 * Kuwahara smoothing through GPUImage; setRadius passes the integer radius unchanged to the
 * wrapped filter.
 */
package norvania.com.imageprocessing.filter.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class KuwaharaFilter extends ImageFilter {
    public KuwaharaFilter() {
        super(new GPUImageKuwaharaFilter());
    }

    public void setRadius(int radius) {
        ((GPUImageKuwaharaFilter) filter).setRadius(radius);
    }
}
