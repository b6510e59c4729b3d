package com.ixdetix.study.purchase.firebasedata;

/** An effect drawn from a downloaded mask image, shown by its thumbnail. */
public class MaskItem extends DownloadableItem {
    private String thumbnail;
    private String maskImage;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMaskImage() {
        return maskImage;
    }
}
