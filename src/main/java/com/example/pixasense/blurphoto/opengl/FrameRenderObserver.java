/*
 * Base for observers whose update receives one frame as raw bytes.
 */
package com.example.pixasense.blurphoto.opengl;

public abstract class FrameRenderObserver {
  public abstract void update(byte[] buffer);
}
