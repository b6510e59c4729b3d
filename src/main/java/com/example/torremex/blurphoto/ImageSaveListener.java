/*
 * One callback, sendBitmap, through which one part of the code hands a Bitmap to another.
 */
package com.example.torremex.blurphoto;

import android.graphics.Bitmap;

public interface ImageSaveListener {
    void sendBitmap(Bitmap bitmap);
}
