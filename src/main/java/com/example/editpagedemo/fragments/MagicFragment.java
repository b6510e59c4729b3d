/*
 * Inflates fragment_magic with no behaviour of its own, and relies on BaseFragment for callback
 * wiring, logging and action bar handling.
 */
package com.example.editpagedemo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.editpagedemo.R;

public class MagicFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_magic, container,false);
    }
}
