package com.example.torremex.blurphoto.datamodel;

/**
 * One entry of the Focus Blur strip: its title and the filter it applies.
 */
public class FocusBlurItem {
    private String title;
    private FilterType filterType;

    public void setTitle(String title) {
        this.title = title;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }
}
