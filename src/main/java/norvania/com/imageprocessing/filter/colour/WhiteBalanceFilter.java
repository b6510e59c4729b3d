/*
 * White balance as an ImageFilter: temperature and tint go unchanged to GPUImage's filter.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class WhiteBalanceFilter extends ImageFilter {
    public WhiteBalanceFilter() {
        super(new GPUImageWhiteBalanceFilter());
    }

    /**
     * Each setter changes one parameter; the other keeps its last value.
     */
    public void setTemperature(float temperature) {
        ((GPUImageWhiteBalanceFilter) filter).setTemperature(temperature);
    }

    public void setTint(float tint) {
        ((GPUImageWhiteBalanceFilter) filter).setTint(tint);
    }
}
