/*
 * Shows a photo background drawn by ImageRenderer and sizes itself to the photo's aspect ratio.
 * Each setter wraps its renderer call in queueEvent, so the work runs on the GL thread in the
 * order the calls were made. Most setters then call requestRender, because frames are only drawn
 * on request. The blur and cascade bitmaps kept in fields are uploaded again when onSurfaceCreated
 * arrives through GlListener. Captured frames come back through sendBitmap and are passed on to
 * the ImageSaveListener.
 */
package com.example.pixasense.blurphoto.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.example.torremex.blurphoto.ImageSaveListener;
import com.example.torremex.blurphoto.datamodel.BackgroundBlurState;

public class BackGroudGlView extends GLSurfaceView implements GlListener {
  public Bitmap blurBitmap;
  public Bitmap cascadeBitmap;
  public ImageRenderer renderer;
  private int mPhotoWidth;
  private int mPhotoHeight;
  private ImageSaveListener imageSaveListener;

  public BackGroudGlView(Context context) {
    super(context);
    init(context);
  }

  public BackGroudGlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // Asks to keep the EGL context across pauses, requests an OpenGL ES 2.0 context, and picks an
    // RGBA 8-8-8-8 config with a 16-bit depth buffer and no stencil.
    setPreserveEGLContextOnPause(true);
    setEGLContextClientVersion(2);
    setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    renderer = new ImageRenderer(context);
    renderer.setGlListener(this);
    setRenderer(renderer);
    // With render-when-dirty, a frame is drawn only after requestRender. That is why each queued
    // change ends with requestRender.
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    // A translucent surface format lets alpha written by the renderer show the views behind this
    // one.
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
  }

  public void getOutputBitmap() {
    // Queued behind the foreground upload, so the capture frame includes it.
    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.captureImage();
        requestRender();
      }
    });
  }

  // Fits the view to the photo's aspect ratio within the measure spec constraints.
  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize returns the photo size when the spec is UNSPECIFIED and the spec size
    // otherwise. These values are kept as they are while the photo size is still zero.
    int width = GLSurfaceView.getDefaultSize(mPhotoWidth, widthMeasureSpec);
    int height = GLSurfaceView.getDefaultSize(mPhotoHeight, heightMeasureSpec);
    if ((mPhotoWidth > 0) && (mPhotoHeight > 0)) {

      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

      if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY)) {

        // Compares the aspect ratios by cross-multiplying instead of dividing. For a 400x300 photo
        // in an exact 1080x1080 spec, widthFactor is 432000 and heightFactor is 324000, so the
        // next branch gives height 324000/400 = 810 and width 1080.
        int widthFactor = mPhotoWidth * heightSpecSize;
        int heightFactor = width * mPhotoHeight;

        // The photo is relatively taller than the space, so the height fills the spec and the
        // width shrinks to match.
        if (widthFactor < heightFactor) {
          width = (widthFactor) / mPhotoHeight;
          height = heightSpecSize;
        } else if (widthFactor > heightFactor) {
          height = (heightFactor) / mPhotoWidth;
          width = widthSpecSize;
        } else {
          width = widthSpecSize;
          height = heightSpecSize;
        }
      } else if (widthSpecMode != MeasureSpec.EXACTLY) {
        if (heightSpecMode == MeasureSpec.EXACTLY) {
          // Only the height is fixed, so the width is derived from it. An AT_MOST cap on the width
          // is applied without adjusting the height again.
          width = (mPhotoWidth * heightSpecSize) / mPhotoHeight;
          if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) width =
              widthSpecSize;
          height = heightSpecSize;
        } else {
          // Neither side is fixed, so the view starts at the photo's own size. It shrinks first to
          // fit the height cap, then the width cap, recomputing the other side each time to keep
          // the ratio.
          width = mPhotoWidth;
          height = mPhotoHeight;
          if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
            height = heightSpecSize;
            width = (height * mPhotoWidth) / mPhotoHeight;
          }
          if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
            width = widthSpecSize;
            height = (width * mPhotoHeight) / mPhotoWidth;
          }
        }
      } else {
        // Only the width is fixed, so the height is derived from it. The derived height is clipped
        // to an AT_MOST limit without changing the width.
        height = (mPhotoHeight * widthSpecSize) / mPhotoWidth;
        if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
          height = heightSpecSize;
        }
        width = widthSpecSize;
      }
    }
    setMeasuredDimension(width, height);
  }

  /**
   * Uploads the stored blurBitmap as the blur image, then passes it again with cascadeBitmap for
   * the cascade image, and redraws.
   */
  @Override public void onSurfaceCreated() {

    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setBackgroundBlurImage(blurBitmap);
        renderer.setBackgroundCascadeImage(blurBitmap, cascadeBitmap);
        requestRender();
      }
    });
  }

  @Override public void sendBitmap(Bitmap bitmap) {

    // setImageSaveListener must be called before a capture finishes. Otherwise this call throws a
    // NullPointerException.
    imageSaveListener.sendBitmap(bitmap);
  }

  public void setBackgroundBlurState(final BackgroundBlurState state) {

    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setBackgroundBlurState(state);
        requestRender();
      }
    });
  }

  public void setBackgroundColor(final float[] color) {

    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setBackgroundColor(color);
        requestRender();
      }
    });
  }

  /**
   * Only stores the bitmaps. The upload happens in onSurfaceCreated or setBlurBitmap.
   */
  public void setBackgroundImageSource(Bitmap blurBitmap, Bitmap cascadeBitmap) {
    this.blurBitmap = blurBitmap;
    this.cascadeBitmap = cascadeBitmap;
  }

  /**
   * requestLayout makes onMeasure run again with the new photo ratio.
   */
  public void setBackgroundSize(int width, int height) {
    this.mPhotoHeight = height;
    this.mPhotoWidth = width;
    requestLayout();
  }

  /**
   * Stores the bitmap so a later onSurfaceCreated uploads it again. It also uploads it now, paired
   * with the current cascadeBitmap.
   */
  public void setBlurBitmap(final Bitmap bitmap) {
    this.blurBitmap = bitmap;
    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setBackgroundBlurImage(bitmap);
        renderer.setBackgroundCascadeImage(bitmap, cascadeBitmap);
        requestRender();
      }
    });
  }

  public void setCascadeImageNumber(final float number) {

    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setCascadeImageNumber(number);
        requestRender();
      }
    });
  }

  /**
   * No requestRender here, so the new foreground first appears on the next requested frame, for
   * example the one queued by getOutputBitmap.
   */
  public void setForegroundImageSource(final Bitmap foregroundBitmap, final int side) {
    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.setForegroundImageSource(foregroundBitmap, side);
      }
    });
  }

  public void setImageSaveListener(ImageSaveListener imageSaveListener) {
    this.imageSaveListener = imageSaveListener;
  }

  public void setTileImageNumber(final float number) {
    queueEvent(new Runnable() {
      @Override public void run() {
        renderer.changeTileValue(number);
        requestRender();
      }
    });
  }
}
