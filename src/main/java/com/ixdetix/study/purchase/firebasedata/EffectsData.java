package com.ixdetix.study.purchase.firebasedata;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects data's root, as stored by FirebaseManager: the effect lists, the frames and the
 * filter categories. Lists missing from the data read as empty.
 */
public class EffectsData {
    private Effects effects = new Effects();
    private List<Frameitem> frameitems = new ArrayList<>();
    private List<Filtercategory> filtercategory = new ArrayList<>();

    public Effects getEffects() {
        return effects != null ? effects : new Effects();
    }

    public List<Frameitem> getFrameitems() {
        return frameitems != null ? frameitems : new ArrayList<>();
    }

    public List<Filtercategory> getFiltercategory() {
        return filtercategory != null ? filtercategory : new ArrayList<>();
    }
}
