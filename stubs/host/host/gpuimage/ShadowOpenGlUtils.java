// Stand-in for the host's GL texture upload in GPUImage's OpenGlUtils.loadTexture: GL does nothing
// under Robolectric, so the upload keeps a copy of the bitmap (per thread) for ShadowPixelBuffer.
package host.gpuimage;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

@Implements(OpenGlUtils.class)
public class ShadowOpenGlUtils {
    private static final ThreadLocal<Bitmap> UPLOADED = new ThreadLocal<>();

    @Implementation
    protected static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        UPLOADED.set(img.copy(Bitmap.Config.ARGB_8888, false));
        if (recycle) {
            img.recycle();
        }
        return usedTexId == OpenGlUtils.NO_TEXTURE ? 1 : usedTexId;
    }

    public static Bitmap lastUploaded() {
        return UPLOADED.get();
    }
}
