/*
 * Shows a team member's score history as a list of charts and lets a single score be deleted after
 * confirmation. onResume registers three broadcast receivers. When a member came in the arguments,
 * it also asks the app service for the history by the member's team ID, and the history receiver
 * replaces the shared data list and refreshes the adapter. A confirmed delete records the score in
 * deletedIndicatorScores before starting the service call, and the delete receiver then removes
 * every recorded score from data. All three receivers are unregistered in onPause, so broadcasts
 * arriving while paused are not handled here.
 */
package com.gi.cloud2do.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.KPIChartAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.ScoreDetail;

import java.util.ArrayList;
import java.util.List;

public class MemberPerformanceHistoryFragment extends ListBaseFragment implements OnButtonClickLinstener {

	TeamMember member;
	private GetMemperPerformanceHistoryReceiver getMemberPerformanceHistoryReceiver;
	private GetPPIDetailsReceiver getPPIDetailsReceiver;
	/**
	 * Scores the user confirmed for deletion. The delete receiver drops them from data with
	 * removeAll, which matches by ScoreDetail equality. The list is not cleared afterwards, so
	 * later delete broadcasts remove earlier scores again, which has no effect once they are gone.
	 */
	List<ScoreDetail> deletedIndicatorScores = new ArrayList<ScoreDetail>();

	DeleteKPIScoreReceiver deleteKPIScoreReceiver;

	@Override
	public void onCellClicked(View clickedCell) {
	}

	@Override
	public void onButtonClicked(Object data) {
	}

	/**
	 * The button ID is ignored, and data must be a ScoreDetail or the casts in the dialog callback
	 * throw. Choosing "no" closes the dialog without changing anything.
	 */
	@Override
	public void onButtonClicked(int buttonID, final Object data) {
		// asks for confirmation before deleting the score
		new AlertDialog.Builder(activity).setTitle(getResources().getString(R.string.Warning)).setMessage(getResources().getString(R.string.WarningDeleteMSG))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Recorded before the service call so that the delete receiver knows which
						// row to drop when the broadcast comes back.
						deletedIndicatorScores.add((ScoreDetail) data);
						// Dismissed again in DeleteKPIScoreReceiver once the delete broadcast
						// arrives.
						showProgressDialog();
						((C2doApplication) activity.getApplication()).getC2doService().startDeleteIndicatorScore(((ScoreDetail) data).getId());

					}
				}).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this key member stays null, and onResume then skips filling and loading.
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMember"))
			member = (TeamMember) getArguments().getSerializable("com.gi.cloud2do.extras.TeamMember");

		// The adapter wraps the shared data list, so receivers mutate data and call
		// notifyDataSetChanged rather than building a new adapter.
		listAdapter = new KPIChartAdapter(activity, data);

	}

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.PerformanceHistory;
		registerComplexKpisReceiver = true;

	}

	/**
	 * Puts the member into the arguments, where onCreate reads it back, including when the system
	 * recreates the fragment. init runs before the arguments are attached.
	 */
	public static MemberPerformanceHistoryFragment createInstance(TeamMember member) {
		MemberPerformanceHistoryFragment fragment = new MemberPerformanceHistoryFragment();

		Bundle args = new Bundle(2);
		fragment.init();

		args.putSerializable("com.gi.cloud2do.extras.TeamMember", member);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh receiver is made on each resume and paired with the unregister in onPause.
		deleteKPIScoreReceiver = new DeleteKPIScoreReceiver();
		C2doUtilities.registerAppReceiver(activity, deleteKPIScoreReceiver, new IntentFilter("com.gi.cloud2do.release.action.DeletedIndicatorScore"));

		getMemberPerformanceHistoryReceiver = new GetMemperPerformanceHistoryReceiver();
		C2doUtilities.registerAppReceiver(activity, getMemberPerformanceHistoryReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberPerformanceHistory"));

		getPPIDetailsReceiver = new GetPPIDetailsReceiver();
		C2doUtilities.registerAppReceiver(activity, getPPIDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));

		// The history request is keyed by the member's team ID, not by a member ID.
		if (member != null) {

			fillMemberData();

			showProgressDialog();
			((C2doApplication) activity.getApplication()).getC2doService().startGetMemberPerformanceHistory(member.getTeamID());

		}

	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		// Sets the no-history text before checkNoData, so an error with an empty list shows that
		// message.
		noDataMsg = getResources().getString(R.string.NoHistory);
		checkNoData();
	}

	private void fillMemberData() {
		View memberView = getView();
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(getMemberPerformanceHistoryReceiver);
		activity.unregisterReceiver(getPPIDetailsReceiver);
		activity.unregisterReceiver(deleteKPIScoreReceiver);
	}

	private class GetMemperPerformanceHistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());

			dismissProgressDialog();
			Bundle extras = intent.getExtras();
			// The broadcast must carry an Indicators object under this key, because getIndicators
			// is called on it directly.
			Indicators indicators = (Indicators) extras.getSerializable("com.gi.cloud2do.extras.ScoreHistory");
			noDataMsg = getResources().getString(R.string.NoHistory);
			// Clearing before addAll makes each reply replace the list rather than append to it.
			data.clear();
			data.addAll(indicators.getIndicators());

			listAdapter.notifyDataSetChanged();
			checkNoData();
			// The comment view follows the list: zero indicators hide it, and one or more show it.
			if (data != null && data.size() == 0)
				comment.setVisibility(View.GONE);
			else
				comment.setVisibility(View.VISIBLE);

		}
	}

	private class GetPPIDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	private class DeleteKPIScoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			// The intent's extras are not read, so any delete broadcast drops all recorded scores
			// from the list.
			data.removeAll(deletedIndicatorScores);
			listAdapter.notifyDataSetChanged();
			checkNoData();

		}
	}

}
