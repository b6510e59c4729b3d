/*
 * Draws the foreground image as a textured quad over the whole viewport, blended with alpha over
 * what was drawn before. The work runs on the GL thread in this order: createForegroundProgram,
 * bindForegroundAttributes, generateTexture and setForegroundImageSource, then drawForeground. The
 * draw depends on the program handle, attribute and uniform locations, and texture name stored by
 * those earlier steps.
 */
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

public class ForegroundGlAttributes {
  private final int mBytesPerFloat = 4;


  /**
   * Three floats per vertex (x, y, z).
   */
  private final int mPositionDataSize = 3;

  /**
   * Two floats per vertex (s, t).
   */
  private final int mTextureCoordinateDataSize = 2;

  private int mForegroundOrginalTextureUniformHandle;


  private int mForegroundorginalTextureCoordinateHandle;


  private int mPositionHandle;

  /**
   * Holds the texture name from glGenTextures. It stays 0 until generateTexture runs.
   */
  private int[] mOrginalTextureId = new int[1];

  /**
   * The four corners of clip space in triangle-strip order: top-left, bottom-left, top-right,
   * bottom-right.
   */
  public final float[] foregroundPositionData = new float[] {
      // X, Y, Z,
      -1.0f, 1.0f, 0.0f,

      -1.0f, -1.0f, 0.0f,

      1.0f, 1.0f, 0.0f,

      1.0f, -1.0f, 0.0f
  };


  private final FloatBuffer mtexturePositionBuffer;


  /**
   * One pair per vertex in the same order, so t=0 goes with the top edge (y=1) and s=0 with the
   * left edge.
   */
  public final float[] foregroundTextureCoordData = {

      0, 0,

      0, 1,

      1, 0,

      1, 1,
  };

  private Context mActivityContext;


  private final FloatBuffer mTexturesBuffer;


  private int foregroundProgamHandle;


  public ForegroundGlAttributes(Context activityContext) {
    mActivityContext = activityContext;
    // glVertexAttribPointer reads from native memory, so a direct, native-order buffer is needed.
    // That is 12 floats × 4 = 48 bytes. Resetting the position to 0 makes GL read from the first
    // float.
    mtexturePositionBuffer = ByteBuffer.allocateDirect(foregroundPositionData.length * mBytesPerFloat)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mtexturePositionBuffer.put(foregroundPositionData).position(0);
    mTexturesBuffer = ByteBuffer.allocateDirect(foregroundTextureCoordData.length * mBytesPerFloat)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mTexturesBuffer.put(foregroundTextureCoordData).position(0);
  }


  /**
   * Throws a RuntimeException on the first pending GL error. The whole render call that is running
   * is stopped.
   */
  private void checkGlError(String glOperation) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e("TAG", glOperation + ": glError " + error);
      throw new RuntimeException(glOperation + ": glError " + error);
    }
  }

  private void drawForeGroundTexture() {

    // The handles used below start at 0 until bindForegroundAttributes runs. Locations the shader
    // lacks come back as -1.
    GLES20.glUseProgram(foregroundProgamHandle);
    // Set the active texture unit to texture unit 0.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // Bind the texture to this unit.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOrginalTextureId[0]);
    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
    GLES20.glUniform1i(mForegroundOrginalTextureUniformHandle, 0);

    // Pass in the position information
    GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, 0,
        mtexturePositionBuffer);
    // Pass in the texture coordinate information
    GLES20.glVertexAttribPointer(mForegroundorginalTextureCoordinateHandle,
        mTextureCoordinateDataSize, GLES20.GL_FLOAT, false, 0, mTexturesBuffer);
    // Arrays are enabled after their pointers are set and disabled after the draw, so they don't
    // stay on for the next program drawn.
    GLES20.glEnableVertexAttribArray(mPositionHandle);
    GLES20.glEnableVertexAttribArray(mForegroundorginalTextureCoordinateHandle);

    // Four vertices as a strip make two triangles that cover the quad.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    GLES20.glDisableVertexAttribArray(mPositionHandle);
    GLES20.glDisableVertexAttribArray(mForegroundorginalTextureCoordinateHandle);
  }

  public void createForegroundProgram() {
    // Compile and link the foreground shader program.
    foregroundProgamHandle =
        GLHelper.getShaderProgramm(mActivityContext, R.raw.foreground_vertex_shader,
            R.raw.foreground_fragment_shader);
    // Checked right after compiling and linking, so a broken shader fails here instead of at draw
    // time.
    checkGlError(" program ");
  }


  public void drawForeground() {
    // Depth testing is turned off so the quad isn't dropped against depth from earlier draws. The
    // blend mixes the foreground by its own alpha: src·a + dst·(1−a).
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glEnable(GLES20.GL_BLEND);
    drawForeGroundTexture();
  }

  /**
   * Needs a program from createForegroundProgram. With handle 0, the lookups do not return usable
   * locations.
   */
  public void bindForegroundAttributes() {
    mPositionHandle =
        GLES20.glGetAttribLocation(foregroundProgamHandle, "a_Position");
    mForegroundOrginalTextureUniformHandle =
        GLES20.glGetUniformLocation(foregroundProgamHandle, "u_originalTexture");
    mForegroundorginalTextureCoordinateHandle =
        GLES20.glGetAttribLocation(foregroundProgamHandle, "a_TexCoordinate");
  }

  public void generateTexture() {

    // Must run before setForegroundImageSource, which uploads into the texture name stored here.
    GLES20.glGenTextures(1, mOrginalTextureId, 0);
  }

  /**
   * Uploads the foreground bitmap into the foreground texture.
   *
   * @param foregroundBitmap the bitmap to upload.
   */
  public void setForegroundImageSource(Bitmap foregroundBitmap, int side) {
    // A null bitmap reaches the log line below and throws there at getWidth.
    GLRenderUtil.upLoadTexture(foregroundBitmap, mOrginalTextureId[0]);
    Log.d("ForegroundImage", " w :" + foregroundBitmap.getWidth() + " h " + foregroundBitmap.getHeight());
  }
}
