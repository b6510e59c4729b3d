/*
 * A base fragment that links each editor fragment to its host activity. onAttach casts the host
 * context both to AppCompatActivity and to FragmentCallbacks, so the host must implement both.
 * Subclasses then send edits to the activity through fragmentCallbacks. The logging helpers tag
 * messages with the fragment's tag or its class name. onResume shows the support action bar
 * whenever one exists.
 */
package com.example.editpagedemo.fragments;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Generic implementation of a Fragment
 */
public abstract class BaseFragment extends Fragment {

    public AppCompatActivity activity;

    public FragmentCallbacks fragmentCallbacks;


    private String getTagText() {

        // A null tag, an empty tag or the literal text "null" all fall back to the class name, so
        // EraseFragment added without a tag logs under
        // com.example.editpagedemo.fragments.EraseFragment.
        return getTag() == null || getTag().isEmpty() || getTag().equals("null") ? getClass().getName() : getTag();
    }


    public void log(String text) {
        Log.d(getTagText(), text);
    }


    public void logError(String text) {
        Log.e(getTagText(), text);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host does not extend AppCompatActivity or
        // does not implement FragmentCallbacks.
        activity = (AppCompatActivity) context;
        fragmentCallbacks = (FragmentCallbacks) context;
        log("onAttach to: " + activity.toString());
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity was set in onAttach, which always comes before onResume in the fragment
        // lifecycle.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * The default reports false, and subclasses override it to return their own answer.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setFragmentName() {

    }

    /**
     * Sub-classes should override this method when they want to refresh
     * their views after an Intent is passed.
     *
     * @param intent the new intent
     */
    public void refreshFragmentView(@Nullable Intent intent) {
        /* Does nothing at the moment */
    }
}
