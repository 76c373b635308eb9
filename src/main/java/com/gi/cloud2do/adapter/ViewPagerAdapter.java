/*
 * Supplies pager pages from a list of TabData, each giving its own Fragment; the state-saving base
 * adapter may destroy a page's fragment when it leaves view and ask getItem again later.
 */
package com.gi.cloud2do.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gi.cloud2do.model.TabData;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so the one-argument constructor yields a pager with no pages.
     */
    private List<TabData> tabsData = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, List<TabData> tabsData) {
        super(fm);
        // The caller's list is kept as given, not copied.
        this.tabsData = tabsData;
    }

    @Override
    public Fragment getItem(int position) {
        return tabsData.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabsData.size();
    }

}
