package com.example.torremex.blurphoto.datamodel;

/**
 * One entry of the local Bokeh list: its title.
 */
public class BokehItem {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
