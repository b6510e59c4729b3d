package com.ixdetix.study.purchase.firebasedata;

/**
 * An item whose file is downloaded before use: free or premium, plus the download state the
 * adapters keep on it while it runs (not part of the data).
 */
public class DownloadableItem {
    private String title;
    private Boolean isfree = false;
    private transient boolean isDownloading;
    private transient int progress;

    public String getTitle() {
        return title;
    }

    public Boolean getIsfree() {
        return isfree;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
