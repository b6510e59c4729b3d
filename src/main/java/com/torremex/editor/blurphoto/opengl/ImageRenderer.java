package com.torremex.editor.blurphoto.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.torremex.editor.blurphoto.ImageSaveListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a background layer and then a blended foreground layer every frame; GLSurfaceView calls
 * the overrides on its GL thread.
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

    private boolean capture = false;

    private BackgroundGlAttributes backgroundGlAttributes;
    private ForegroundGlAttributes foregroundGlAttributes;
    private OnscreenTextureDraw onscreenTextureDraw;

    /**
     * An observer attached twice is listed twice, and each detach call removes one entry.
     */
    private List<FrameRenderObserver> frameRenderObserverList = new ArrayList<>();

    private int[] offScreenFrameBufferId = new int[1];
    private int[] offScreenTexureId = new int[1];

    private ImageSaveListener imageSaveListener;

    public ImageRenderer(Context context) {
        this.context = context;
        backgroundGlAttributes = new BackgroundGlAttributes(context);
        foregroundGlAttributes = new ForegroundGlAttributes(context);
    }

    public void attach(FrameRenderObserver frameRenderObserver){
        frameRenderObserverList.add(frameRenderObserver);
    }

    public void captureImage(){
        capture = true;
    }

    public void changeBlurValue(float blurValue){
        backgroundGlAttributes.changeBlurValue(blurValue);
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



    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Do nothing
    }

    /**
     * Programs and textures are built here rather than in onSurfaceCreated, so they are rebuilt on
     * every surface size change on the GL thread.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);

        // Clear out the matrcies
        for (int i = 0; i < 16; i++) {
            mtrxProjection[i] = 0.0f;
            mtrxView[i] = 0.0f;
            mtrxProjectionAndView[i] = 0.0f;
        }
        // For each layer the program is created before its handles are linked, since handle lookup
        // needs an existing program.
        backgroundGlAttributes.createProgram();
        backgroundGlAttributes.generateTexture();
        backgroundGlAttributes.linkHandles();

        foregroundGlAttributes.createProgram();
        foregroundGlAttributes.generateTexture();
        foregroundGlAttributes.linkHandles();

    }

    @Override
    public void onDrawFrame(GL10 gl) {


        // Background goes first so the foreground blends over this frame's background; swapping
        // the calls changes what shows.
        backgroundGlAttributes.render();
        foregroundGlAttributes.drawBlended();

    }

    public void setBackgroundImageSource(String filePath, Bitmap bitmapImage) {
        backgroundGlAttributes.setBackgroundImageSource(filePath,bitmapImage);
    }

    public void setForegroundImageSource(String filePath, Bitmap bitmapImage){
        foregroundGlAttributes.setForegroundImageSource(filePath,bitmapImage);
    }

    public void setImageSaveListener(ImageSaveListener imageSaveListener) {
        this.imageSaveListener = imageSaveListener;
    }

    public void setIsColorBackground(boolean isColor){
        backgroundGlAttributes.setIsColorBackground(isColor);
    }

}
