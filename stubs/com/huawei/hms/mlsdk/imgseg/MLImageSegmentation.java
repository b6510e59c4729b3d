// Stand-in for Huawei ML Kit's segmentation result (see MLAnalyzerFactory).
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private Bitmap foreground;

    public Bitmap getForeground() {
        return foreground;
    }
}
