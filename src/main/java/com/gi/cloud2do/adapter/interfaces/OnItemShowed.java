package com.gi.cloud2do.adapter.interfaces;

/**
 * Passed to HorizontalGridAdapter's constructor; callers pass null and no method is called.
 */
public interface OnItemShowed {
}
