package com.gi.cloud2do.adapter.interfaces;

import com.gi.cloud2do.model.Period;

/**
 * Tap on a period cell of a period strip.
 */
public interface OnItemPagerClick {

    void OnItemClick(Period p, int position);
}
