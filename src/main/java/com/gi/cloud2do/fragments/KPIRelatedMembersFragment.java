/*
 * Shows the team members related to an indicator's monitoring member, with a manager card above
 * the list. Two sources feed the same teams list. On each resume, an AsyncTask loads local team
 * members, and the service is asked for the related members, which come back by broadcast. When
 * that broadcast arrives it cancels the local lookup, so a late local result cannot overwrite the
 * server's list. The receiver is registered in onResume and unregistered in onPause.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.MembersListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMembersFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.RelatedTeamMembers;

import java.util.ArrayList;
import java.util.List;

public class KPIRelatedMembersFragment  extends KPIDetailsBaseFragment implements OnButtonClickLinstener {
    private RecyclerView list;
    private TextView noData;
    protected String noDataMsg;
    /**
     * Shared by the adapter, the receiver and the lookup task; it is changed only on the main
     * thread, in onReceive and onPostExecute.
     */
    private List<TeamMember> teams = new ArrayList<TeamMember>();
    private MembersListAdapter roleIndicatorsAdapter;
    private TeamsReceiver teamsReceiver;
    private Indicator indicator;


    public KPIRelatedMembersFragment(){
        init();
    }


    /**
     * Returns a TeamMembersFragment with only init applied and no arguments.
     */
    public static TeamMembersFragment createInstance(){
        TeamMembersFragment fragment = new TeamMembersFragment();
        fragment.init();

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(teamsReceiver);
    }

    /**
     * noData is null until onCreateView runs, and then nothing is toggled; the message shown
     * depends on how far loading has got.
     */
    protected void checkNoData(){
        if(noData!=null) {
            if (teams.size() == 0) {
                noData.setText(noDataMsg);
                noData.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }else {
                noData.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kpi_related_members, container, false);
        noData = (TextView) view.findViewById(R.id.noDataTextView);
        // Starts as a loading message; the receiver and onErrorOccured swap it for the "no
        // members" text.
        noDataMsg = getResources().getString(R.string.LoadingData);
        list = (RecyclerView) view.findViewById(R.id.list);

        // The adapter shares the teams list; its click listener is set separately on the next
        // line.
        roleIndicatorsAdapter = new MembersListAdapter(activity, teams, null);
        roleIndicatorsAdapter.setOnButtonClickLinstener(this);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        list.setHasFixedSize(true);
        list.setLayoutManager(mLayoutManager);
        list.setAdapter(roleIndicatorsAdapter);

        return view;
    }

    public void refreshList(){
        if(roleIndicatorsAdapter!=null)
            roleIndicatorsAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the message; it takes effect at the next checkNoData call.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        noDataMsg = getResources().getString(R.string.NoMembers);
    }

    @Override
    public void onButtonClicked(int id, Object object) {
        // Only clicks on a member's name navigate; other ids are ignored.
        if(id== R.id.name){
            TeamMember teamMember = (TeamMember)object;
            TeamMemberDetailsFragment fragment = TeamMemberDetailsFragment.createInstance(teamMember.getTeamID());
            ((C2DoMainActivity)activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();
        }
    }

    private class TeamsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
            RelatedTeamMembers update = null;
            noDataMsg = getResources().getString(R.string.NoMembers);
            // A missing extra leaves update null, so the list keeps its earlier contents and only
            // the empty state is rechecked.
            if(intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers")!=null) {
                update = (RelatedTeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers");
            }
            dismissProgressDialog();
            if(update!=null) {
                // Cancelling with interruption means the task's onPostExecute does not run, so the
                // local results cannot replace the server list.
                if(teamMembersLookupTaskDB!=null)
                    teamMembersLookupTaskDB.cancel(true);
                teams.clear();
                teams.addAll(update.getTeamMembers());
                fillManagerData(update.getManager());
                roleIndicatorsAdapter.notifyDataSetChanged();

            }
            checkNoData();
        }
    }

    /**
     * A null manager shows the noManager placeholder and hides the manager card.
     */
    private void fillManagerData(final TeamMember member) {
        if(member == null) {
            getView().findViewById(R.id.noManager).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.parentData).setVisibility(View.GONE);
        }else{
            getView().findViewById(R.id.noManager).setVisibility(View.GONE);

            getView().findViewById(R.id.parentData).setVisibility(View.VISIBLE);


            ((TextView) getView().findViewById(R.id.managerName)).setText(member.getName());
            ((TextView) getView().findViewById(R.id.managerName)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamMemberDetailsFragment fragment = TeamMemberDetailsFragment.createInstance(member.getTeamID());
                    ((C2DoMainActivity)activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();
                }
            });
            ((TextView) getView().findViewById(R.id.managerPosition)).setText(member.getPositionName());
            // Loads the manager's avatar with a placeholder and full disk caching.
            Glide.with(activity).load(member.getImage()).placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view.findViewById(R.id.reportingManagerImage));

        }
    }

    private TeamMembersLookupTaskDB teamMembersLookupTaskDB;
    /**
     * Cancels any lookup still running before starting a new one; the serial executor runs tasks
     * one at a time.
     */
    void lookupTeamMembers() {
        if(teamMembersLookupTaskDB!=null)
            teamMembersLookupTaskDB.cancel(true);
        teamMembersLookupTaskDB = new TeamMembersLookupTaskDB();
        teamMembersLookupTaskDB.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onButtonClicked(Object object) {

    }

    @Override
    public void onCellClicked(View view) {
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
            indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws whatever teams already holds before the new lookups start.
        refreshList();
        lookupTeamMembers();

        teamsReceiver = new TeamsReceiver();
        C2doUtilities.registerAppReceiver(activity, teamsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorRelatedMembers"));
        fillViewWithData();

        // The request uses the monitoring member's ID, so indicator must have come through
        // createInstance's arguments.
        showProgressDialog();
        ((C2doApplication)activity.getApplication()).getC2doService().startIndicatorRelatedTeamMembers(indicator.getMonitoringByID());
    }

    /**
     * Reads local team members on a worker thread and swaps them into teams on the main thread.
     */
    private class TeamMembersLookupTaskDB extends AsyncTask<Void, TeamMember, Void> {

        List<TeamMember> allTeamMembers = new ArrayList<TeamMember>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts each run with an empty result, so a run that returns nothing clears the list.
            allTeamMembers = new ArrayList<TeamMember>();
        }

        @Override
        protected void onPostExecute(Void v) {
            teams.clear();
            teams.addAll(allTeamMembers);
            roleIndicatorsAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the service result replaces the list built in
            // onPreExecute.
            allTeamMembers = ((C2doApplication) activity.getApplication()).getC2doService().findLocalTeamMembers();


            return null;
        }

    }


    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.KPIRelatedMembers;
    }

    /**
     * Stores the indicator under the key that onCreate reads back.
     */
    public static KPIRelatedMembersFragment createInstance(Indicator indicator) {
        KPIRelatedMembersFragment fragment = new KPIRelatedMembersFragment();
        fragment.init();
        Bundle args = new Bundle(2);
        args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        fragment.setArguments(args);
        return fragment;
    }
}
