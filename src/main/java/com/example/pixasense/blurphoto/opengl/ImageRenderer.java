/*
 * Renders the edited photo's background with OpenGL ES 2.0 and, on request, turns one rendered
 * frame into a Bitmap. GL objects exist only after onSurfaceCreated, so the listener is told then
 * to upload images. The setters only store mode, colour, copy count and tile count, and
 * onDrawFrame reads them on the next frame. captureImage raises a flag that the next onDrawFrame
 * consumes: it draws the foreground, reads the pixels, gives raw bytes to each attached observer
 * and a flipped ARGB bitmap to the GlListener.
 */
package com.example.pixasense.blurphoto.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.example.torremex.blurphoto.ImageSaveListener;
import com.example.torremex.blurphoto.datamodel.BackgroundBlurState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background layer in the current mode (blur, cascade, tile or colour); in a capture
 * frame it blends the foreground over it, reads the frame back and hands it to the GlListener.
 * GLSurfaceView calls the overrides on its GL thread.
 */
public class ImageRenderer implements GLSurfaceView.Renderer {

    private static String TAG = "ImageRenderer";

    // mvp sturcture
    private final float[] mtrxProjection = new float[16];
    private final float[] mtrxView = new float[16];
    private final float[] mtrxProjectionAndView = new float[16];


    // dimension
    private int width = 0;
    private int height = 0;
    private Context context;

    /**
     * Set by captureImage and reset in onDrawFrame before the readback, so one request produces
     * one capture on the next frame.
     */
    private boolean capture = false;

    private BackgroundGlAttributes backgroundGlAttributes;
    /**
     * Second program drawn over the first in cascade mode; its vertex scale changes per copy and
     * is put back to 1 afterwards.
     */
    private BackgroundGlAttributes cascadeGlAttributes;
    private ForegroundGlAttributes foregroundGlAttributes;
    /**
     * Reset on each new surface, whose foreground texture starts empty; set again only when a
     * foreground bitmap is uploaded.
     */
    private boolean hasForeground = false;

    private BackgroundBlurState backgroundBlurState = BackgroundBlurState.Blur;
    /**
     * RGBA components in 0..1, used as the clear colour only in Color mode.
     */
    private float[] backgroundColor = {0f, 0f, 0f, 0f};
    /**
     * Rounded to a whole number of nested copies when drawn.
     */
    private float cascadeImageNumber = 2;
    /** Matches the initial progress of the tile seek bar in activity_backgroundblur. */
    private float tileValue = 2;
    private GlListener glListener;

    /**
     * Each observer receives the raw RGBA bytes of every captured frame.
     */
    private List<FrameRenderObserver> frameRenderObserverList = new ArrayList<>();

    private int[] offScreenFrameBufferId = new int[1];
    private int[] offScreenTexureId = new int[1];

    private ImageSaveListener imageSaveListener;

    public ImageRenderer(Context context) {
        this.context = context;
        backgroundGlAttributes = new BackgroundGlAttributes(context);
        cascadeGlAttributes = new BackgroundGlAttributes(context);
        foregroundGlAttributes = new ForegroundGlAttributes(context);
    }

    public void attach(FrameRenderObserver frameRenderObserver){
        frameRenderObserverList.add(frameRenderObserver);
    }

    public void captureImage(){
        capture = true;
    }

    public void detach(FrameRenderObserver frameRenderObserver){
        frameRenderObserverList.remove(frameRenderObserver);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getOffsceenPreviewWidth(){
        return 0;
    }

    public int getOffScreenPreviewHeight(){
        return 0;
    }



    /**
     * Programs and textures are built for each new GL context; the listener then uploads the
     * background images into them.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        backgroundGlAttributes.createBackgroundProgram();
        backgroundGlAttributes.generateTexture();
        backgroundGlAttributes.bindBackgroundAttributes();

        cascadeGlAttributes.createBackgroundProgram();
        cascadeGlAttributes.generateTexture();
        cascadeGlAttributes.bindBackgroundAttributes();

        foregroundGlAttributes.createForegroundProgram();
        foregroundGlAttributes.generateTexture();
        foregroundGlAttributes.bindForegroundAttributes();
        hasForeground = false;

        // Called after all three textures exist, so bitmaps uploaded from the callback land in
        // this GL context.
        if (glListener != null) {
            glListener.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept for the tile viewports and for sizing the readback buffer.
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);

        // Clear out the matrcies
        for (int i = 0; i < 16; i++) {
            mtrxProjection[i] = 0.0f;
            mtrxView[i] = 0.0f;
            mtrxProjectionAndView[i] = 0.0f;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Reset every frame because Tile mode leaves smaller viewports behind while drawing.
        GLES20.glViewport(0, 0, width, height);
        if (backgroundBlurState == BackgroundBlurState.Color) {
            GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        switch (backgroundBlurState) {
            case CascadeImage:
                backgroundGlAttributes.drawBackground();
                // n copies of the photo, nested squares shrinking toward the centre.
                int copies = Math.round(cascadeImageNumber);
                for (int i = 1; i <= copies; i++) {
                    // With copies = 2 the scales are 1 - 1/3 ≈ 0.67 then 1 - 2/3 ≈ 0.33, so later
                    // copies are smaller; a count of 0 or less draws no copies.
                    cascadeGlAttributes.changeVertexPos(1f - (float) i / (copies + 1));
                    cascadeGlAttributes.drawBackground();
                }
                // Restores the full-size quad so the holder does not keep the last, smallest
                // scale.
                cascadeGlAttributes.changeVertexPos(1f);
                break;
            case Tile:
                // At least one tile, so the divisions below never divide by zero.
                int tiles = Math.max(1, Math.round(tileValue));
                for (int row = 0; row < tiles; row++) {
                    for (int column = 0; column < tiles; column++) {
                        // Each edge is computed separately and sizes are differences of edges, so
                        // tiles meet without gaps: width 1000 with 3 tiles gives x = 0, 333, 666
                        // and widths 333, 333, 334.
                        GLES20.glViewport(column * width / tiles, row * height / tiles,
                                (column + 1) * width / tiles - column * width / tiles,
                                (row + 1) * height / tiles - row * height / tiles);
                        backgroundGlAttributes.drawBackground();
                    }
                }
                // The foreground and the readback need the whole surface again.
                GLES20.glViewport(0, 0, width, height);
                break;
            case Color:
                break;
            default:
                backgroundGlAttributes.drawBackground();
                break;
        }

        // The foreground is baked in only for a capture; on screen the touch view shows it. In
        // cascade mode the touch view is hidden, so no foreground is drawn then.
        if (capture) {
            if (hasForeground && backgroundBlurState != BackgroundBlurState.CascadeImage) {
                foregroundGlAttributes.drawForeground();
            }
            // Cleared before the readback so a failure there cannot make every later frame
            // capture.
            capture = false;
            sendCapture();
        }
    }

    /** Reads the frame back (GL rows run bottom-up) into a bitmap and hands it to the listener. */
    private void sendCapture() {
        // Four bytes per pixel; a 1080 × 1920 surface needs 8,294,400 bytes. glReadPixels needs a
        // direct buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        byte[] rgba = new byte[width * height * 4];
        buffer.get(rgba);
        for (FrameRenderObserver observer : frameRenderObserverList) {
            // Observers all share this one array, with GL's bottom-up row order left unchanged.
            observer.update(rgba);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row y of the bitmap is GL row height - 1 - y; with height 4, bitmap row 0 reads
                // GL row 3.
                int i = ((height - 1 - y) * width + x) * 4;
                // Masking with 0xff turns signed bytes into 0..255, and RGBA is reordered into
                // ARGB.
                pixels[y * width + x] = Color.argb(rgba[i + 3] & 0xff, rgba[i] & 0xff, rgba[i + 1] & 0xff, rgba[i + 2] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (glListener != null) {
            // Runs on the GL thread, so the listener must switch threads itself before touching
            // views.
            glListener.sendBitmap(bitmap);
        }
    }

    public void setBackgroundBlurImage(Bitmap bitmapImage) {
        backgroundGlAttributes.setBackgroundImageSource(bitmapImage);
    }

    /** The blur layer is already in the background texture; this uploads the sharp copy. */
    public void setBackgroundCascadeImage(Bitmap blurBitmap, Bitmap cascadeBitmap) {
        cascadeGlAttributes.setBackgroundImageSource(cascadeBitmap);
    }

    public void setBackgroundBlurState(BackgroundBlurState backgroundBlurState) {
        this.backgroundBlurState = backgroundBlurState;
    }

    public void setBackgroundColor(float[] color) {
        // Stored by reference, so later changes to the caller's array show on the next frame.
        this.backgroundColor = color;
    }

    public void setCascadeImageNumber(float number) {
        this.cascadeImageNumber = number;
    }

    public void changeTileValue(float value) {
        this.tileValue = value;
    }

    public void setForegroundImageSource(Bitmap bitmapImage, int side){
        foregroundGlAttributes.setForegroundImageSource(bitmapImage, side);
        // Marks the foreground as ready to be drawn into captures.
        hasForeground = true;
    }

    public void setGlListener(GlListener glListener) {
        this.glListener = glListener;
    }

    public void setImageSaveListener(ImageSaveListener imageSaveListener) {
        this.imageSaveListener = imageSaveListener;
    }

    public void setIsColorBackground(boolean isColor){
        // Turning colour off always returns to Blur, whatever mode was set before Color.
        backgroundBlurState = isColor ? BackgroundBlurState.Color : BackgroundBlurState.Blur;
    }

}
