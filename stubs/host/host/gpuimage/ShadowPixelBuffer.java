// Stand-in for the host's off-screen GL surface (EGL pbuffer) behind GPUImage's PixelBuffer: under
// Robolectric EGL finds no config and the read-back is native code. This shadow calls the
// renderer as a pbuffer would and returns the renderer's own input image (not a filter's second
// input), scaled to the buffer (GL itself does nothing here, so filters pass the image through).
package host.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        renderer.onDrawFrame(null);
        Bitmap uploaded = ShadowOpenGlUtils.texture(ReflectionHelpers.<Integer>getField(renderer, "glTextureId"));
        return uploaded == null ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(uploaded, width, height, true);
    }

    @Implementation
    protected void destroy() {
    }
}
