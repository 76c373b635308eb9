/*
 * Shows the organization's objectives in a view pager built from the shared groups list. Each
 * resume registers a receiver and asks the app service for the objectives with this class's stored
 * filter; a filter request does the same with the filter given. The receiver takes a Groups object
 * from the broadcast's serializable extra, copies its groups into the shared list and rebuilds the
 * pager adapter. A clicked indicator opens the KPI details screen.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.CollectionPagerAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Groups;

public class OrganizationStrategyFragment extends PagerExpandableBaseFragment implements OnScreenFilterFired, OnButtonClickLinstener {
    GOTOrganisationObjectivessReceiver gotOrganisationObjectivessReceiver;

    @Override
    public void onScreenSortFired(int sortField, int sortOder) {
        super.onScreenSortFired(sortField, sortOder);
        // Built with the same arguments as in onCreate and the receiver, so a sort shows the
        // groups list the same way a load does.
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), groups, 0, this, true);

        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        mDemoCollectionPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Opens KPI details for the clicked object, which must be an Indicator; the details are added
     * on top of content_frame and go on the back stack.
     */
    @Override
    public void onButtonClicked(Object object) {
        // start KPIs details fragment
        KPIDetailsFragment kpiDetailsFragment = KPIDetailsFragment.createInstance((Indicator) object);
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, kpiDetailsFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();
    }

    @Override
    public void onScreenFilterFired(FilterData filterData) {
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationObjectives(filterData);
    }

    /**
     * If the extra is missing, nothing is replaced: the old groups stay and checkNoData is not
     * called, though the progress dialog is still dismissed.
     */
    private class GOTOrganisationObjectivessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            noDataMsg = getResources().getString(R.string.NoOrganisationDepartments);
            Groups groups = null;
            groups = (Groups) intent.getSerializableExtra("com.gi.cloud2do.extras.OrganisationObjectives");

            if (groups != null) {
                OrganizationStrategyFragment.this.groups.clear();
                OrganizationStrategyFragment.this.groups.addAll(groups.getGroups());
                mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), OrganizationStrategyFragment.this.groups, 0, OrganizationStrategyFragment.this, true);

                mViewPager.setAdapter(mDemoCollectionPagerAdapter);
                mDemoCollectionPagerAdapter.notifyDataSetChanged();
                checkNoData();
            }

        }

    }

    /**
     * Runs init so the title and flags are set even when the framework recreates the fragment with
     * this constructor.
     */
    public OrganizationStrategyFragment() {
        init();
    }

    @Override
    public void onPause() {


        super.onPause();
        // Unregisters the receiver made in the last onResume; results that arrive while paused are
        // not shown.
        activity.unregisterReceiver(gotOrganisationObjectivessReceiver);

    }


    @Override
    public void onResume() {


        super.onResume();

        // The receiver is registered before the request is started so the reply broadcast is
        // caught.
        gotOrganisationObjectivessReceiver = new GOTOrganisationObjectivessReceiver();
        C2doUtilities.registerAppReceiver(activity, gotOrganisationObjectivessReceiver,
                new IntentFilter("com.gi.cloud2do.release.action.GotOrganisationObjectives"));

        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationObjectives(((C2doApplication) activity.getApplication()).getFilterData(OrganizationStrategyFragment.this.getClass().getName()));

    }

    @Override
    public void onButtonClicked(int type, Object object) {

    }

    @Override
    public void onCellClicked(View view) {

    }

    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.Strategy;
        showSort = true;
        showFilter = true;
        affectTitle = true;
    }

    public static OrganizationStrategyFragment createInstance() {
        OrganizationStrategyFragment managerIndicatorFragment = new OrganizationStrategyFragment();
        managerIndicatorFragment.init();
        return managerIndicatorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds an adapter over the shared groups list before any data has loaded; the receiver
        // and sorting replace it with a new one.
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(this.activity, getChildFragmentManager(), groups, 0, this, true);


    }

    /**
     * On a failed load, shows the same no-data message the receiver sets.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noDataMsg = getResources().getString(R.string.NoOrganisationDepartments);

        checkNoData();
    }
}
