/*
 * One entry of the Touch Blur list in the effects data, holding only a title and a thumbnail.
 */
package com.ixdetix.study.purchase.firebasedata;

public class Blur {
    private String title;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
