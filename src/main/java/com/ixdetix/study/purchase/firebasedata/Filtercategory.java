/*
 * A filter category of the effects data: a title, a thumbnail and the FilterItems it groups.
 */
package com.ixdetix.study.purchase.firebasedata;

import java.util.ArrayList;
import java.util.List;

public class Filtercategory {
    private String title;
    private String thumbimagepath;
    private List<FilterItem> filterList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getThumbimagepath() {
        return thumbimagepath;
    }

    /**
     * A null list reads as a fresh empty list that is not stored back.
     */
    public List<FilterItem> getFilterList() {
        return filterList != null ? filterList : new ArrayList<>();
    }
}
