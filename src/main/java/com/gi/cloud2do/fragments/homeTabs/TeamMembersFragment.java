/*
 * Lists the team members under one member, fetched through the application service and delivered
 * by a broadcast. onResume registers the receiver, shows a progress dialog and starts the request
 * with the filter data saved for this class, and onPause unregisters the receiver. A screen filter
 * change reissues the request with the new filter for the same memberID. The receiver replaces the
 * shared data list wholesale and refreshes the adapter, and clicking a member adds a
 * TeamMemberDetailsFragment on top.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.TeamMemberListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.TeamMembers;

import java.util.List;

public class TeamMembersFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {
	/**
	 * Stays 0 unless an id argument is supplied; the no-argument factory relies on this default.
	 */
	private long memberID = 0;

	public static TeamMembersFragment createInstance() {
		TeamMembersFragment fragment = new TeamMembersFragment();
		fragment.init();
		return fragment;
	}

	/**
	 * The value is stored under the TeamMemberID key that onCreate reads back.
	 */
	public static TeamMembersFragment createInstance(long pServiceID) {
		TeamMembersFragment fragment = new TeamMembersFragment();
		fragment.init();
		Bundle bundle = new Bundle(2);
		bundle.putLong("com.gi.cloud2do.extras.TeamMemberID", pServiceID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.TeamMembers;
		showFilter = true;
		showSort = true;
	}

	/**
	 * Only the description button opens a member; any other button id leaves fragment null and
	 * nothing is committed.
	 */
	@Override
	public void onButtonClicked(int pButtonID, Object pItem) {
		TeamMemberDetailsFragment fragment = null;
		switch (pButtonID) {
		case R.id.description:
			TeamMember item = (TeamMember) pItem;
			fragment = TeamMemberDetailsFragment.createInstance(item.getTeamID());
			break;
		default:
			break;
		}
		if (fragment != null) {
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();
		}
	}

	@Override
	public void onCellClicked(View requestingView) {
	}

	GetMyTeamMembersReceiver getMyTeamMembersReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID")) {
			memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
		}
		listAdapter = new TeamMemberListAdapter(activity, data, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A new receiver is created on each resume, so this unregisters the one registered most
		// recently.
		activity.unregisterReceiver(getMyTeamMembersReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		getMyTeamMembersReceiver = new GetMyTeamMembersReceiver();
		C2doUtilities.registerAppReceiver(activity, getMyTeamMembersReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMyTeamMembers"));
		// Dismissed by the receiver when the member list arrives.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetMemberTeamMembers(memberID, ((C2doApplication) activity.getApplication()).getFilterData(this.getClass().getName()));
	}

	private class GetMyTeamMembersReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			TeamMembers result = (TeamMembers) intent.getExtras().getSerializable("com.gi.cloud2do.extras.TeamMembers");
			noDataMsg = activity.getResources().getString(R.string.NoCompanyTeamMembers);
			// The list is cleared and refilled on each reply, so a filter change never mixes old
			// and new members.
			data.clear();
			List<TeamMember> members = result.getTeamMembers();
			data.addAll(members);
			listAdapter.notifyDataSetChanged();
			checkNoData();
		}
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		noDataMsg = activity.getResources().getString(R.string.NoCompanyTeamMembers);
		checkNoData();
	}

	@Override
	public void onButtonClicked(Object pItem) {
		FragmentManager fragmentManager = ((C2DoMainActivity) activity).getSupportFragmentManager();
		// The Long team id is unboxed to the long the factory expects.
		TeamMemberDetailsFragment detailsFragment = TeamMemberDetailsFragment.createInstance(((TeamMember) pItem).getTeamID().longValue());
		fragmentManager.beginTransaction().add(R.id.content_frame, detailsFragment).addToBackStack(TeamMemberDetailsFragment.class.getName()).commit();
	}

	@Override
	public void onScreenFilterFired(FilterData pFilterData) {
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetMemberTeamMembers(memberID, pFilterData);
	}

}
