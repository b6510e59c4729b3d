/*
 * Holds five SnowItem entries titled Snow_1 to Snow_5, and five image paths snow_1.png to
 * snow_5.png under snow/. Both lists are built in the constructor. They share index order, so item
 * i matches path i; for example, index 4 pairs Snow_5 with snow_5.png. The getters return the
 * lists themselves rather than copies.
 */
package com.example.torremex.blurphoto.datamodel;

import java.util.ArrayList;

public class SnowItemStore {


    private ArrayList<SnowItem> touchBlurItemArrayList = new ArrayList<>();
    private ArrayList<String> snowImageItemArrayList = new ArrayList<>();

    public SnowItemStore() {
        init();
        setSnowImageItemArrayList();
    }

    /**
     * Only the title is set on each item.
     */
    private void init(){
        SnowItem touchBlurItem = new SnowItem();
        touchBlurItem.setTitle("Snow_1");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new SnowItem();
        touchBlurItem.setTitle("Snow_2");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new SnowItem();
        touchBlurItem.setTitle("Snow_3");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new SnowItem();
        touchBlurItem.setTitle("Snow_4");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new SnowItem();
        touchBlurItem.setTitle("Snow_5");
        touchBlurItemArrayList.add(touchBlurItem);
    }

    /**
     * Must stay in the same order as init, since callers can pair items and paths by index.
     */
    private void setSnowImageItemArrayList(){
        snowImageItemArrayList.add("snow/snow_1.png");
        snowImageItemArrayList.add("snow/snow_2.png");
        snowImageItemArrayList.add("snow/snow_3.png");
        snowImageItemArrayList.add("snow/snow_4.png");
        snowImageItemArrayList.add("snow/snow_5.png");

    }

    public ArrayList<SnowItem> getTouchBlurItemArrayList() {
        return touchBlurItemArrayList;
    }

    /**
     * Returns the live path list, not a copy.
     */
    public ArrayList<String> getsnowImageItemArrayList(){
        return snowImageItemArrayList;
    }
}
