// Stand-in for the host's OpenGL ES surface (GLSurfaceView's GL thread and EGL), which Robolectric
// lacks: a Robolectric shadow that runs the view's renderer on the main looper. Once the view is
// laid out the renderer gets onSurfaceCreated and onSurfaceChanged (view size); queueEvent and
// requestRender post to the main looper in order. GLES calls there do nothing, so read-back
// pixels stay blank. Registered in src/test/resources/robolectric.properties.
package com.torremex.editor.blurphoto.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewHost extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView realView;
    private final Handler glThread = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceCreated;
    private boolean framePending;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        realView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                glThread.post(() -> surfaceChanged(right - left, bottom - top)));
    }

    private void surfaceChanged(int w, int h) {
        if (w <= 0 || h <= 0 || (surfaceCreated && w == width && h == height)) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
        }
        width = w;
        height = h;
        renderer.onSurfaceChanged(null, w, h);
        requestRender();
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        glThread.post(r);
    }

    @Implementation
    protected void requestRender() {
        if (framePending) {
            return;
        }
        framePending = true;
        glThread.post(() -> {
            framePending = false;
            if (surfaceCreated) {
                renderer.onDrawFrame(null);
            }
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
