/*
 * Lists notifications in a RecyclerView, seeded from the target NotificationsAndAlertsFragment's
 * getNots and later replaced through refreshGrid. A filter arriving through onScreenFilterFired
 * asks the service for page 1 with that filter. Tapping a row asks the service to mark it seen
 * when it isn't yet; a broadcast then sets its flag and redraws, and the row is also handed to the
 * target to open its details. Across onSaveInstanceState the target is parked in detachedTarget
 * and put back by restoreTarget.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.NotificationsAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {

    private List<Integer> commingPages = new ArrayList<Integer>();


    /**
     * Null until a load finds no rows. checkNoData then sets it, and onResume treats a non-null
     * value as proof that an empty result was already seen.
     */
    protected String noNotificationsMsg;
    // Grid
    private RecyclerView list;
    private TextView noNotifications;
    private MarkNotificationsAsSeenReceiver markNotificationsAsSeenReceiver;
    /**
     * The row last tapped, which the seen broadcast updates. A second tap before the broadcast
     * arrives makes the broadcast apply to the newer row.
     */
    Notification seenNotification;
    /**
     * Holds the target and its request code while the fragment's own target is cleared after
     * saving state; restoreTarget puts them back.
     */
    private NotificationsAndAlertsFragment detachedTarget;
    private int detachedRequestCode;


    private List<Notification> notifications = new ArrayList<Notification>();


    private NotificationsAdapter notificationAdapter;

    /**
     * Always asks for page 1, so a new filter restarts from the first page; a null filter is
     * passed on as it is.
     */
    @Override
    public void onScreenFilterFired(FilterData filterData) {
        System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn gggggggg  : "+filterData);
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService()
                .startGetAllNotificationsService(1, filterData);
    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noNotifications.setText(noNotificationsMsg);
        if (notifications.size() == 0) {
            noNotifications.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            noNotifications.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        noNotifications = (TextView) view.findViewById(R.id.noNotifications);
        noNotifications.setText(getResources().getString(R.string.LoadingData));
        list = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager createFilterLinearLayoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(createFilterLinearLayoutManager);
        // Cleared before seeding so a recreated view doesn't append the target's notifications to
        // rows kept from before. restoreTarget runs first so a target parked in
        // onSaveInstanceState is back before getTargetFragment is read.
        notifications.clear();
        restoreTarget();
        if (getTargetFragment() != null) {
            notifications.addAll(((NotificationsAndAlertsFragment) getTargetFragment()).getNots());
        }
        // The adapter wraps the field list, so the in-place clear and addAll in refreshGrid show
        // after notifyDataSetChanged.
        notificationAdapter = new NotificationsAdapter(activity, notifications,this);
        list.setAdapter(notificationAdapter);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        restoreTarget();
        if (!notifications.isEmpty() || noNotificationsMsg != null) checkNoData();   // rows, or a list found empty before
        markNotificationsAsSeenReceiver = new MarkNotificationsAsSeenReceiver();
        C2doUtilities.registerAppReceiver(activity, markNotificationsAsSeenReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.seenNotification"));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The target is dropped when state is saved. It is kept aside and set again when the
        // view is recreated or the fragment resumes.
        if (getTargetFragment() instanceof NotificationsAndAlertsFragment) {
            detachedTarget = (NotificationsAndAlertsFragment) getTargetFragment();
            detachedRequestCode = getTargetRequestCode();
        }
        setTargetFragment(null, -1);
    }

    /**
     * A target set since saving wins over the parked one, and the parked one is dropped either
     * way, so a later call can't bring back an old target. Example: saving parks T and clears the
     * target; onCreateView sets T back and clears detachedTarget, so the call in onResume does
     * nothing.
     */
    private void restoreTarget() {
        if (getTargetFragment() == null && detachedTarget != null) {
            setTargetFragment(detachedTarget, detachedRequestCode);
        }
        detachedTarget = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver added in onResume; the two must stay paired.
        activity.invalidateOptionsMenu();
        activity.unregisterReceiver(markNotificationsAsSeenReceiver);
    }

    private class MarkNotificationsAsSeenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            // Only the row tapped last is flagged. The whole list is then redrawn and the progress
            // shown by onButtonClicked is dismissed.
            if (seenNotification != null) {
                seenNotification.setSeen(true);
            }
            notificationAdapter.notifyDataSetChanged();
            dismissProgressDialog();
        }
    }


    @Override
    public void onCellClicked(View cell) {
    }

    @Override
    public void onButtonClicked(int id, Object value) {
        // A null or false seen flag both count as unseen and trigger a service call with the row's
        // id and alert value. An already seen row skips the call and the progress dialog. Details
        // open either way when the target is a NotificationsAndAlertsFragment.
        seenNotification = (Notification) value;
        if (seenNotification.getSeen() == null || (seenNotification.getSeen() != null && !seenNotification.getSeen())) {
            showProgressDialog();
            ((C2doApplication) activity.getApplication()).getC2doService()
                    .startMarkNotificationAsSeen(seenNotification.getNotificationId(), seenNotification.getAlert()
                    );
        }
        if (getTargetFragment() != null && getTargetFragment() instanceof NotificationsAndAlertsFragment) {
            ((NotificationsAndAlertsFragment) getTargetFragment()).openNotificationsDetails(seenNotification);
        }
    }

    @Override
    public void init() {
        super.init();
        // Gives this screen its title and screen name and turns on its filter entry.
        screenTitleID = R.string.notifications;
        screenName = ScreenName.NOTIFICATIONS;
        showFilter = true;
    }

    /**
     * Replaces the rows in place. When the fragment isn't visible, the empty check is left to
     * onResume, whose condition depends on rows or noNotificationsMsg being set.
     */
    public void refreshGrid(List<Notification> notificationsNew) {
        dismissProgressDialog();
        notifications.clear();
        notifications.addAll(notificationsNew);
        if (isVisible()) {
            checkNoData();
        }
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before onCreateView has set noNotifications. An empty list both shows the
     * message and records it in noNotificationsMsg.
     */
    protected void checkNoData() {
        if (noNotifications != null) {
            if (notifications.size() == 0) {
                noNotificationsMsg = getResources().getString(R.string.NoNotifications);
                noNotifications.setText(noNotificationsMsg);
                noNotifications.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            } else {
                noNotifications.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onButtonClicked(Object value) {

    }
}
