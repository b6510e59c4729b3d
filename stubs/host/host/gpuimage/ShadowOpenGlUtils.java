// Stand-in for the host's GL texture upload in GPUImage's OpenGlUtils.loadTexture: GL does nothing
// under Robolectric, so the upload keeps a copy of the bitmap by texture id for ShadowPixelBuffer
// (and the last one per thread).
package host.gpuimage;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

@Implements(OpenGlUtils.class)
public class ShadowOpenGlUtils {
    private static final ThreadLocal<Bitmap> UPLOADED = new ThreadLocal<>();
    private static final AtomicInteger NEXT_TEXTURE = new AtomicInteger(1);
    // The newest textures only: each capture uploads its own.
    private static final Map<Integer, Bitmap> TEXTURES = new LinkedHashMap<Integer, Bitmap>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Bitmap> eldest) {
            return size() > 16;
        }
    };

    @Implementation
    protected static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        Bitmap copy = img.copy(Bitmap.Config.ARGB_8888, false);
        UPLOADED.set(copy);
        if (recycle) {
            img.recycle();
        }
        int id = usedTexId == OpenGlUtils.NO_TEXTURE ? NEXT_TEXTURE.getAndIncrement() : usedTexId;
        synchronized (TEXTURES) {
            TEXTURES.put(id, copy);
        }
        return id;
    }

    public static Bitmap texture(int id) {
        synchronized (TEXTURES) {
            return TEXTURES.get(id);
        }
    }

    public static Bitmap lastUploaded() {
        return UPLOADED.get();
    }
}
