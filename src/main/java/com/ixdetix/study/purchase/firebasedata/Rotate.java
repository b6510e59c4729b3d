package com.ixdetix.study.purchase.firebasedata;

/** A rotate or flip action of the Edit screen, built locally: its icon and its title. */
public class Rotate {
    private final int mThumbnail;
    private final String title;

    public Rotate(int mThumbnail, String title) {
        this.mThumbnail = mThumbnail;
        this.title = title;
    }

    public int getmThumbnail() {
        return mThumbnail;
    }

    public String getTitle() {
        return title;
    }
}
