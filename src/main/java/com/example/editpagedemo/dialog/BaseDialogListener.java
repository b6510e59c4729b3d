package com.example.editpagedemo.dialog;

// use this interface for getting actions from layout/dialog to respective fragment,activity or whoever is the caller for the dialog

public interface BaseDialogListener {

    /**
     * Every caller must implement both callbacks, even when it uses only one.
     */
    public void onPositiveButtonClicked();

    public void onNegativeButtonClicked();

}
