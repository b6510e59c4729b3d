/*
 * Builds two fixed in-memory lists in the constructor. One holds fifteen BokehItem entries titled
 * Bokeh_1 to Bokeh_15. The other holds the paths of two bokeh images. The getters return these
 * same ArrayList objects, so any change a caller makes is seen by every other holder of this
 * store. Because the two lists have different lengths, an item index and a path index only line up
 * for indexes 0 and 1.
 */
package com.example.torremex.blurphoto.datamodel;

import java.util.ArrayList;

public class BokehItemStore {
    /**
     * Entries are kept in the order added, with Bokeh_1 at index 0 and Bokeh_15 at index 14.
     */
    private ArrayList<BokehItem> touchBlurItemArrayList = new ArrayList<>();
    /**
     * Relative image paths under a bokeh folder, filled separately from the item list.
     */
    private ArrayList<String> bokehImageItemArrayList = new ArrayList<>();

    public BokehItemStore() {
        init();
        setBokehImageItemArrayList();
    }

    /**
     * Only the title is set on each item here.
     */
    private void init(){
        BokehItem touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_1");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_2");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_3");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_4");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_5");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_6");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_7");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_8");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_9");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_10");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_11");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_12");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_13");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_14");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new BokehItem();
        touchBlurItem.setTitle("Bokeh_15");
        touchBlurItemArrayList.add(touchBlurItem);
    }

    private void setBokehImageItemArrayList(){
        bokehImageItemArrayList.add("bokeh/bokeh_1.png");
        bokehImageItemArrayList.add("bokeh/bokeh_2.png");
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<BokehItem> getTouchBlurItemArrayList() {
        return touchBlurItemArrayList;
    }

    public ArrayList<String> getbokehImageItemArrayList(){
        return bokehImageItemArrayList;
    }
}
