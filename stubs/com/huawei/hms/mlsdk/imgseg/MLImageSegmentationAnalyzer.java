// Stand-in for Huawei ML Kit's segmentation analyzer (see MLAnalyzerFactory): there is no
// segmentation model on this host, so every analysis fails.
package com.huawei.hms.mlsdk.imgseg;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        return Task.forException(new IllegalStateException("No segmentation model on this device"));
    }

    public void stop() throws IOException {
    }
}
