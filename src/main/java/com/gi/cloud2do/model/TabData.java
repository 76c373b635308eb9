package com.gi.cloud2do.model;

import android.support.v4.app.Fragment;

/**
 * One page of a tab pager: the fragment it shows.
 */
public class TabData {

    private Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }
}
