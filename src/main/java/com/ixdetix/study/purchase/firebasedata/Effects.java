/*
 * Groups the effect lists of the effects data by kind, so each list parses into its own item type.
 * A getter whose field is null returns a fresh empty list. That list is not stored, so items added
 * to it are lost.
 */
package com.ixdetix.study.purchase.firebasedata;

import java.util.ArrayList;
import java.util.List;

/** The Touch Blur and Crop lists. blur is matched by position to the local blur filters. */
public class Effects {
    private List<Blur> blur = new ArrayList<>();
    private List<LightFx> lightFx = new ArrayList<>();
    private List<Snow> snow = new ArrayList<>();
    private List<Bokeh> bokeh = new ArrayList<>();
    private List<Crop> crop = new ArrayList<>();

    public List<Blur> getBlur() {
        return blur != null ? blur : new ArrayList<>();
    }

    public List<LightFx> getLightFx() {
        return lightFx != null ? lightFx : new ArrayList<>();
    }

    public List<Snow> getSnow() {
        return snow != null ? snow : new ArrayList<>();
    }

    public List<Bokeh> getBokeh() {
        return bokeh != null ? bokeh : new ArrayList<>();
    }

    public List<Crop> getCrop() {
        return crop != null ? crop : new ArrayList<>();
    }
}
