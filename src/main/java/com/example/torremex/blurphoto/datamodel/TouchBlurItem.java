package com.example.torremex.blurphoto.datamodel;

/**
 * One entry of the Touch Blur strip: the same title and filter as a Focus Blur entry.
 */
public class TouchBlurItem extends FocusBlurItem {
}
