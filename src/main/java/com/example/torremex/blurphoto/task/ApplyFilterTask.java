/*
 * Runs a filter through the listener off the UI thread: doInBackground calls applyFilter on a
 * worker thread, and onPostExecute, back on the UI thread, casts the result to Bitmap and passes
 * it to onFinishFiltering.
 */
package com.example.torremex.blurphoto.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.example.torremex.blurphoto.ApplyFilterListener;
import com.example.pixasense.blurphoto.focusblur.FocusBlurActivity;

public class ApplyFilterTask extends AsyncTask {

    private ApplyFilterListener mListener;
    private FocusBlurActivity mActivity;

    public ApplyFilterTask(FocusBlurActivity activity, ApplyFilterListener listener){
        mActivity = activity;
        mListener = listener;
    }

    public Bitmap computeFilteredImage() {
       return mListener.applyFilter();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        return computeFilteredImage();
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only what applyFilter returned.
        Bitmap filterBitmap = (Bitmap) result;
        super.onPostExecute(filterBitmap);
        mListener.onFinishFiltering(filterBitmap);
    }
}
