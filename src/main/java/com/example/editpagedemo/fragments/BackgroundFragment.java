/*
 * Shows a horizontal row of colours from ColorPickerAdapter and sends the tapped colour's code to
 * the host activity through fragmentCallbacks.setColor.
 */
package com.example.editpagedemo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.editpagedemo.R;
import com.example.pixasense.blurphoto.normalcolorpicker.ColorPickerAdapter;

public class BackgroundFragment extends BaseFragment {

    private View view;

    /**
     * This reads the inflated view field, so it must run after inflation; onCreateView calls it
     * right after setting view.
     */
    private void setColorPickerRecycleView(){
        final ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        RecyclerView recyclerViewColorPicker = view.findViewById(R.id.recycler_view_color_picker);
        recyclerViewColorPicker.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewColorPicker.setItemAnimator(new DefaultItemAnimator());
        recyclerViewColorPicker.setAdapter(colorPickerAdapter);

        // Only the one-argument callback forwards the colour, and the position-carrying overload
        // does nothing here.
        colorPickerAdapter.setOnColorPickerListener(new ColorPickerAdapter.OnColorPickerListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // fragmentCallbacks is assigned in BaseFragment.onAttach, which runs before
                // onCreateView, so it is set by the time a tap can arrive.
                fragmentCallbacks.setColor(colorCode);
            }

            @Override
            public void onColorPickerClickListener(int colorCode, int pos) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because setColorPickerRecycleView looks up the RecyclerView
        // through it.
        view = inflater.inflate(R.layout.fragment_background, container,false);
        Log.d("fragment","background_fragment");

        setColorPickerRecycleView();
        return view;
    }
}
