/*
 * Turns two seek bars into editor settings. The first sends its progress to setBrushSize, and the
 * second sends its progress to setOffseet on the host activity through fragmentCallbacks. Every
 * progress change is forwarded, whether the user caused it or code did.
 */
package com.example.editpagedemo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.editpagedemo.R;

public class EraseFragment extends BaseFragment {
    private View view;
    private AppCompatSeekBar seekbar;
    private SeekBar seekbarOffset;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_erase, container, false);

        // No starting progress is set for this bar, so the host hears no brush size until the
        // bar's progress changes.
        seekbar = view.findViewById(R.id.seekbar);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so progress changes made by code reach the host too;
                // the values stay within the bar's range from the layout.
                fragmentCallbacks.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called when the user first touches the SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Called after the user finishes moving the SeekBar
            }


        });

        seekbarOffset = view.findViewById(R.id.seekbarOffset);

        seekbarOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fragmentCallbacks.setOffseet(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


      // This runs after the listener is attached, so the host receives setOffseet(100) during
      // creation if 100 differs from the layout's starting progress. SeekBar clamps the value to
      // its max.
      seekbarOffset.setProgress(100);

        return view;
    }
}
