/*
 * Shows the organization's team members as an expandable tree in a MultiLevelListView. With no
 * member ID in the arguments it loads the whole organization tree; with one it loads the tree for
 * that member. Each resume registers a receiver and asks the app service for the tree with this
 * class's stored filter. The receiver replaces the shared data list with the broadcast members and
 * pushes it into the adapter, and checkNoData swaps the tree for a message when the list is empty.
 * A details button opens the member's details on top of this screen.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.TeamMembersDynamicListAdapter;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.TeamMembers;

import java.util.ArrayList;
import java.util.List;

import pl.melraro.multilevellistview.ItemInfo;
import pl.melraro.multilevellistview.MultiLevelListView;

public class OrganizationMembersFragment extends ListBaseFragment implements TeamMembersDynamicListAdapter.AddListener, OnScreenFilterFired {

    MultiLevelListView roleIndicatorsList;
    private TeamsReceiver teamsReceiver;


    /**
     * adapter of the team members tree
     */
    private TeamMembersDynamicListAdapter roleIndicatorsAdapter;

    /**
     * 0 means no member was given, so the whole organization tree is requested; createInstance(0)
     * therefore behaves like createInstance().
     */
    private long memberID = 0;

    @Override
    public void onScreenFilterFired(FilterData filterData) {
        // Takes the same branch as onResume, but with the filter passed in rather than the stored
        // one.
        showProgressDialog();
        if (memberID == 0) {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembersTree(filterData);
        } else {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembersTree(memberID, filterData);
        }

    }

    /**
     * Rebuilds the list from the broadcast. If the TeamMembers extra is missing, the list becomes
     * empty, so data is cleared and checkNoData shows the no-members message instead of keeping
     * stale entries.
     */
    private class TeamsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());

            List<TeamMember> teamMembers = new ArrayList<TeamMember>();
            noDataMsg = getResources().getString(R.string.NoCompanyTeamMembers);
            if (intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers") != null) {
                TeamMembers object = (TeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers");
                if (object != null) {
                    teamMembers = (object).getTeamMembers();
                }
            }
            dismissProgressDialog();
            // data is shared with the adapter and the base class, so it is cleared and refilled in
            // place and then handed to the adapter again.
            data.clear();
            data.addAll(teamMembers);
            roleIndicatorsAdapter.setDataItems(data);
            checkNoData();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which makes a new receiver each time.
        activity.unregisterReceiver(teamsReceiver);
    }

    /**
     * Sets the title and flags on the framework's no-argument path too; affectTitle is set only
     * here, not in init.
     */
    public OrganizationMembersFragment() {
        init();

        screenTitleID = R.string.OrganizationMembers;
        affectTitle = true;
        showFilter = true;
        showSort = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tree, container, false);

        roleIndicatorsList = (MultiLevelListView) view.findViewById(R.id.tree);

        // The adapter is made fresh for each view and gets the current data at once, so a
        // recreated view shows the last loaded list before the next load finishes.
        roleIndicatorsAdapter = new TeamMembersDynamicListAdapter(activity, false);
        roleIndicatorsList.setAdapter(roleIndicatorsAdapter);

        roleIndicatorsAdapter.setAddInterface(this);
        roleIndicatorsAdapter.setDataItems(data);
        // checkNoData needs roleIndicatorsList, set above, since it changes that list's
        // visibility.
        noData = ((TextView) view.findViewById(R.id.noDataTextView));
        checkNoData();
        return view;

    }

    /**
     * Pushes the current data into the tree; does nothing before onCreateView has made the
     * adapter.
     */
    public void refreshList() {

        if (roleIndicatorsAdapter != null) {
            roleIndicatorsAdapter.setDataItems(data);
        }
    }


    @Override
    public void onAddChildButtonClicked(Object item, View clickedView, ItemInfo itemInfo) {

    }

    @Override
    public void onEditChildButtonClicked(Object item, View clickedView, ItemInfo itemInfo) {

    }

    /**
     * The item must be a TeamMember. Its team ID is what the details fragment is created with, and
     * the details are added over content_frame and put on the back stack.
     */
    @Override
    public void onShowDetailsButtonClicked(Object item, View clickedView, ItemInfo itemInfo) {

        // start team member details fragment
        TeamMemberDetailsFragment teamMemberDetailsFragment = TeamMemberDetailsFragment.createInstance(((TeamMember) item).getTeamID());
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, teamMemberDetailsFragment).addToBackStack(teamMemberDetailsFragment.getClass().getName()).commit();

    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noDataMsg = getResources().getString(R.string.NoCompanyTeamMembers);
        checkNoData();
    }

    /**
     * noData is null before the view is created, so this does nothing until then. An empty list
     * hides the tree and shows noDataMsg; otherwise the tree is shown.
     */
    @Override
    protected void checkNoData() {
        if (noData != null) {
            if (data.size() == 0) {
                noData.setText(noDataMsg);
                noData.setVisibility(View.VISIBLE);

                roleIndicatorsList.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                roleIndicatorsList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScreenSortFired(int sortField, int sortOder) {
        super.onScreenSortFired(sortField, sortOder);
        // After the base sort handling, hands data to the adapter again so the tree reflects any
        // change made to data.
        roleIndicatorsAdapter.setDataItems(data);
    }

    @Override
    public void init() {
        super.init();
        showFilter = true;
        showSort = true;
        screenTitleID = R.string.OrganizationMembers;
    }

    public static OrganizationMembersFragment createInstance() {
        OrganizationMembersFragment organizationMembersFragment = new OrganizationMembersFragment();
        organizationMembersFragment.init();
        return organizationMembersFragment;
    }

    /**
     * Stores the member ID in the arguments, which survive recreation, so onCreate can restore
     * memberID; the Bundle is sized for two entries but holds one key.
     */
    public static Fragment createInstance(long memberID) {
        OrganizationMembersFragment organizationMembersFragment = new OrganizationMembersFragment();
        organizationMembersFragment.init();
        Bundle bundle = new Bundle(2);
        bundle.putLong("com.gi.cloud2do.extras.TeamMemberID", memberID);
        organizationMembersFragment.setArguments(bundle);
        return organizationMembersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the key, memberID keeps its default of 0 and the whole tree is loaded.
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID")) {
            memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
        }
    }


    @Override
    public void onResume() {
        super.onResume();


        // Shows the last loaded data while the new request runs. The receiver is registered before
        // the request so the reply broadcast is not missed.
        refreshList();
        teamsReceiver = new TeamsReceiver();
        C2doUtilities.registerAppReceiver(activity, teamsReceiver,
                new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationTeamMembersTree"));
        showProgressDialog();
        if (memberID == 0) {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembersTree(((C2doApplication) activity.getApplication()).getFilterData(OrganizationMembersFragment.this.getClass().getName()));
        } else {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembersTree(memberID, ((C2doApplication) activity.getApplication()).getFilterData(OrganizationMembersFragment.this.getClass().getName()));
        }
    }
}
