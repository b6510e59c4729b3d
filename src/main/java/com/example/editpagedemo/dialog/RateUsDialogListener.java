/*
 * Adds a callback carrying suggestion text to the two button callbacks.
 */
package com.example.editpagedemo.dialog;

public interface RateUsDialogListener extends BaseDialogListener{
    void onSugessionClicked(String suggesion);
}
