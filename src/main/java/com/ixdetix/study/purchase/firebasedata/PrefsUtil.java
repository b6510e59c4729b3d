package com.ixdetix.study.purchase.firebasedata;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Keeps the effects data (the database root's JSON) in Prefs and hands it out parsed. Never
 * returns null: no data, or data that does not parse, reads as empty lists.
 */
public class PrefsUtil {
    private static final String ITEMS_DATA = "EFFECTS_ITEMS_DATA";

    public static boolean hasData() {
        return !Prefs.getString(ITEMS_DATA, "").isEmpty();
    }

    public static void setItemsData(String json) {
        Prefs.putString(ITEMS_DATA, json == null ? "" : json);
    }

    public static EffectsData getEffectsItemsData() {
        EffectsData data = null;
        try {
            data = new Gson().fromJson(Prefs.getString(ITEMS_DATA, ""), EffectsData.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return data != null ? data : new EffectsData();
    }
}
