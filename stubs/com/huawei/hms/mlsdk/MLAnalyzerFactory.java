// Stand-in for Huawei ML Kit (com.huawei.hms:ml-computer-vision-segmentation, a device ML
// service not served here): hands out the segmentation analyzer, which has no model.
package com.huawei.hms.mlsdk;

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

public class MLAnalyzerFactory {
    public static MLAnalyzerFactory getInstance() {
        return new MLAnalyzerFactory();
    }

    public MLImageSegmentationAnalyzer getImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        return new MLImageSegmentationAnalyzer(setting);
    }
}
