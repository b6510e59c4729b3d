/*
 * Failure callback for the in-app review launch that only writes a debug log; it does not keep the
 * activity passed to it.
 */
package com.torremex.editor.blurphoto;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public class RateFailureListener implements OnFailureListener {
    public RateFailureListener(MainActivity mainActivity) {

    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.d("MainActivity", "showRateApp:  onFailure(");
    }
}
