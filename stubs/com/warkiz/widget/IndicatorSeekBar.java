// Stand-in for the IndicatorSeekBar widget library (not served by the registry): a plain
// working SeekBar with the float maximum its callers set.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        // Drops the fraction, unlike the library's float maximum.
        setMax((int) max);
    }
}
