package com.example.pixasense.blurphoto.unmaterialtab.tabs;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The editors' tab strip: one tab per pager page, following the pager and selecting its page on a
 * tap (material's TabLayout does the work).
 */
public class RoundTabLayout extends TabLayout {
    public RoundTabLayout(Context context) {
        super(context);
    }

    public RoundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
