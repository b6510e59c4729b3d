// Stand-in for Matisse's "original size" check callback (com.zhihu.android:matisse 0.5.x).
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
