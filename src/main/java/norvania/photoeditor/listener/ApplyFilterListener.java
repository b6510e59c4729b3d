package norvania.photoeditor.listener;

import android.graphics.Bitmap;

/**
 * applyFilter builds the filtered bitmap off the UI thread; onFinishFiltering runs on the UI
 * thread after ApplyFilterTask has set that bitmap as the editor's image.
 */
public interface ApplyFilterListener {
    Bitmap applyFilter();

    void onFinishFiltering();
}
