// Stand-in for Matisse's selection callback (com.zhihu.android:matisse 0.5.x).
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
