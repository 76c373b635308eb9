/*
 * Team KPI screen built on the paged group base class. Each resume registers a receiver, shows a
 * progress dialog and asks the service for team KPIs using the filter stored under this class
 * name. The receiver replaces the groups, builds a new pager adapter, adds tab icons and updates
 * the no-data state. Applying a filter repeats the request, sorting rebuilds the adapter over the
 * sorted groups, and tapping a KPI opens its details on top with a back-stack entry.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.CollectionPagerAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Groups;

public class TeamKPISFragment extends PagerExpandableBaseFragment implements OnScreenFilterFired, OnButtonClickLinstener{

    /**
     * Created on each resume and unregistered in onPause.
     */
    GOTTeamKpisReceiver gotTeamKpisReceiver;


    @Override
    public void onScreenFilterFired(FilterData filter) {
        // The progress dialog stays up until the receiver dismisses it on reply.
        showProgressDialog();
        ((C2doApplication)activity.getApplication()).getC2doService().startGetTeamKpis(filter);
    }


    @Override
    public void onScreenSortFired( int sortBy ,  int sortDirection ) {
        // The base class sorts each group in place; a new adapter over the same list is then set
        // so the pages are rebuilt in the new order.
        super.onScreenSortFired(sortBy,sortDirection);
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(),groups,2,this);
        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        mDemoCollectionPagerAdapter.notifyDataSetChanged();
    }
    public TeamKPISFragment() {
        // Running init here also gives the title and toolbar flags to instances the framework
        // recreates through this no-argument constructor.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_tab_pager, container, false);
        // Binds the pager to the adapter made in onCreate, which runs before onCreateView.
        initilaizeView(v);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Has to follow initilaizeView, because mViewPager is only assigned there.
        tabLayout.setupWithViewPager(mViewPager);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        ((C2DoMainActivity) getActivity()).setSelectedItem(4);
        gotTeamKpisReceiver = new GOTTeamKpisReceiver();
        C2doUtilities.registerAppReceiver(activity, gotTeamKpisReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.GotTeamKPIs"));
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetTeamKpis(((C2doApplication)activity.getApplication()).getFilterData(this.getClass().getName()));
    }
    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(gotTeamKpisReceiver);
    }
    @Override
    public void onButtonClicked(Object data) {
        KPIDetailsFragment fragment = KPIDetailsFragment.createInstance((Indicator) data);
        // A null details fragment means nothing opens; add keeps this screen underneath, and Back
        // returns to it.
        if(fragment!=null){
            ((C2DoMainActivity)activity).getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame,fragment)
                    .addToBackStack(KPIDetailsFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected  void onErrorOccured(){
        super.onErrorOccured();
        // The base class has already shown the loading text, so the message is swapped for the
        // no-team-members text and checkNoData is applied again to display it.
        noDataMsg = getResources().getString(R.string.NoTeamMembers);
        checkNoData();
    }
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Made here so the adapter exists before onCreateView hands it to the pager; it wraps the
        // shared groups list.
        mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(),groups,2,this);
    }
    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.TeamKpis;
        affectTitle=true;
        showFilter= true;
        showSort = true;
    }

    /**
     * init runs again after the constructor's call, setting the same title and flags.
     */
    public static TeamKPISFragment createInstance(){
        TeamKPISFragment errorFragment = new TeamKPISFragment();
        errorFragment.init();
        return errorFragment;
    }

    @Override
    public void onButtonClicked(int subType, Object data) {

    }

    @Override
    public void onCellClicked(View view) {

    }

    private class GOTTeamKpisReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent ) {
            Log.d(TAG, "onReceive " + intent.getAction());

            dismissProgressDialog();

            // A null extra leaves the old groups and pager untouched.
            Groups indicatorGroups = (Groups) intent.getSerializableExtra("com.gi.cloud2do.extras.TeamIndicatorsGroup");

            // The message is set before the null check, so any later checkNoData shows the
            // no-team-members text.
            noDataMsg = getResources().getString(R.string.NoTeamMembers);
            if (indicatorGroups != null) {

                Log.d(TAG, "Team KPIS : " + indicatorGroups.getGroups().size());
                // Clearing and refilling keeps the same list object that the base class sorts and
                // the adapters read.
                groups.clear();
                groups.addAll(indicatorGroups.getGroups());
                mDemoCollectionPagerAdapter =   new CollectionPagerAdapter(activity, getChildFragmentManager(),groups,2,TeamKPISFragment.this);
                mViewPager.setAdapter(mDemoCollectionPagerAdapter);
                mDemoCollectionPagerAdapter.notifyDataSetChanged();
                // Runs after the new adapter is set so that tab positions line up with the new
                // groups.
                createTabIcons();
                checkNoData();
            }
        }
    }

}
