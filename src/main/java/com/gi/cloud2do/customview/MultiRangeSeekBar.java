package com.gi.cloud2do.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only held by RangesView (getMultiRangeSeekBar/setMultiRangeSeekBar); no member of it is used.
 */
public class MultiRangeSeekBar extends View {

    public MultiRangeSeekBar(Context context) {
        super(context);
    }

    public MultiRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
