/*
 * Shows the organization's KPIs in a view pager, either by group or by department, chosen with a
 * radio group. Each resume registers two broadcast receivers. It then asks the app service to load
 * the checked kind with the filter the application keeps under this class name. A filter or a
 * change of radio button starts a new load the same way. When a result broadcast arrives, its
 * receiver copies the static allGroups into the shared groups list only if its own kind is still
 * checked, then rebuilds the pager adapter; receivers are unregistered in onPause, so results
 * reach the screen only while it is resumed.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.ws.UserNotFoundException;

public class OrganizationKPISFragment extends PagerExpandableBaseFragment implements OnScreenFilterFired, OnButtonClickLinstener {
    GOTOrganizationKpisReceiver gotOrganizationKpisReceiver;
    GOTOrganizationKpisDepartmentsReceiver gotOrganizationKpisDepartmentsReceiver;
    /**
     * Both receivers read this instead of the broadcast intents. While it is null, a result only
     * dismisses the progress dialog and sets the no-data message, leaving the pager as it was.
     */
    public static Groups allGroups;

    @Override
    public void onScreenSortFired(int sortField, int sortOder) {
        super.onScreenSortFired(sortField, sortOder);
        // Rebuilds the adapter over the shared groups list after the base sort handling, using the
        // same arguments as onCreate and the receivers, so a sort shows the list the same way a
        // load does.
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), groups, 4, this);

        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        mDemoCollectionPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the details of a clicked KPI; the object must be an Indicator or the cast fails. The
     * details fragment is added on top of content_frame rather than replacing this one, and the
     * back stack entry lets Back return here.
     */
    @Override
    public void onButtonClicked(Object object) {
        // start KPIs details fragment
        KPIDetailsFragment kpiDetailsFragment = KPIDetailsFragment.createInstance((Indicator) object);
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, kpiDetailsFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();
    }

    @Override
    public void onScreenFilterFired(FilterData filterData) {
        // Unlike refreshData, this uses the filter just passed in rather than the stored one. Any
        // checked id other than groupsRB, including -1 when none is checked, loads departments.
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.select_kpi_types_RG);
        int id = radioGroup.getCheckedRadioButtonId();

        showProgressDialog();
        if (id == R.id.groupsRB) {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationGroupKPIs(filterData);
        } else {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationDepartmentKPIs(filterData);
        }
    }

    /**
     * Handles the group KPIs result. The checked-button test drops a reply that arrives after the
     * user has switched to departments, so a late groups result does not replace the department
     * view.
     */
    private class GOTOrganizationKpisReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            noDataMsg = getResources().getString(R.string.NoOrganisationKpis);
            if (allGroups != null) {
                RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.select_kpi_types_RG);
                int id = radioGroup.getCheckedRadioButtonId();


                if (id == R.id.groupsRB) {
                    OrganizationKPISFragment.this.groups.clear();
                    OrganizationKPISFragment.this.groups.addAll(allGroups.getGroups());
                    mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), OrganizationKPISFragment.this.groups, 4, OrganizationKPISFragment.this);

                    mViewPager.setAdapter(mDemoCollectionPagerAdapter);
                    mDemoCollectionPagerAdapter.notifyDataSetChanged();
                    checkNoData();
                }
            }

        }

    }

    /**
     * Counterpart of GOTOrganizationKpisReceiver for the department result: it applies allGroups
     * only while departmentRB is checked.
     */
    private class GOTOrganizationKpisDepartmentsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            noDataMsg = getResources().getString(R.string.NoOrganisationKpis);
            if (allGroups != null) {
                RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.select_kpi_types_RG);
                int id = radioGroup.getCheckedRadioButtonId();


                if (id == R.id.departmentRB) {
                    OrganizationKPISFragment.this.groups.clear();
                    OrganizationKPISFragment.this.groups.addAll(allGroups.getGroups());
                    mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), OrganizationKPISFragment.this.groups, 4, OrganizationKPISFragment.this);

                    mViewPager.setAdapter(mDemoCollectionPagerAdapter);
                    mDemoCollectionPagerAdapter.notifyDataSetChanged();
                    checkNoData();
                }
            }

        }

    }

    /**
     * Runs init here so the title and toolbar flags hold even when the framework recreates the
     * fragment through this constructor rather than createInstance.
     */
    public OrganizationKPISFragment() {
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_organization_kpi, container, false);

        initilaizeView(view);

        // The selector is shown and its listener set before groupsRB is checked below. As a
        // result, checking it fires the listener and starts a groups load, unless groupsRB was
        // already checked.
        view.findViewById(R.id.select_kpi_types_LL).setVisibility(View.VISIBLE);
        ((RadioGroup) view.findViewById(R.id.select_kpi_types_RG)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();

                refreshData(id);
            }
        });


        // Hide department RB for standard accounts
        AccountType accountType = AccountType.NULL;
        // If no current user is found, the type stays AccountType.NULL, which is not STANDARD, so
        // the department button stays visible.
        try {
            accountType = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }

        // Comparing ordinals gives the same result as comparing the enum constants themselves.
        if (AccountType.STANDARD.ordinal() == accountType.ordinal()) {
            view.findViewById(R.id.departmentRB).setVisibility(View.GONE);

        } else {
            view.findViewById(R.id.departmentRB).setVisibility(View.VISIBLE);
        }

        ((RadioButton) view.findViewById(R.id.groupsRB)).setChecked(true);

        return view;
    }

    /**
     * Starts a load for the given radio button id: groupsRB loads group KPIs and any other id
     * loads department KPIs, each with the filter the application keeps for this class name. The
     * reply comes back as a broadcast to one of the two receivers.
     */
    private void refreshData(int id) {
        //  refresh List here
        showProgressDialog();
        if (id == R.id.groupsRB) {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationGroupKPIs(((C2doApplication) activity.getApplication()).getFilterData(OrganizationKPISFragment.this.getClass().getName()));
        } else {
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationDepartmentKPIs(((C2doApplication) activity.getApplication()).getFilterData(OrganizationKPISFragment.this.getClass().getName()));
        }
    }

    @Override
    public void onPause() {


        super.onPause();
        // Both receivers are created and registered in every onResume, so each pause unregisters
        // the pair that the last resume registered.
        activity.unregisterReceiver(gotOrganizationKpisReceiver);
        activity.unregisterReceiver(gotOrganizationKpisDepartmentsReceiver);
    }


    @Override
    public void onResume() {


        super.onResume();
        ((C2DoMainActivity) getActivity()).setSelectedItem(3);

        // Receivers are registered before the load is started below, so the reply broadcast is not
        // missed.
        gotOrganizationKpisReceiver = new GOTOrganizationKpisReceiver();
        C2doUtilities.registerAppReceiver(activity, gotOrganizationKpisReceiver,
                new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationGroupKpis"));
        gotOrganizationKpisDepartmentsReceiver = new GOTOrganizationKpisDepartmentsReceiver();
        C2doUtilities.registerAppReceiver(activity, gotOrganizationKpisDepartmentsReceiver,
                new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationDepartmentKpis"));


        // Resume reloads the KPIs of the checked button, groups or departments.
        showProgressDialog();


        // getView is non-null here because onCreateView has run; the checked button decides
        // whether groups or departments are loaded.
        refreshData(((RadioGroup) getView().findViewById(R.id.select_kpi_types_RG)).getCheckedRadioButtonId());

    }

    /**
     * Left empty; this screen acts only on the one-argument onButtonClicked.
     */
    @Override
    public void onButtonClicked(int type, Object object) {

    }

    @Override
    public void onCellClicked(View view) {

    }

    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.OrganizationKpis;
        affectTitle = true;
        showFilter = true;
        showSort = true;
    }

    /**
     * Calls init a second time after the constructor did; the fields it sets here come out the
     * same.
     */
    public static OrganizationKPISFragment createInstance() {
        OrganizationKPISFragment organizationMembersFragment = new OrganizationKPISFragment();
        organizationMembersFragment.init();
        return organizationMembersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds an adapter over the shared groups list before any data has loaded. The receivers
        // and sorting replace it with a new adapter rather than updating this one.
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(this.activity, getChildFragmentManager(), groups, 4, this);


    }

    /**
     * On a failed load, shows the KPI no-data message over whatever groups list is current.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noDataMsg = getResources().getString(R.string.NoOrganisationKpis);
        checkNoData();
    }
}
