/*
 * Lists the user's favorite team members, following the same cycle as the favorite KPIs screen.
 * onResume registers a receiver for the team-members broadcast and requests favorites with the
 * stored filter. A filter change requests them again with the new FilterData. The receiver fills
 * data from the broadcast's extras, and onPause unregisters it. Tapping a cell opens the member's
 * team details.
 */
package com.gi.cloud2do.fragments;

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
import com.gi.cloud2do.adapter.TeamMemberSimpleListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTeamMembersFragment extends ListBaseFragment implements OnButtonClickLinstener,OnScreenFilterFired {

	private TeamsReceiver teamsReceiver;
	
	@Override
	public void onScreenFilterFired(FilterData fd) {
		showProgressDialog();
		((C2doApplication)activity.getApplication()).getC2doService().startGetFavoriteTeamMembers(fd);
	}

	public FavoriteTeamMembersFragment() {
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		teamsReceiver = new TeamsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.gi.cloud2do.release.action.GotFavoriteTeamMembers");
		// Only broadcasts sent by this app are delivered.
		C2doUtilities.registerAppReceiver(activity, teamsReceiver, filter);
		showProgressDialog();
		((C2doApplication)activity.getApplication()).getC2doService().startGetFavoriteTeamMembers(((C2doApplication)activity.getApplication()).getFilterData(this.getClass().getName()));
	}

	@Override
	public void onButtonClicked(int buttonID, Object data) {

		TeamMemberDetailsFragment f = null;
		
		// Only taps on cell_bg open details; any other ID leaves f null, so no transaction is
		// made.
		switch (buttonID) {
		case R.id.cell_bg:
			// The details screen is built from the member's team ID, not from the member itself.
			f = TeamMemberDetailsFragment.createInstance(((TeamMember)data).getTeamID());
			break;
	
		}
		if (f != null) {
			((C2DoMainActivity) activity).getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, f)
					.addToBackStack(f.getClass().getName()).commit();
		}
	}
	
	@Override
	public void onButtonClicked( Object data) {
		
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		noDataMsg=activity.getResources().getString(R.string.NoFavoriteMembers);
		checkNoData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(teamsReceiver);
	}

	private class TeamsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
		
			List<TeamMember> l = new ArrayList<TeamMember>();
			TeamMembers teamMembers = null;
			// When the extra is missing, l stays an empty list, so the screen shows the no-members
			// message instead of failing on a null.
			if (intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers") != null) {
				teamMembers = (TeamMembers) intent.getExtras().get(
						"com.gi.cloud2do.extras.TeamMembers");
				l = teamMembers.getTeamMembers();
			}
			
			
			

			// Set before checkNoData, so an empty result shows the favorites-specific text.
			noDataMsg=activity.getResources().getString(R.string.NoFavoriteMembers);

			dismissProgressDialog();
			data.clear();
	
			// Replaces the old contents in place, so the adapter, which wraps the same list, sees
			// the new members.
			data.addAll(l);
			listAdapter.notifyDataSetChanged();
			checkNoData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter wraps the shared data list and sends button clicks to this fragment's
		// onButtonClicked.
		listAdapter = new TeamMemberSimpleListAdapter(activity, data, this);
	}
	
	/**
	 * The constructor already calls init, so this second call sets the same title, flags and
	 * screen name again.
	 */
	public static FavoriteTeamMembersFragment createInstance() {
		FavoriteTeamMembersFragment fragment = new FavoriteTeamMembersFragment();
		fragment.init();
		return fragment;
	}

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.FavoriteMembers;
		this.showFilter=true;
		this.showSort=true;
		this.screenName = ScreenName.FAVORITES;
		
	
	}

	@Override
	public void onCellClicked(View v) {
		
	}

}
