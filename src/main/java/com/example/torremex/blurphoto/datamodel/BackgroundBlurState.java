/*
 * Lists the kinds of background treatment: color, blur, cascading image, tile and border.
 */
package com.example.torremex.blurphoto.datamodel;

public enum BackgroundBlurState {
    Color,
    Blur,
    CascadeImage,
    Tile,
    Border
}
