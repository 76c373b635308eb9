/*
 * Shows a Group's indicators as a flat list in a pager page. onCreate reads the group written by
 * createInstance and builds a KPIsListAdapter over its indicators. The adapter takes the listener
 * set before onCreate, so calling setOnButtonClickLinstener later doesn't reach it.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.KPIsListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.Group;

public class PagerListFragment extends ListBaseFragment {

    private Group group;

    private OnButtonClickLinstener onButtonClickLinstener;

    public OnButtonClickLinstener getOnButtonClickLinstener() {
        return onButtonClickLinstener;
    }

    public void setOnButtonClickLinstener(OnButtonClickLinstener onButtonClickLinstener) {
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message is loaded before checkNoData so that an empty list shows it.
        noDataMsg = activity.getResources().getString(R.string.NoData);
        checkNoData();
    }

    public static PagerListFragment createInstance(Group group) {
        PagerListFragment newFragment = new PagerListFragment();
        Bundle arguments = new Bundle(2);
        arguments.putSerializable("com.gi.cloud2do.extras.Group", group);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Group")) {
            group = (Group) getArguments().getSerializable("com.gi.cloud2do.extras.Group");
        }
        data = group.getIndicators();
        // The listener is captured here, once, when the adapter is built.
        listAdapter = new KPIsListAdapter(activity, data, onButtonClickLinstener);


    }

    @Override
    public void init() {
        super.init();
        // Keeps this page from changing the screen title.
        affectTitle = false;
    }
}
