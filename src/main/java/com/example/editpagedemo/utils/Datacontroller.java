/*
 * Keeps one bitmap, one color int, a crop flag and a save format in static fields, so every caller
 * in the process reads and writes the same values through these getters and setters. Nothing is
 * copied: getBitmap returns the very Bitmap last stored.
 */
package com.example.editpagedemo.utils;

import android.graphics.Bitmap;

import com.example.editpagedemo.SaveFormate;

public class Datacontroller {
    /**
     * bitmap and color are public, so code can also assign them directly without the setters;
     * color is 0 until something sets it.
     */
    public static Bitmap bitmap;
    public static int color;
    /**
     * False until setCropApplied(true) is called, and it stays at its last value until set again.
     */
    private static boolean isCropApplied;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static int getColor() {
        return color;
    }

    private static SaveFormate saveFormate;

    public static boolean isCropApplied() {
        return isCropApplied;
    }

    public static void setBitmap(Bitmap bitmap) {
        Datacontroller.bitmap = bitmap;
    }

    public static void setColor(int color) {
        Datacontroller.color = color;
    }

    public static void setCropApplied(boolean cropApplied) {
        isCropApplied = cropApplied;
    }

    public static void setSaveFormate(SaveFormate saveFormate) {
        Datacontroller.saveFormate = saveFormate;
    }

    public static SaveFormate getSaveFormate() {
        return saveFormate;
    }
}
