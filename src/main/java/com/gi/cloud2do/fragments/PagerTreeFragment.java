/*
 * Shows a Group's indicators as a multi-level tree in a pager page, in place of the base list.
 * onCreate reads the group and the share flag from the arguments and takes the group's indicators
 * as data. onCreateView builds a KPIsDynamicListAdapter with the listener set so far, feeds it the
 * data and sets the empty state, which onResume sets again once the message is loaded.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.KPIsDynamicListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.Group;

import pl.melraro.multilevellistview.MultiLevelListView;

public class PagerTreeFragment extends ListBaseFragment {

    private Group group;

    /**
     * Read from the arguments but not passed to the tree adapter.
     */
    private boolean showDepartmentShare;
    MultiLevelListView indicatorsList;
    /**
     * Separate from the base listAdapter, which this class never sets; the tree renders through
     * this adapter.
     */
    private KPIsDynamicListAdapter indicatorsAdapter;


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
        noDataMsg = activity.getResources().getString(R.string.NoData);
        checkNoData();
    }

    public static PagerTreeFragment createInstance(Group group,boolean showDepartmentShare) {
        PagerTreeFragment newFragment = new PagerTreeFragment();
        Bundle arguments = new Bundle(2);
        // Uses the same keys as PagerExpandableFragment, so both read the flag from isAllFragment.
        arguments.putBoolean("com.gi.cloud2do.extras.isAllFragment", showDepartmentShare);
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

        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.isAllFragment")) {
            showDepartmentShare = getArguments().getBoolean("com.gi.cloud2do.extras.isAllFragment");
        }

        data = group.getIndicators();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tree, container, false);
        noData = (TextView) view.findViewById(R.id.noDataTextView);
        indicatorsList = (MultiLevelListView) view.findViewById(R.id.tree);
        // The listener is captured here, so it must be set before the view is created.
        indicatorsAdapter = new KPIsDynamicListAdapter(activity, false, onButtonClickLinstener);

        indicatorsList.setAdapter(indicatorsAdapter);
        // The data taken in onCreate goes to the adapter only after the adapter is attached to the
        // tree.
        indicatorsAdapter.setDataItems(data);
        checkNoData();
        return view;

    }

    @Override
    public void init() {
        super.init();
        affectTitle = false;
    }

    /**
     * Toggles the tree rather than the base list. Only a non-null empty list shows the message,
     * and null data shows the tree. The call from onCreateView runs before onResume sets
     * noDataMsg, and onResume's call shows the final text.
     */
    @Override
    protected void checkNoData() {
        if (noData != null) {
            if (data != null && data.size() == 0) {
                noData.setText(noDataMsg);
                noData.setVisibility(View.VISIBLE);
                indicatorsList.setVisibility(View.GONE);
                // This onCreateView never assigns noDataLL, so it is toggled only when the base
                // class has set it.
                if (noDataLL != null) {
                    noDataLL.setVisibility(View.VISIBLE);
                }
            } else {
                noData.setVisibility(View.GONE);
                indicatorsList.setVisibility(View.VISIBLE);
                if (noDataLL != null) {
                    noDataLL.setVisibility(View.GONE);
                }
            }
        }
    }
}
