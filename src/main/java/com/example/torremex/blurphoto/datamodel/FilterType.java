/*
 * Identifies each image effect. FilterFactory chooses a filter class and its value range from this
 * constant.
 */
package com.example.torremex.blurphoto.datamodel;

public enum FilterType {
    JavaBlur,
    GaussianBlur,
    Pixelete,
    PolkaDot,
    Paint,
    Sketch,
    Emboss,
    Posterize,
    MotionBlur,
    ZoomBlur,
    ToonFilter
}
