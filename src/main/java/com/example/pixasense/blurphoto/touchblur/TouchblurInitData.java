package com.example.pixasense.blurphoto.touchblur;

import android.graphics.Bitmap;

/**
 * What a Touch Blur page or the mask editor starts from: the photo, the subject mask and whether
 * a subject was found.
 */
public class TouchblurInitData {
    private Bitmap orginalBitmap;
    private Bitmap maskBitmap;
    private boolean focusAreaDetected;

    public Bitmap getOrginalBitmap() {
        return orginalBitmap;
    }

    public void setOrginalBitmap(Bitmap orginalBitmap) {
        this.orginalBitmap = orginalBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public boolean isFocusAreaDetected() {
        return focusAreaDetected;
    }

    public void setFocusAreaDetected(boolean focusAreaDetected) {
        this.focusAreaDetected = focusAreaDetected;
    }
}
