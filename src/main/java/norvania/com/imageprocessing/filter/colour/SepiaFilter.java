/*
 * Sepia tone through GPUImage. setIntensity hands its value unchanged to the wrapped sepia filter,
 * the only filter the constructor installs.
 */
package norvania.com.imageprocessing.filter.colour;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

public class SepiaFilter extends ImageFilter {
    public SepiaFilter() {
        super(new GPUImageSepiaToneFilter());
    }

    public void setIntensity(float intensity) {
        ((GPUImageSepiaToneFilter) filter).setIntensity(intensity);
    }
}
