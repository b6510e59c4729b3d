package com.example.torremex.blurphoto.datamodel;

/**
 * One entry of the local Snow list: its title.
 */
public class SnowItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
