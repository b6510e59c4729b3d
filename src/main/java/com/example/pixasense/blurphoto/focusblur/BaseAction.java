package com.example.pixasense.blurphoto.focusblur;

import com.example.torremex.blurphoto.datamodel.FilterType;

import norvania.photoeditor.listener.OnDoneActionsClickListener;

/**
 * A tool of FocusBlurActivity: attach sets it up and makes it the save button's listener; the blur
 * strip and the strength slider reach it through setFilteredBitmap and changeBlurRadius.
 */
public abstract class BaseAction implements OnDoneActionsClickListener {
    protected FocusBlurActivity activity;

    public BaseAction(FocusBlurActivity activity) {
        this.activity = activity;
    }

    public void attach() {
        activity.setDoneActionsClickListener(this);
    }

    public abstract void setFilteredBitmap(FilterType filterType);

    public abstract void changeBlurRadius(int progress);
}
