/*
 * Builds a fixed list of ten FocusBlurItem choices, each pairing a display title with the
 * FilterType that selects its effect. The list is filled once in the constructor and handed out as
 * the same ArrayList by its getter. Callers therefore see the items in the order added here, with
 * Smooth Blur first and Toon last. FilterFactory maps a 0–100 progress value onto each type's
 * range with min + (max − min) × progress / 100.
 */
package com.example.torremex.blurphoto.datamodel;

import java.util.ArrayList;

public class FocusBlurItemStore {

    /**
     * List positions follow the order of the adds in init.
     */
    private ArrayList<FocusBlurItem> focusBlurItemArrayList = new ArrayList<>();

    public FocusBlurItemStore() {
        init();
    }

    private void init(){

        // Smooth Blur uses JavaBlur. FilterFactory.getFilter has no branch for that type and
        // returns a bare ImageFilter.
        FocusBlurItem touchBlurItem = new FocusBlurItem();
        touchBlurItem.setTitle("Smooth Blur");
        touchBlurItem.setFilterType(FilterType.JavaBlur);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem = new FocusBlurItem();
        touchBlurItem.setTitle("Gaussian Blur");
        touchBlurItem.setFilterType(FilterType.GaussianBlur);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("MotionBlur");
        touchBlurItem.setFilterType(FilterType.MotionBlur);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("ZoomBlur");
        touchBlurItem.setFilterType(FilterType.ZoomBlur);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("Pixelete");
        touchBlurItem.setFilterType(FilterType.Pixelete);
        focusBlurItemArrayList.add(touchBlurItem);

        // Paint maps to KuwaharaFilter with a range of 3 to 8. At progress 50 that gives 3 + 5 ×
        // 50 / 100 = 5.5, cast to a radius of 5.
        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("Paint");
        touchBlurItem.setFilterType(FilterType.Paint);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("Emboss");
        touchBlurItem.setFilterType(FilterType.Emboss);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("Posterize");
        touchBlurItem.setFilterType(FilterType.Posterize);
        focusBlurItemArrayList.add(touchBlurItem);

        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("PolkaDot");
        touchBlurItem.setFilterType(FilterType.PolkaDot);
        focusBlurItemArrayList.add(touchBlurItem);

        // Toon maps to ToonFilter with a range of 5 to 25. At progress 50 that gives 5 + 20 × 50 /
        // 100 = 15 quantization levels.
        touchBlurItem= new FocusBlurItem();
        touchBlurItem.setTitle("Toon");
        touchBlurItem.setFilterType(FilterType.ToonFilter);
        focusBlurItemArrayList.add(touchBlurItem);
    }

    public ArrayList<FocusBlurItem> getFocusBlurItemArrayList() {
        return focusBlurItemArrayList;
    }

}
