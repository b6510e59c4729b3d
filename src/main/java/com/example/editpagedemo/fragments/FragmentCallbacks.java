package com.example.editpagedemo.fragments;

import android.app.ProgressDialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 *
 *      This interface serves the connection between the Fragment and the Parent Activity,
 *      allowing Fragments to do specific actions in the activity
 */

public interface FragmentCallbacks {

    ProgressDialog showProgressWithMessage(String message);

    /**
     * The delay is in milliseconds, and runnable may be null.
     */
    void hideProgressWithDelay(long delayInMilies, @Nullable Runnable runnable);

    void showFragment(Fragment fragment);

    void dismissLastFragment();

    void setColor(int color);

    void setBrushSize(int size);

    /**
     * Receives the offset bar's progress from EraseFragment.
     */
    void setOffseet(int offset);

}
