package com.gi.cloud2do.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of the horizontal strips (TwoWayAbsListView, TwoWayGridView): a view whose items come from
 * an Adapter and report taps to an OnItemClickListener.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    /**
     * Tap on an item of the strip.
     */
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public TwoWayAdapterView(Context context) {
        super(context);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Calls the OnItemClickListener, if any, as if the item had been tapped. Returns true when a
     * listener was called.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            onItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /**
     * Scrolls the strip so that the item at position is at its start.
     */
    public abstract void setSelection(int position);
}
