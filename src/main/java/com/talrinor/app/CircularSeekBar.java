package com.talrinor.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The panic screen's countdown indicator: PanicButtonActivity sets its progress from 0 to 100 as
 * the time before the panic call runs out.
 */
public class CircularSeekBar extends ProgressBar {

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
