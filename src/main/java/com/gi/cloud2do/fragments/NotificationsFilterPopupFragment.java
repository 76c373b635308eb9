/*
 * Shows a dialog for building a notification filter from a free-text name, a set of notification
 * actions and a set of team members, each shown as checkbox rows in an expandable grid. Actions
 * are read from the service configuration when the dialog is built. Members arrive later through a
 * broadcast after onResume starts a fetch, and each time they land the stored filter is applied to
 * the rows again. The filter lives in the application, keyed by the target fragment's class name,
 * so a target fragment must be set before onResume or a Filter click. Filter stores the choices
 * and hands them to the target when it implements OnScreenFilterFired.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.CheckBoxAdapter;
import com.gi.cloud2do.customview.ExpandableHeightGridView;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.interfaces.OnCheckBoxClicked;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFilterPopupFragment extends BaseDialogFragment implements View.OnClickListener, OnCheckBoxClicked {

    /**
     * Rows for the actions grid. The list is filled in onCreateDialog and shared by reference with
     * notificationsAdapter, so check changes made in place only need notifyDataSetChanged.
     */
    private List<LookUp> notificationActions = new ArrayList<LookUp>();
    /**
     * Rows for the members grid. FiltereReceiver replaces them wholesale, and the list is shared
     * by reference with membersAdepter.
     */
    private List<TeamMember> members = new ArrayList<TeamMember>();
    private EditText textET;
    private CheckBoxAdapter notificationsAdapter;
    private CheckBoxAdapter membersAdepter;
    /**
     * Created and registered in onResume and unregistered in onPause, so it only updates the grid
     * while the dialog is resumed.
     */
    private FiltereReceiver filterReceiver;
    /**
     * The "all" boxes for the two grids. onClick copies their state to every row, and
     * onCheckboxClicked clears them when a single row is unchecked.
     */
    private CheckBox allNotificationsCB;
    private CheckBox allMembersCB;

    /**
     * Only unchecking is mirrored: checking a row never turns the "all" box back on, even when it
     * completes the set. A LookUp row clears the actions box and a TeamMember row clears the
     * members box.
     */
    @Override
    public void onCheckboxClicked(Object obj, boolean isChecked) {
        if (!isChecked) {
            if (obj instanceof LookUp) {
                allNotificationsCB.setChecked(false);
            } else if (obj instanceof TeamMember) {
                allMembersCB.setChecked(false);
            }
        }
    }

    private class FiltereReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts empty, so a broadcast without the members extra empties the grid instead of
            // keeping the earlier rows.
            List<TeamMember> teamMembers = new ArrayList<TeamMember>();
            if (intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers") != null) {
                teamMembers = ((TeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers"))
                        .getTeamMembers();
            }
            dismissProgressDialog();
            members.clear();
            members.addAll(teamMembers);
            membersAdepter.notifyDataSetChanged();
            // Runs after the new rows are in place, so the stored member ids are checked on the
            // rows just received rather than on the ones that were replaced.
            fillData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.clear:
                clearData();
                break;
            case R.id.filter:
                save();
                break;
            case R.id.allActions:
                // The clicked view is the checkbox itself, and findViewById on a view returns that
                // view when its own id matches, so this reads the state the click just gave it.
                boolean isActionChecked = ((CheckBox) v.findViewById(R.id.allActions)).isChecked();
                // Example: ticking the box while 5 actions are listed sets all 5 row elements to
                // checked, then asks the adapter to redraw once.
                for (LookUp item : notificationActions) {
                    item.getCheckBoxElement().setChecked(isActionChecked);
                }
                notificationsAdapter.notifyDataSetChanged();
                break;
            case R.id.allMembers:
                boolean isMemberChecked = ((CheckBox) v.findViewById(R.id.allMembers)).isChecked();
                for (TeamMember item : members) {
                    item.getCheckBoxElement().setChecked(isMemberChecked);
                }
                membersAdepter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Resets only the widgets and rows. The filter stored in the application is untouched until
     * Filter is pressed, so Cancel after Clear leaves it as it was.
     */
    private void clearData() {
        allNotificationsCB.setChecked(false);
        allMembersCB.setChecked(false);
        textET.setText("");
        for (TeamMember obj : members) {
            obj.getCheckBoxElement().setChecked(false);
        }
        membersAdepter.notifyDataSetChanged();
        for (LookUp obj : notificationActions) {
            obj.getCheckBoxElement().setChecked(false);
        }
        notificationsAdapter.notifyDataSetChanged();
    }

    /**
     * Adds checks but never removes them, so it layers the stored filter onto the current state.
     * Action ids are widened to long (7 becomes 7L) so the lookup compares them with the stored
     * longs, and members match on getTeamID. Nothing happens without a target or a stored filter.
     */
    private void fillData() {
        if (getTargetFragment() != null) {
            FilterData filterData = ((C2doApplication) activity.getApplication())
                    .getFilterData(getTargetFragment().getClass().getName());
            if (filterData != null) {
                textET.setText(filterData.getName());
                for (LookUp obj : notificationActions) {
                    if (filterData.getActionIds().contains((long) obj.getId())) {
                        obj.getCheckBoxElement().setChecked(true);
                    }
                }
                notificationsAdapter.notifyDataSetChanged();
                for (TeamMember obj : members) {
                    if (filterData.getMemberIds().contains(obj.getTeamID())) {
                        obj.getCheckBoxElement().setChecked(true);
                    }
                }
                membersAdepter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The soft keyboard stays hidden when the dialog opens. Touches outside the dialog don't
        // dismiss it, though Back still cancels because onCreateView calls setCancelable(true).
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        try {
            // The local variable shadows the field. Its entries are appended to the field list
            // that onCreateView hands to notificationsAdapter.
            List<LookUp> notificationActions = ((C2doApplication) activity.getApplication()).getC2doService().getConfiguration().getNotificationActions();
            this.notificationActions.addAll(notificationActions);
        } catch (ConfigurationNotFoundException e) {
            e.printStackTrace();
        }


        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects a dialog that hasn't been created yet, which is why the theme is
        // applied in onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view = factory.inflate(R.layout.filter_notifications_popup, container, false);
        textET = (EditText) view.findViewById(R.id.text);
        initializeEvents(view);
        setCancelable(true);
        // Both adapters wrap the field lists directly, so later in-place changes to members and
        // notificationActions show after notifyDataSetChanged.
        membersAdepter = new CheckBoxAdapter(activity, members, this);
        ExpandableHeightGridView membersGrid = (ExpandableHeightGridView) view.findViewById(R.id.members);
        membersGrid.setExpanded(true);
        membersGrid.setAdapter(membersAdepter);
        notificationsAdapter = new CheckBoxAdapter(activity, notificationActions, this);
        ExpandableHeightGridView actions = (ExpandableHeightGridView) view.findViewById(R.id.actions);
        actions.setExpanded(true);
        actions.setAdapter(notificationsAdapter);
        return view;
    }


    /**
     * Routes the three buttons and both "all" boxes to onClick, which tells them apart by view id.
     * The departments section is hidden only for STANDARD accounts. If the account type can't be
     * read, it stays AccountType.NULL, a different constant, so the section stays visible.
     */
    private void initializeEvents(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.clear).setOnClickListener(this);
        view.findViewById(R.id.filter).setOnClickListener(this);
        allNotificationsCB = (CheckBox) view.findViewById(R.id.allActions);
        allNotificationsCB.setOnClickListener(this);
        allMembersCB = (CheckBox) view.findViewById(R.id.allMembers);
        allMembersCB.setOnClickListener(this);
        AccountType accountType = AccountType.NULL;
        try {
            accountType = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (AccountType.STANDARD.ordinal() == accountType.ordinal()) {
            view.findViewById(R.id.departmentsLL).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new FilterData from the current widgets. Example: name "urgent" with actions 3 and
     * 9 checked and no members gives that name, action ids 3 and 9, and no member ids. When
     * nothing is entered at all, the filter becomes null; that null replaces any stored filter and
     * is what the target receives.
     */
    private void save() {
        FilterData filterData = new FilterData();
        boolean isChanged = false;
        if (!"".equals(textET.getText().toString())) {
            filterData.setName(textET.getText().toString());
            isChanged = true;
        }
        for (LookUp item : notificationActions) {
            if (item.getCheckBoxElement().isChecked()) {
                filterData.addActionId((long) item.getId());
                isChanged = true;
            }
        }
        for (TeamMember item : members) {
            if (item.getCheckBoxElement().isChecked()) {
                filterData.addMemberId(item.getTeamID());
                isChanged = true;
            }
        }

        if (!isChanged) {
            filterData = null;
        }
        ((C2doApplication) activity.getApplication()).setFilterData(getTargetFragment().getClass().getName(), filterData);
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof OnScreenFilterFired) {
                ((OnScreenFilterFired) getTargetFragment())
                        .onScreenFilterFired(((C2doApplication) activity.getApplication())
                                .getFilterData(getTargetFragment().getClass().getName()));
            }
            this.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        filterReceiver = new FiltereReceiver();
        C2doUtilities.registerAppReceiver(activity, filterReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.GotOrganizationTeamMembers"));
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(null);
        if (((C2doApplication) activity.getApplication()).getFilterData(getTargetFragment().getClass().getName()) != null) {
            fillData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the two must stay matched.
        activity.unregisterReceiver(filterReceiver);
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity, or this cast fails.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        // Centres the window vertically and makes its background transparent. getDialog() is null
        // when the fragment is shown embedded rather than as a dialog, hence the check.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }
}
