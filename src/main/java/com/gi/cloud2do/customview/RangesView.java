/*
 * A LinearLayout that keeps a reference to a MultiRangeSeekBar, which callers set and read through
 * the accessor pair. Its onDraw and onLayout overrides do nothing beyond calling LinearLayout's
 * own versions.
 */
package com.gi.cloud2do.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RangesView extends LinearLayout{

    /**
     * Assigned only through setMultiRangeSeekBar; this class does not add it as a child view.
     */
    private MultiRangeSeekBar rangeSeekBar;

    public MultiRangeSeekBar getMultiRangeSeekBar() {
        return rangeSeekBar;
    }

    public void setMultiRangeSeekBar(MultiRangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public RangesView(Context context) {
        super(context);
        // Clears the will-not-draw flag that layouts set by default, so that onDraw is called for
        // this view.
        setWillNotDraw(false);
    }

    public RangesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RangesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RangesView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
