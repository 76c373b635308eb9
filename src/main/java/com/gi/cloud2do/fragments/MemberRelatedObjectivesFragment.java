/*
 * Lists the objectives related to one team member and loads them through the app service on every
 * resume. The member ID comes from the TeamMemberID argument and stays 0 when that is absent, in
 * which case the request is still sent with 0. A receiver registered in onResume and unregistered
 * in onPause replaces the shared data list with the objectives from the reply and refreshes the
 * ObjectivesAdapter. An item's button opens the first KPI creation step on top of this screen.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.ObjectivesAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.Creation.CreateKPIStepOneFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Objective;
import com.gi.cloud2do.model.Objectives;

import java.util.List;

public class MemberRelatedObjectivesFragment extends ListBaseFragment implements OnButtonClickLinstener {

	private GetMemberRelatedObjectivesReceiver getMemberRelatedObjectivesReceiver;
	/**
	 * Stays 0 unless the arguments carry a TeamMemberID.
	 */
	private long memberID = 0;

	public MemberRelatedObjectivesFragment() {
		init();
	}

	@Override
	public void onCellClicked(View clickedView) {
	}

	/**
	 * Builds its result from the local KPI store, filtered by the filter data the application
	 * keeps under this class's full name.
	 */
	protected List<?> lookup() {
		return ((C2doApplication) activity.getApplication()).getC2doService().findLocalKPIS(((C2doApplication) activity.getApplication()).getFilterData(this.getClass().getName()));
	}

	@Override
	public void onButtonClicked(Object object) {
	
		// The object must be an Indicator. The creation screen is added over this one rather than
		// replacing it, so Back returns here. Its back-stack entry is named after
		// KPIDetailsFragment.
		CreateKPIStepOneFragment addKpiFrag = CreateKPIStepOneFragment.createInstance((Indicator)object);
		((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, addKpiFrag).addToBackStack(KPIDetailsFragment.class.getName())
		.commit();
	}

	@Override
	public void onButtonClicked(int buttonID, Object data) {

	}

	@Override
	public void onResume() {
		super.onResume();
		getMemberRelatedObjectivesReceiver = new GetMemberRelatedObjectivesReceiver();
		C2doUtilities.registerAppReceiver(activity, getMemberRelatedObjectivesReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberRelatedObjectives"));

		// Dismissed by the receiver when the objectives broadcast arrives.
		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService().startGetMemberRelatedObjectives(memberID);

	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(getMemberRelatedObjectivesReceiver);
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		// Shown by checkNoData when the list is empty after an error.
		noDataMsg = activity.getResources().getString(R.string.NoRelatedObjectives);
		checkNoData();
	}

	@Override
	public void onCreate(Bundle aConfigurations) {
		super.onCreate(aConfigurations);

		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID"))
			memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		listAdapter = new ObjectivesAdapter(activity, data, this);

	}

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.MemberRelatedObjectives;
	}

	/**
	 * Stores the ID in the arguments so that onCreate can restore it. init has already run in the
	 * constructor and runs again here before the arguments are set.
	 */
	public static Fragment createInstance(long memberID) {

		MemberRelatedObjectivesFragment frag = new MemberRelatedObjectivesFragment();
		frag.init();
		Bundle args = new Bundle(2);
		args.putLong("com.gi.cloud2do.extras.TeamMemberID", memberID);
		frag.setArguments(args);
		return frag;
	}

	private class GetMemberRelatedObjectivesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();

			// The broadcast must carry an Objectives object under this key, since getObjectives is
			// called on it directly.
			Objectives objectives = (Objectives) intent.getSerializableExtra("com.gi.cloud2do.extras.Objectives");
			noDataMsg = activity.getResources().getString(R.string.NoRelatedObjectives);

			// Clearing first makes each reply replace the list; for example, five objectives leave
			// data at size 5 whatever it held before.
			data.clear();
			List<Objective> objs = objectives.getObjectives();
			data.addAll(objs);

			Log.d(TAG, "Related Objectives size : " + data.size());

			listAdapter.notifyDataSetChanged();
			checkNoData();
		}

	}

}
