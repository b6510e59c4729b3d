/*
 * Holds five LightfxItem entries titled Lightfx_1 to Lightfx_5, and five image paths
 * lighting_1.png to lighting_5.png under lightfx/. Both lists are built in the constructor. They
 * share index order, so item i matches path i; for example, index 2 pairs Lightfx_3 with
 * lighting_3.png. The getters return the lists themselves, not copies.
 */
package com.example.torremex.blurphoto.datamodel;

import java.util.ArrayList;

public class LightfxItemStore {

    private ArrayList<LightfxItem> touchBlurItemArrayList = new ArrayList<>();
    private ArrayList<String> lightfxImageItemArrayList = new ArrayList<>();

    public LightfxItemStore() {
        init();
        setLightfxImageItemArrayList();
    }

    /**
     * Only the title is set on each item.
     */
    private void init(){
        LightfxItem touchBlurItem = new LightfxItem();
        touchBlurItem.setTitle("Lightfx_1");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new LightfxItem();
        touchBlurItem.setTitle("Lightfx_2");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new LightfxItem();
        touchBlurItem.setTitle("Lightfx_3");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new LightfxItem();
        touchBlurItem.setTitle("Lightfx_4");
        touchBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new LightfxItem();
        touchBlurItem.setTitle("Lightfx_5");
        touchBlurItemArrayList.add(touchBlurItem);

    }

    /**
     * Must stay in the same order as init, since callers can pair items and paths by index.
     */
    private void setLightfxImageItemArrayList(){
        lightfxImageItemArrayList.add("lightfx/lighting_1.png");
        lightfxImageItemArrayList.add("lightfx/lighting_2.png");
        lightfxImageItemArrayList.add("lightfx/lighting_3.png");
        lightfxImageItemArrayList.add("lightfx/lighting_4.png");
        lightfxImageItemArrayList.add("lightfx/lighting_5.png");


    }

    /**
     * Returns the live list, so adding or removing entries changes what every caller of this store
     * sees.
     */
    public ArrayList<LightfxItem> getTouchBlurItemArrayList() {
        return touchBlurItemArrayList;
    }


    public ArrayList<String> getLightfxImageItemArrayList(){
        return lightfxImageItemArrayList;
    }

}
