/*
 * Shows a team member's other KPIs in a multi-level tree list, not in the base class's flat list.
 * onResume registers a receiver and asks the application's service for the member's indicators,
 * using the filter stored under this class's name. A screen filter event repeats that request with
 * the new filter. The receiver reads the result from the shared DataHolder, refills data and feeds
 * it to the tree adapter, and the overridden checkNoData() switches between the tree and the
 * message. Tapping an indicator opens its details fragment on top of this one.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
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
import com.gi.cloud2do.adapter.KPIsDynamicListAdapter;
import com.gi.cloud2do.adapter.KPIsListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.DataHolder;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;

import java.util.List;

import pl.melraro.multilevellistview.MultiLevelListView;

public class MemberOtherKPISFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {

    MultiLevelListView indicatorsList;
    private GetUserKPIsReceiver getUserKPIsReceiver;
    /**
     * Stays 0 when the member-id argument is absent, and that 0 is sent to the service.
     */
    private long memberID = 0;
    private KPIsDynamicListAdapter indicatorsAdapter;


    public MemberOtherKPISFragment() {
        // Calling init here means an instance created through the no-argument constructor also
        // gets its title.
        init();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tree, container, false);

        noData = (TextView) rootView.findViewById(R.id.noDataTextView);

        indicatorsList = (MultiLevelListView) rootView.findViewById(R.id.tree);

        // A new tree adapter is made on each view creation and given the current data, so rows
        // already loaded reappear when the view is rebuilt.
        indicatorsAdapter = new KPIsDynamicListAdapter(activity, false, this);
        indicatorsList.setAdapter(indicatorsAdapter);
        indicatorsAdapter.setDataItems(data);

        checkNoData();
        return rootView;
    }

    @Override
    public void onScreenFilterFired(FilterData filterData) {
        showProgressDialog();
        C2doApplication application = (C2doApplication) activity.getApplication();
        // This class's name is the key the service uses for this screen's filter; the reply comes
        // back to GetUserKPIsReceiver.
        application.getC2doService().startGetUserOtherIndicators(memberID, getClass().getName(), filterData);
    }

    @Override
    protected List<?> lookup() {
        C2doApplication application = (C2doApplication) activity.getApplication();
        // Reads KPIs stored on the device, filtered by the filter saved under this class's name.
        return application.getC2doService().findLocalKPIS(application.getFilterData(getClass().getName()));
    }

    @Override
    public void onButtonClicked(Object indicator) {
        // add, rather than replace, keeps this list under the details screen, and the back stack
        // entry lets Back remove it.
        KPIDetailsFragment fragment = KPIDetailsFragment.createInstance((Indicator) indicator);
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        getUserKPIsReceiver = new GetUserKPIsReceiver();
        C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotUserOtherIndicators"));

        showProgressDialog();
        C2doApplication application = (C2doApplication) activity.getApplication();
        application.getC2doService().startGetUserOtherIndicators(memberID, getClass().getName(), application.getFilterData(getClass().getName()));

    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(getUserKPIsReceiver);

    }

    private class GetUserKPIsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            // The indicators come from the DataHolder singleton under this key, not from the
            // intent's extras.
            Indicators indicators = (Indicators) DataHolder.getInstance().retrieve("com.gi.cloud2do.extras.Indicators");

            noDataMsg = activity.getResources().getString(R.string.NoKPIs);
            data.clear();
            List<Indicator> indic = indicators.getIndicators();
            data.addAll(indic);
            // The tree adapter is given the refilled list again so it rebuilds its levels.
            indicatorsAdapter.setDataItems(data);
            checkNoData();
        }
    }

    @Override
    public void onButtonClicked(int btnID, Object obj) {

    }

    @Override
    public void onCellClicked(View view) {

    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noDataMsg = activity.getResources().getString(R.string.NoKPIs);
        checkNoData();
    }

    /**
     * Same rule as the base check, but it toggles the tree view, since this layout has no
     * RecyclerView.
     */
    protected void checkNoData() {
        if (noData != null) {
            if (data.size() == 0) {
                noData.setText(noDataMsg);
                noData.setVisibility(View.VISIBLE);
                indicatorsList.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                indicatorsList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID"))
            memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The flat KPIsListAdapter is built over the same data list, while the tree uses its own
        // adapter from onCreateView.
        listAdapter = new KPIsListAdapter(activity, data, this);
    }

    public void init() {
        super.init();
        screenTitleID = R.string.OtherKPI;
    }

    /**
     * The member id is stored with putLong under the key that onCreate reads back with getLong.
     */
    public static Fragment createInstance(long id) {
        Fragment fragment = new MemberOtherKPISFragment();
        ((MemberOtherKPISFragment) fragment).init();
        Bundle args = new Bundle(2);
        args.putLong("com.gi.cloud2do.extras.TeamMemberID", id);
        fragment.setArguments(args);
        return fragment;
    }
}
