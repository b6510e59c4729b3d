// Stand-in for IndicatorSeekBar 2.x's SeekParams (com.github.warkiz.widget:indicatorseekbar, not served).
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
