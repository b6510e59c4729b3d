package norvania.photoeditor.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import norvania.photoeditor.listener.ApplyFilterListener;
import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

/**
 * Runs the listener's filter off the UI thread; on the UI thread the filtered bitmap becomes the
 * editor's image, then the listener is told that filtering has finished.
 */
public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

    private final ApplyFilterListener mListener;
    private final ImageProcessingActivity2 mActivity;

    public ApplyFilterTask(ImageProcessingActivity2 activity, ApplyFilterListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return mListener.applyFilter();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            mActivity.setImage(result, true);
        }
        mListener.onFinishFiltering();
    }
}
