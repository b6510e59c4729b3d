package com.example.torremex.blurphoto.datamodel;

/**
 * One entry of the local Light fx list: its title.
 */
public class LightfxItem {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
