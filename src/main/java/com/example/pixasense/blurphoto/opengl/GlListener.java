/*
 * Callbacks for the GL view: surface ready for uploads, and a captured bitmap.
 */
package com.example.pixasense.blurphoto.opengl;

import android.graphics.Bitmap;

public interface GlListener {
  void onSurfaceCreated();

  void sendBitmap(Bitmap bitmap);
}
