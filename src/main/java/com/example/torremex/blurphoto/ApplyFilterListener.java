package com.example.torremex.blurphoto;

import android.graphics.Bitmap;

/**
 * Subclasses supply applyFilter, which returns a bitmap, and onFinishFiltering, which receives
 * one.
 */
public abstract class ApplyFilterListener {
   public abstract Bitmap applyFilter();

   public abstract void onFinishFiltering(Bitmap bitmap);
}
