/*
 * Lists the company's KPIs and lets the user open, edit, copy, score or delete them through a
 * context menu on each row. onResume registers two broadcast receivers and asks the service for
 * the indicators using the stored filter for this screen. The list result arrives through
 * GetCompanyKPIsReceiver, which replaces the shared data list that the adapter displays. A delete
 * records the indicator in deletedIndicators before the service call; DeleteKPIReceiver then
 * removes entries with the returned ID from data. onPause unregisters both receivers, so they are
 * only active between resume and pause.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIsListAdapterWithControls;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.Creation.CreateKPIStepOneFragment;
import com.gi.cloud2do.fragments.Creation.SelectKPICreationTypeFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.enums.AccountPrivilege;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class KPIManagementFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {
    /**
     * Recreated and registered in each onResume and unregistered in onPause.
     */
    private GetCompanyKPIsReceiver getCompanyKPIsReceiver;
    DeleteKPIReceiver deleteKPIReceiver;

    /**
     * Indicators a delete was requested for, kept so the delete broadcast, which carries only an
     * ID, can be matched back to objects in data. Entries are never removed from this list.
     */
    List<Indicator> deletedIndicators = new ArrayList<>();

    /**
     * A new filter reloads the whole list; the result comes back through GetCompanyKPIsReceiver.
     */
    @Override
    public void onScreenFilterFired(FilterData filterData) {
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetCompanyIndicators(filterData);
    }

    @Override
    public void onCellClicked(View view) {
        // Tapping a row opens the same context menu as the row's controls button.
        ImageButton viewV = (ImageButton) view.findViewById(R.id.controls);
        viewV.showContextMenu();

    }

    /**
     * Handles taps on a row's name or owner name. Any other id, or an owner with no ID, opens
     * nothing.
     */
    @Override
    public void onButtonClicked(int id, Object data) {

        BaseFragment frag = null;

        switch (id) {
            case R.id.name:
                Indicator indicator = (Indicator) data;
                frag = KPIDetailsFragment.createInstance(indicator);
                break;
            case R.id.ownerName:
                indicator = (Indicator) data;

                if (indicator.getOwnerID() != null) {
                    frag = TeamMemberDetailsFragment.createInstance(indicator.getOwnerID());
                }
                break;
            default:
                break;
        }

        // Added on top of this list rather than replacing it. The back-stack name is the
        // KPIDetailsFragment class name for both cases.
        if (frag != null) {
            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().
                    add(R.id.content_frame, frag).addToBackStack(KPIDetailsFragment.class.getName()).commit();
        }
    }

    /**
     * Configures the screen settings through init when the fragment is instantiated.
     */
    public KPIManagementFragment() {
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(getCompanyKPIsReceiver);
        activity.unregisterReceiver(deleteKPIReceiver);
    }

    @Override
    public void onResume() {
        // Marks item 6 as selected in the main activity.
        super.onResume();
        ((C2DoMainActivity) getActivity()).setSelectedItem(6);
        deleteKPIReceiver = new DeleteKPIReceiver();
        C2doUtilities.registerAppReceiver(activity, deleteKPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.DeletedIndicator"));
        getCompanyKPIsReceiver = new GetCompanyKPIsReceiver();
        C2doUtilities.registerAppReceiver(activity, 
                getCompanyKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotCompanyIndicators"));
        // Reloads on every resume using the filter stored for this class name, so returning from
        // edit or copy screens shows fresh data.
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetCompanyIndicators(((C2doApplication) activity.getApplication()).getFilterData(this.getClass().getName()));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        BaseFragment frag = null;
        int id = item.getItemId();

        // The menu item's order is used as the row index into data, and its item ID selects the
        // action.
        int position = item.getOrder();
        Indicator indicator = (Indicator) data.get(position);
        switch (id) {
            case 0:
                if (C2doUtilities.checkIndicatorAllowEditAuthorization((AppCompatActivity) getActivity(), R.string.notAllowedToEditKpi)) {
                    frag = CreateKPIStepOneFragment.createInstance(indicator);
                }

                break;
            case 1:
                boolean dontProceed = false;
                if (!indicator.getInMyTeam()) {
                    // Copying an indicator outside the user's team needs Administrator or
                    // Sys_Owner privilege; otherwise an explanation dialog is shown and nothing
                    // opens.
                    if (!C2doUtilities.checkUserPrivilege(AccountPrivilege.Administrator, (AppCompatActivity) getActivity(), false) && !C2doUtilities.checkUserPrivilege(AccountPrivilege.Sys_Owner, (AppCompatActivity) getActivity(), false)) {

                        WhatCanIDoFragment.createInstance(getResources().getString(R.string.notAllowedToCopyKPI)).show(getActivity().getSupportFragmentManager(), "show what can we do");
                        dontProceed = true;
                    }
                }
                if (!dontProceed) {
                    // Works on a deep copy so the date, copy-flag and ID changes below do not
                    // alter the object still shown in the list.
                    indicator = copyIndicator(indicator);
                    // a copy of an already ended indicator is moved one year forward
                    LocalDate firstDate = new DateTime(System.currentTimeMillis()).toLocalDate();
                    LocalDate secondDate = new DateTime(indicator.getEndDate()).toLocalDate();
                    int diffInDays = Days.daysBetween(firstDate, secondDate).getDays();
                    // An end date today or earlier gives a difference of 0 or less. For example,
                    // an end date yesterday gives -1, so both start and end move forward one year.
                    // An end date next week gives 7, and the dates are kept.
                    if (diffInDays <= 0) {
                        indicator.setStartDate(new DateTime(indicator.getStartDate()).plusYears(1).getMillis());
                        indicator.setEndDate(new DateTime(indicator.getEndDate()).plusYears(1).getMillis());
                    }

                    indicator.setCopy(true);
                    // Clearing the ID, with the copy flag set, is what lets the creation screen
                    // treat it as a new indicator.
                    indicator.setIndicatorID(null);
                    frag = CreateKPIStepOneFragment.createInstance(indicator);
                }
                break;
            case 2:
                if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
                    // Complex KPIs go through the service for sub-indicators instead of opening
                    // the score-entry screen.
                    if (indicator.getComplex() != null && indicator.getComplex()) {
                        showProgressDialog();
                        ((C2doApplication) activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
                    } else {
                        if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
                            frag = EnterKPIScoreFragment.createInstance(indicator);
                        }
                    }
                }


                break;
            case 3:
                if (C2doUtilities.checkIndicatorAllowEditAuthorization((AppCompatActivity) getActivity(), R.string.notAllowedToDeleteKpi)) {

                    // Recorded before the request so DeleteKPIReceiver can find the object when
                    // the broadcast arrives.
                    deletedIndicators.add(indicator);
                    showProgressDialog();

                    ((C2doApplication) activity.getApplication()).getC2doService().startDeleteIndicator(indicator.getIndicatorID());
                }
                break;
            case 4:
                frag = KPIDetailsFragment.createInstance(indicator);
                break;
        }

        // Every action that produced a fragment replaces this list, which is put on the back stack
        // under this class name.
        if (frag != null) {
            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_frame, frag).addToBackStack(this.getClass().getName()).commit();
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        // Shows the KPI-specific empty message after a failed load.
        noDataMsg = activity.getResources().getString(R.string.NoKPIs);
        checkNoData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi_management, container, false);
        // The initial empty message is NoMembers; it becomes NoKPIs once a load finishes or fails.
        noDataMsg = getResources().getString(R.string.NoMembers);

        noData = (TextView) view.findViewById(R.id.nousers);
        noData.setText(noDataMsg);

        list = (RecyclerView) view.findViewById(R.id.list);
        // listAdapter is created in onCreate, which runs before onCreateView, so it is already set
        // here.
        list.setAdapter(listAdapter);
        registerForContextMenu(list);

        list.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        try {
            // Free accounts cannot create KPIs, so the create button is hidden. If the user lookup
            // throws, the error is printed and the button stays visible.
            if (((C2doApplication) getActivity().getApplication()).getC2doService().isFreeAccount()) {
                (view.findViewById(R.id.creatKpi)).setVisibility(View.GONE);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }

        (view.findViewById(R.id.creatKpi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation starts from the type-selection screen, which replaces this list.
                SelectKPICreationTypeFragment frag = new SelectKPICreationTypeFragment();
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(SelectKPICreationTypeFragment.class.getName()).
                        replace(R.id.content_frame, frag).commit();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The adapter holds the same data list that the receivers clear and refill, so calling
        // notifyDataSetChanged after those changes is enough to redraw.
        listAdapter = new KPIsListAdapterWithControls(activity, data, this);
    }

    @Override
    public void init() {
        // Sets the title, enables sort and filter, and names the screen KPI_MANAGEMENT.
        super.init();
        screenTitleID = R.string.kpi_management;
        showSort = true;
        screenName = ScreenName.KPI_MANAGEMENT;
        this.registerComplexKpisReceiver = true;
        showFilter = true;
    }


    @Override
    public void onButtonClicked(Object data) {

    }

    /**
     * Deep-copies an indicator by writing it to an in-memory byte stream and reading it back. This
     * only works if the indicator and everything it references are serializable; either I/O
     * failure is rethrown unchecked.
     */
    private static Indicator copyIndicator(Indicator source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (Indicator) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }


    private class GetCompanyKPIsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            Bundle extras = intent.getExtras();
            // The extras must contain the Indicators result, because extras and result are used
            // without null checks.
            Indicators result = (Indicators) extras.getSerializable("com.gi.cloud2do.extras.Indicators");

            noDataMsg = activity.getResources().getString(R.string.NoKPIs);
            // Replaces the list wholesale rather than merging, so rows removed on the server
            // disappear too.
            data.clear();
            List<Indicator> indicators = result.getIndicators();
            data.addAll(indicators);
            listAdapter.notifyDataSetChanged();
            checkNoData();
        }
    }


    private class DeleteKPIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();

            // The ID defaults to 0 when the extra is missing, which matches no requested
            // indicator.
            long deletedID = intent.getLongExtra("com.gi.cloud2do.extras.IndicatorID", 0);
            // Every recorded indicator whose ID equals the deleted one is removed from data.
            // Removing from data, not from deletedIndicators, keeps this loop free of concurrent
            // modification.
            for (Indicator in : deletedIndicators) {
                if (in.getIndicatorID().equals(deletedID)) {
                    data.remove(in);
                }
            }

            listAdapter.notifyDataSetChanged();

            // Shows the empty message if the last KPI was deleted.
            checkNoData();
        }
    }

}
