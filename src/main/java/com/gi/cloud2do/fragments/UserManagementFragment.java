/*
 * Shows the organization's team members in a RecyclerView and lets the user edit, activate or
 * deactivate, delete and open member details, sending each action to the application's service and
 * updating the shared data list when reply broadcasts arrive. onResume registers four receivers
 * and requests the member list; onPause unregisters them, so replies update the screen only while
 * the fragment is resumed. The adapter calls back through onButtonClicked. Deleting a member with
 * KPIs first opens a manager selection popup whose choice comes back through onManagerSelected.
 * onCreate builds the adapter that onCreateView attaches, so onCreate must run first.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.MembersListWithControlsAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.homeTabs.SelectionOfManagersPopupFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.interfaces.OnManagerSelected;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.enums.AccountPrivilege;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * User Management Module
 * @Description: List view of Team members.
 */
public class UserManagementFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired, OnManagerSelected {
    private ActivateUserReceiver activateUserReceiver;
    DeleteUserReceiver deleteUserReceiver;
    private TeamsReceiver teamsReceiver;
    UsersCountReceiver usersCountReceiver;
    /**
     * Members whose activation toggle was requested. ActivateUserReceiver updates the entries here
     * whose team ID matches the reply.
     */
    List<TeamMember> activatedMembers = new ArrayList<>();
    /**
     * The signed-in user's ID, read in onCreate and passed to the adapter. It stays 0 if no
     * current user is found.
     */
    Long currentID = 0l;
    @Override
    public void onButtonClicked(Object item) {

    }



    /**
     * Receives the choice from the manager selection popup. A null or zero member ID shows the
     * delete warning dialog instead of deleting. Otherwise the delete service is started with the
     * member and replacement IDs, and the result arrives through DeleteUserReceiver.
     */
    @Override
    public void onManagerSelected(final Long membersID,final  Long replacementID) {
        if(membersID == null || membersID == 0l){
            WhatCanIDoFragment.createInstance(getResources().getString(R.string.deleteMemberWarningMsg)).show(getActivity().getSupportFragmentManager(), "show what can we do");
        }else{
            showProgressDialog();
            ((C2doApplication)activity.getApplication()).getC2doService().startDeleteUserService(membersID, replacementID);
        }
    }

    /**
     * Handles the ActivatedTeamMember broadcast by copying the returned member's active flag onto
     * the pending entries with the same team ID, then redraws the list.
     */
    private class ActivateUserReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            TeamMember tm = (TeamMember) intent.getSerializableExtra("com.gi.cloud2do.extras.TeamMember");

            // Entries are matched by team ID because the member taken from the intent extra is a
            // separate instance from the objects in the list.
            for(TeamMember member : activatedMembers){
                if(tm.getTeamID().equals(member.getTeamID()))
                    member.setActive(tm.isActive());
            }
            activatedMembers.remove(null);
            listAdapter.notifyDataSetChanged();
            dismissProgressDialog();

        }
    }

    /**
     * Handles the DeletedMember broadcast by removing from data every member whose team ID equals
     * the broadcast ID. The ID defaults to 0 when the extra is absent.
     */
    private class DeleteUserReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            Long deletedItem = intent.getLongExtra("com.gi.cloud2do.extras.TeamMemberID", 0);
            // The loop walks a copy because removing from data while iterating over it would throw
            // ConcurrentModificationException.
            List<TeamMember> dataCopy = new ArrayList<>();
            dataCopy.addAll(data);
            for(TeamMember member : dataCopy){
                if(deletedItem.equals( member.getTeamID())){
                    data.remove(member);
                }
            }
            listAdapter.notifyDataSetChanged();
            dismissProgressDialog();

        }
    }

    /**
     * Handles the GotOrganizationTeamMembers broadcast by replacing the list contents. If the
     * TeamMembers extra is missing, the list ends up empty and checkNoData can show the no-members
     * message.
     */
    private class TeamsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            // This local list shadows the field, so the fragment's own list is named explicitly
            // below.
            List<TeamMember> data = new ArrayList<>();
            noDataMsg = activity.getResources().getString(R.string.NoMembers);
            if(intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers") != null)
                  data.addAll(((TeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers")).getTeamMembers());

             dismissProgressDialog();
            // Clearing and refilling keeps the same list instance that was handed to the adapter
            // in onCreate, so notifyDataSetChanged shows the new rows.
            UserManagementFragment.this.data.clear();
            UserManagementFragment.this.data.addAll(data);
            listAdapter.notifyDataSetChanged();
            checkNoData();

        }
    }

    /**
     * Fills the usersNumber text with the created and total user counts from the CompanyDetails
     * extra. It needs getView to be non-null.
     */
    private class UsersCountReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            CompanyDetails empData = (CompanyDetails) intent.getSerializableExtra("com.gi.cloud2do.extras.UsersCount");
            TextView tv = (TextView)getView().findViewById(R.id.usersNumber);
            tv.setText(String.format(getResources().getString(R.string.TotalUsersString),  ""+empData.getCreatedUsersCount(), ""+empData.getTotalUsersCount()));

        }
    }


    /**
     * Reloads the member list with the given filter. The reply comes back through TeamsReceiver.
     */
    @Override
    public void onScreenFilterFired(final FilterData filter) {

        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(filter);

    }


    @Override
    public void onResume() {
        super.onResume();

        ((C2DoMainActivity)getActivity()).setSelectedItem(7);
        // New receivers are created on each resume, and onPause unregisters the same four
        // instances.
        usersCountReceiver = new UsersCountReceiver();
        C2doUtilities.registerAppReceiver(activity, usersCountReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotUserCount"));

         deleteUserReceiver = new DeleteUserReceiver();
        C2doUtilities.registerAppReceiver(activity, deleteUserReceiver, new IntentFilter("com.gi.cloud2do.release.action.DeletedMember"));

        teamsReceiver = new TeamsReceiver();
        C2doUtilities.registerAppReceiver(activity, teamsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationTeamMembers"));

        activateUserReceiver = new ActivateUserReceiver();
        C2doUtilities.registerAppReceiver(activity, activateUserReceiver, new IntentFilter("com.gi.cloud2do.release.action.ActivatedTeamMember"));

        // The first load uses the filter that the application stores under this class's name.
        // TeamsReceiver is already registered, so the reply can reach it.
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));



    }



    /**
     * Dispatches the adapter's row controls by view ID. Only the name and reportingTo cases set f,
     * which triggers navigation at the end of the method.
     */
    @Override
    public void onButtonClicked(int id, Object item) {
        TeamMemberDetailsFragment f = null;
        switch (id){
            case R.id.edit:
                        redirectToCreateScreen(( (TeamMember) item),true);
                break;

            case R.id.activateAndDeactivate:
                TeamMember member = ((TeamMember) item);

                // This sends the opposite of the member's current state. The member is remembered
                // so the receiver can update its flag.
                boolean activate = (!member.isActive());
                activatedMembers.add(member);
                showProgressDialog();
                ((C2doApplication) activity.getApplication()).getC2doService().startActivateUserService(activate, member);

                break;

            case R.id.name:
                f = TeamMemberDetailsFragment.createInstance(((TeamMember) item).getTeamID());
                break;

            case R.id.reportingTo:
                TeamMember tm = ((TeamMember) item);
                // A member with no manager leaves f null, so nothing opens.
                if(tm.getReportingToID()!=null){
                    f= TeamMemberDetailsFragment.createInstance(tm.getReportingToID());
                }

                break;
                 case R.id.delete:
                    TeamMember toDelete = (TeamMember) item;
                        // A member with KPIs needs a replacement. The popup receives every other
                        // member in data, and this fragment is set as its target so the choice
                        // returns through onManagerSelected.
                        if(toDelete.getKpisCount() > 0){
                            // let the user pick another member to take over before deleting
                            TeamMembers members = new TeamMembers();
                            List<TeamMember> others = new ArrayList<>();
                            List<TeamMember> datatmp = new ArrayList<>();
                            datatmp.addAll(data);

                            for (TeamMember m : datatmp) {
                                if(!toDelete.getTeamID().equals(m.getTeamID())){
                                    others.add(m);
                                }
                            }

                            members.setTeamMembers(others);
                            SelectionOfManagersPopupFragment dialogFragment = SelectionOfManagersPopupFragment.createInstance(((TeamMember) item).getTeamID(),members);

                            dialogFragment.setTargetFragment(this, 9090);
                            dialogFragment.show(getFragmentManager(),SelectionOfManagersPopupFragment.class.getName());
                        }else {

                                // With no KPIs, deletion starts at once, passing 0 first and the
                                // member's ID second.
                                showProgressDialog();
                                ((C2doApplication) activity.getApplication()).getC2doService().startDeleteUserService(0l, ((TeamMember) item).getTeamID());
                        }

                break;





        }
        // The details screen replaces content_frame and is added to the back stack, so Back
        // returns to this list.
        if(f!=null) {
            ((C2DoMainActivity)activity)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, f)
                    .addToBackStack(f.getClass().getName())
                    .commit();
        }


    }

    /**
     * Builds the adapter. If the configuration is missing, the positions list stays null. If no
     * current user is found, currentID stays 0. roleManager is true for an Administrator or
     * Sys_Owner and is passed for two adapter flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LookUp> lst = null;
        try {
            //get list of positions lookups
            lst = (((C2doApplication)activity.getApplication()).getC2doService().getConfiguration().getPositions());
          } catch (ConfigurationNotFoundException e) {
            e.printStackTrace();
        }



        try {
            currentID = ((C2doApplication)getActivity().getApplication()).getC2doService().getCurrentUser().getUserId();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        boolean roleManager = C2doUtilities.checkUserPrivilege(AccountPrivilege.Administrator, (AppCompatActivity) getActivity(), false)
                || C2doUtilities.checkUserPrivilege(AccountPrivilege.Sys_Owner, (AppCompatActivity) getActivity(), false);

        listAdapter = new MembersListWithControlsAdapter(activity, data, this, lst, roleManager, roleManager, currentID);
    }

    /**
     * Opens the reset password screen in content_frame, with a back-stack entry.
     */
    private void redirectToResetPassword() {
        ResetPasswordFragment   f = new ResetPasswordFragment();

        ((C2DoMainActivity)activity)
                           .getSupportFragmentManager()
                           .beginTransaction()
                           .addToBackStack(f.getClass().getName())
                           .replace(R.id.content_frame, f)
                           .commit();

    }

    /**
     * A null item means a new member is being created. editYourSelf is true only when the item's
     * team ID equals the current user's ID.
     */
    private void redirectToCreateScreen(TeamMember item, boolean redirectToEdit) {

        boolean editYourSelf = false;

        if(item!=null ) {
            try {
                editYourSelf = item.getTeamID() .equals(  ((C2doApplication) getActivity().getApplication()).getC2doService().getCurrentUser().getUserId());
            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }
        }


        // Users may edit themselves. Otherwise they need Administrator, HR or Sys_Owner privilege,
        // or they get a dialog whose message depends on redirectToEdit.
        if(!editYourSelf && ! C2doUtilities.checkUserPrivilege(AccountPrivilege.Administrator,  (AppCompatActivity) getActivity(),false)
                && ! C2doUtilities.checkUserPrivilege(AccountPrivilege.HR,   (AppCompatActivity) getActivity(),false)
                && ! C2doUtilities.checkUserPrivilege(AccountPrivilege.Sys_Owner,   (AppCompatActivity) getActivity(),false))
            WhatCanIDoFragment.createInstance(getResources().getString( redirectToEdit? R.string.notAllowedEditMember:R.string.notAllowedCreateMember)).show(getActivity().getSupportFragmentManager(), "show what can we do");
        else {
            CreateMemberFragment f = CreateMemberFragment.createInstance(item);

            ((C2DoMainActivity) activity)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(f.getClass().getName())
                    .replace(R.id.content_frame, f)
                    .commit();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_management, container, false);
        noDataMsg = getResources().getString(R.string.NoMembers);
        noData = (TextView) view.findViewById(R.id.nousers);
        noData.setText(noDataMsg);
        TextView tv = (TextView)view.findViewById(R.id.usersNumber);
        // Placeholder counts shown until UsersCountReceiver writes the real ones.
        tv.setText(String.format(getResources().getString(R.string.TotalUsersString),  "5", "10"));
        list = (RecyclerView) view.findViewById(R.id.list);
        // listAdapter was created in onCreate.
        list.setAdapter(listAdapter);
        list.setHasFixedSize(true);
        LinearLayoutManager lManager = new LinearLayoutManager(activity);
        list.setLayoutManager(lManager);
        list.setHasFixedSize(true);

        // Free accounts hide the create button and the user count and make no count request. Other
        // accounts show the count row and request the numbers.
        try {
            if(((C2doApplication)getActivity().getApplication()).getC2doService().isFreeAccount()){
                view.findViewById(R.id.creatTeamMember).setVisibility(View.GONE);
                view.findViewById(R.id.usersNumberLL).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.usersNumberLL).setVisibility(View.VISIBLE);

                ((C2doApplication) activity.getApplication()).getC2doService().startGetUsersCount();
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.creatTeamMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    redirectToCreateScreen(null,false);

            }
        });

        view.findViewById(R.id.resetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToResetPassword();
            }
        });


        return view;
    }

    @Override
    public void onCellClicked(View v) {

    }

    /**
     * Resets the no-members message and shows it if the list is empty.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
                 noDataMsg = activity.getResources().getString(R.string.NoMembers);

        checkNoData();
    }

    /**
     * init sets the title, the screen name and the filter flag.
     */
    public static UserManagementFragment createInstance() {

        UserManagementFragment f = new UserManagementFragment();

        f.init();
        return f;
    }

    /**
     * The constructor also calls init, so an instance recreated by the framework through this
     * no-argument constructor gets the same settings.
     */
    public UserManagementFragment() {
        init();
    }


    @Override
    public void init() {
        super.init();

        screenTitleID = R.string.user_management;
        screenName = ScreenName.USER_MANAGEMENT;
        showFilter=true;
    }


    /**
     * Unregisters the four receivers registered in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(teamsReceiver);
        activity.unregisterReceiver(activateUserReceiver);
        activity.unregisterReceiver(usersCountReceiver);
        activity.unregisterReceiver(deleteUserReceiver);

    }

}
