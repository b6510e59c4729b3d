/*
 * Builds the fixed menu of touch filters. The constructor fills one list with ten items, each
 * pairing a display title with a FilterType, and the getter hands that list out.
 */
package com.example.torremex.blurphoto.datamodel;

import java.util.ArrayList;

public class TouchBlurItemStore {
    /**
     * Filled once by the constructor. List order is the order init adds entries in, from Smooth
     * Blur first to Toon last.
     */
    private ArrayList<TouchBlurItem> touchBlurItemArrayList = new ArrayList<>();

    public TouchBlurItemStore() {
        init();
    }

    /**
     * Each entry gets a fresh TouchBlurItem. Reusing one object would put the same instance in the
     * list ten times, and each later setTitle would overwrite every earlier entry.
     */
    private void init() {
        TouchBlurItem item = new TouchBlurItem();
        item.setTitle("Smooth Blur");
        // Titles and filter types are set separately, so a title need not match its constant:
        // Smooth Blur maps to JavaBlur here, and Toon maps to ToonFilter.
        item.setFilterType(FilterType.JavaBlur);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Gaussian Blur");
        item.setFilterType(FilterType.GaussianBlur);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("MotionBlur");
        item.setFilterType(FilterType.MotionBlur);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("ZoomBlur");
        item.setFilterType(FilterType.ZoomBlur);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Pixelete");
        item.setFilterType(FilterType.Pixelete);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Paint");
        item.setFilterType(FilterType.Paint);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Emboss");
        item.setFilterType(FilterType.Emboss);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Posterize");
        item.setFilterType(FilterType.Posterize);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("PolkaDot");
        item.setFilterType(FilterType.PolkaDot);
        touchBlurItemArrayList.add(item);

        item = new TouchBlurItem();
        item.setTitle("Toon");
        item.setFilterType(FilterType.ToonFilter);
        touchBlurItemArrayList.add(item);

    }


    /**
     * Returns the live list, not a copy, so a caller that adds, removes or reorders items changes
     * what every other caller of this store sees.
     */
    public ArrayList<TouchBlurItem> getTouchBlurItemArrayList() {
        return touchBlurItemArrayList;
    }
}
