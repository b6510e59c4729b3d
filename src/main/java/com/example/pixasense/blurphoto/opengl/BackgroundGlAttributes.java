package com.example.pixasense.blurphoto.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.example.pixasense.blurphoto.R;
import com.example.pixasense.blurphoto.opengl.utils.GLHelper;
import com.example.pixasense.blurphoto.opengl.utils.GLRenderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Background layer state: a four-vertex quad, the shader handles, and one texture.
 */
public class BackgroundGlAttributes {
  private final int mBytesPerFloat = 4;


  /** Size of the position data in elements. */
  private final int mPositionDataSize = 3;
  /** Size of the texture coordinate data in elements. */

  private final int mTextureCoordinateDataSize = 2;


  /** This will be used to pass in the texture. */
  private int mBackgroundOrginalTextureUniformHandle;

  private int mBackgroundorginalTextureCoordinateHandle;

  /** This is a handle to our per-vertex position data. */
  private int mPositionHandle;


  /**
   * Stays 0 until generateTexture runs on the GL thread, so it must run before any upload.
   */
  private int[] mOrginalTextureId = new int[1];

  /**
   * Triangle-strip order is top-left, bottom-left, top-right, bottom-right. changeVertexPos
   * rewrites it in this same order.
   */
  public final float[] backgroundPositionData = new float[] {
      // X, Y, Z,
      -1.0f, 1.0f, 0.0f,

      -1.0f, -1.0f, 0.0f,

      1.0f, 1.0f, 0.0f,

      1.0f, -1.0f, 0.0f
  };


  private final FloatBuffer mtexturePositionBuffer;


  /**
   * One UV pair per vertex, in the position order. v = 0 goes with the top vertices.
   */
  public final float[] backgroundTextureCoordData = {

      0, 0,

      0, 1,

      1, 0,

      1, 1,

  };

  private Context mActivityContext;


  private final FloatBuffer mTexturesBuffer;

  private float blurValue = 0.0f;

  private int backgroundProgamHandle;

  private int viewWidth;
  private int viewHeight;


  /**
   * Initialize the model data.
   */
  public BackgroundGlAttributes(Context activityContext) {
    this.mActivityContext = activityContext;

    // Direct buffers in native order, because GL reads them from native memory.
    mtexturePositionBuffer = ByteBuffer.allocateDirect(backgroundPositionData.length * mBytesPerFloat)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mtexturePositionBuffer.put(backgroundPositionData).position(0);


    mTexturesBuffer = ByteBuffer.allocateDirect(backgroundTextureCoordData.length * mBytesPerFloat)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mTexturesBuffer.put(backgroundTextureCoordData).position(0);
  }


  /**
   * Throws on the first pending error, so any further queued errors stay unread.
   */
  private void checkGlError(String glOperation) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e("TAG", glOperation + ": glError " + error);
      throw new RuntimeException(glOperation + ": glError " + error);
    }
  }

  private void drawBackGroundTexture() {
    // Use the background texture program.
    GLES20.glUseProgram(backgroundProgamHandle);
    // Set the active texture unit to texture unit 0.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // Bind the texture to this unit.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOrginalTextureId[0]);
    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
    GLES20.glUniform1i(mBackgroundOrginalTextureUniformHandle, 0);

    // Pass in the position information
    GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, 0,
        mtexturePositionBuffer);
    // Pass in the texture coordinate information
    GLES20.glVertexAttribPointer(mBackgroundorginalTextureCoordinateHandle, mTextureCoordinateDataSize,
        GLES20.GL_FLOAT, false, 0, mTexturesBuffer);
    GLES20.glEnableVertexAttribArray(mPositionHandle);
    GLES20.glEnableVertexAttribArray(mBackgroundorginalTextureCoordinateHandle);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    // Disabling the arrays keeps this layer's pointers from leaking into the other program's draw.
    GLES20.glDisableVertexAttribArray(mPositionHandle);
    GLES20.glDisableVertexAttribArray(mBackgroundorginalTextureCoordinateHandle);
  }

  /**
   * Uses the foreground fragment shader with the background vertex shader.
   */
  public void createBackgroundProgram() {
    // Compile and link the background shader program.
    backgroundProgamHandle = GLHelper.getShaderProgramm(mActivityContext,
        R.raw.background_vertex_shader, R.raw.foreground_fragment_shader);

    checkGlError(" program ");
  }


  public void drawBackground() {
    drawBackGroundTexture();
  }

  /**
   * Call after createBackgroundProgram. A name missing from the shaders yields location -1.
   */
  public void bindBackgroundAttributes() {

    mPositionHandle =
        GLES20.glGetAttribLocation(backgroundProgamHandle, "a_Position");
    mBackgroundOrginalTextureUniformHandle =
        GLES20.glGetUniformLocation(backgroundProgamHandle, "u_originalTexture");
    mBackgroundorginalTextureCoordinateHandle =
        GLES20.glGetAttribLocation(backgroundProgamHandle, "a_TexCoordinate");
    Log.d("BitmapCheck", "setBackgroundShaderAttributes: ");
  }

  // Scales the quad's vertices by the given factor.
  public void changeVertexPos(float cascadeValue) {
    // The quad spans ±cascadeValue in clip space. For 0.5 it covers the middle half of each axis.
    float negativeValue = -1.0f * cascadeValue;
    // X, Y, Z,
    backgroundPositionData[0] = negativeValue;
    backgroundPositionData[1] = cascadeValue;
    backgroundPositionData[2] = 0.0f;

    backgroundPositionData[3] = negativeValue;
    backgroundPositionData[4] = negativeValue;
    backgroundPositionData[5] = 0.0f;

    backgroundPositionData[6] = cascadeValue;
    backgroundPositionData[7] = cascadeValue;
    backgroundPositionData[8] = 0.0f;

    backgroundPositionData[9] = cascadeValue;
    backgroundPositionData[10] = negativeValue;
    backgroundPositionData[11] = 0.0f;

    // The array is copied into the buffer again and its position reset, so the next draw reads the
    // new corners from the start.
    mtexturePositionBuffer.put(backgroundPositionData).position(0);
  }

  public void generateTexture() {

    GLES20.glGenTextures(1, mOrginalTextureId, 0);
  }

  public void setBackgroundImageSource(Bitmap bitmap) {
    GLRenderUtil.upLoadTexture(bitmap, mOrginalTextureId[0]);
    Log.d("BitmapCheck",
        "loadTextureFromPath: " + bitmap.getWidth() + " x " + bitmap.getHeight());
  }
}
