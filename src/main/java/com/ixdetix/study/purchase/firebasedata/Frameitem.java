/*
 * A downloadable frame of the effects data, with a thumbnail path and an image path.
 */
package com.ixdetix.study.purchase.firebasedata;

public class Frameitem extends DownloadableItem {
    private String thumbimagepath;
    private String imagepath;

    public String getThumbimagepath() {
        return thumbimagepath;
    }

    public String getImagepath() {
        return imagepath;
    }
}
