/*
 * Shows one pager page of an expandable list of objectives or indicators. createInstance stores a
 * Prespective or a Group, plus a flag, in the arguments, and onCreate turns them into data and a
 * matching adapter. The click listener is read when onCreate builds the adapter, so
 * setOnButtonClickLinstener must be called before then to take effect.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;

import com.gi.cloud2do.adapter.KPIExpandableAdapter;
import com.gi.cloud2do.adapter.ObjectiveExpandableAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.Group;
import com.gi.cloud2do.model.Prespective;

public class PagerExpandableFragment extends ExbandableListBaseFragment {

    private Prespective prespective;
    private Group group;
    /**
     * Read from the isAllFragment argument and passed only to ObjectiveExpandableAdapter; the
     * indicators adapter doesn't take it.
     */
    private boolean showDepartmentShare;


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
        checkNoData();
    }

    public static PagerExpandableFragment createInstance(Prespective prespective,boolean showDepartmentShare) {
        PagerExpandableFragment newFragment = new PagerExpandableFragment();
        // The capacity of 2 matches the two entries written.
        Bundle arguments = new Bundle(2);
        arguments.putSerializable("com.gi.cloud2do.extras.Prespective", prespective);
        arguments.putBoolean("com.gi.cloud2do.extras.isAllFragment", showDepartmentShare);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    public static PagerExpandableFragment createInstance(Group group,boolean showDepartmentShare) {
        PagerExpandableFragment newFragment = new PagerExpandableFragment();
        Bundle arguments = new Bundle(2);
        arguments.putSerializable("com.gi.cloud2do.extras.Group", group);
        arguments.putBoolean("com.gi.cloud2do.extras.isAllFragment", showDepartmentShare);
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
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Prespective")) {
            prespective = (Prespective) getArguments().getSerializable("com.gi.cloud2do.extras.Prespective");
        }

        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Group")) {
            group = (Group) getArguments().getSerializable("com.gi.cloud2do.extras.Group");
        }
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.isAllFragment")) {
            showDepartmentShare = getArguments().getBoolean("com.gi.cloud2do.extras.isAllFragment");
        }

        // A group with objectives uses them. Otherwise a group with indicators gets a
        // KPIExpandableAdapter. Example: 0 objectives and 3 indicators gives the KPI adapter; when
        // neither list has entries, data and listAdapter keep whatever they held before.
        if (group != null) {
            if (group.getObjectives() != null && group.getObjectives().size() > 0) {
                data = group.getObjectives();
                listAdapter = new ObjectiveExpandableAdapter(activity, data, onButtonClickLinstener,showDepartmentShare);
            }
            else if(group.getIndicators() != null &&  group.getIndicators().size() > 0){
                data = group.getIndicators();
                listAdapter = new KPIExpandableAdapter(activity, data, onButtonClickLinstener);
            }
        }
        // Checked after the group, so a Prespective overrides the group's choice when both
        // arguments are present.
        if (prespective != null) {
            data = prespective.getObjectives();
            listAdapter = new ObjectiveExpandableAdapter(activity, data, onButtonClickLinstener,showDepartmentShare);
        }



    }

    @Override
    public void init() {
        super.init();
        // Keeps this page from changing the screen title.
        affectTitle = false;
    }
}
