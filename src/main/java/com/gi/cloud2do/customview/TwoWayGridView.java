package com.gi.cloud2do.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The strip put in layouts (the period strip `periods`, the group strip `groups`): a one-row
 * horizontal TwoWayAbsListView.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
