package com.gi.cloud2do.adapter.interfaces;

import android.view.View;

/**
 * Click callbacks from list rows to the screen that owns the list.
 */
public interface OnButtonClickLinstener {

    /**
     * A row (or its main button) was tapped; item is the row's data.
     */
    void onButtonClicked(Object item);

    /**
     * A button inside a row was tapped; viewId is the button's id, item the row's data.
     */
    void onButtonClicked(int viewId, Object item);

    /**
     * A cell was tapped; the view carries what the listener needs (e.g. its tag).
     */
    void onCellClicked(View cell);
}
