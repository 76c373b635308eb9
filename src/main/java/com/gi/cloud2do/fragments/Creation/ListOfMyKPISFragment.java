/*
 * Lists the user's existing indicators so one can be opened for editing. On each resume, a
 * receiver for the all-user-indicators broadcast is registered, a progress dialog is shown, and
 * the application's service is asked for the indicators using the filter stored under this class's
 * name. A new screen filter repeats the same request with the new filter. The receiver takes the
 * result from the shared DataHolder, replaces the list contents in place, refreshes the adapter
 * and updates the empty-list message. Tapping an item opens the first creation step for that
 * indicator, but only when the edit-authorization check passes.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIsListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.DataHolder;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;

import java.util.ArrayList;
import java.util.List;

public class ListOfMyKPISFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {

	private GetUserKPIsReceiver getUserKPIsReceiver;

	@Override
	public void onCellClicked(View v) {
	}

	/**
	 * Calling init here sets the title and list flags before any lifecycle method runs.
	 */
	public ListOfMyKPISFragment() {
		this.init();
	}

	@Override
	public void onScreenFilterFired(FilterData value) {
		// The dialog stays up until GetUserKPIsReceiver gets the response broadcast and dismisses
		// it.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService()
				.startGetAllUserIndicators(null, getClass().getName(), value);

	}

	@Override
	public void onResume() {
		super.onResume();
		getUserKPIsReceiver = new GetUserKPIsReceiver();
		C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.GotAllUserIndicators"));
		// The filter is looked up under the same class name that is passed as the request's
		// caller, so each screen keeps its own filter.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService()
				.startGetAllUserIndicators(null, getClass().getName(),
				((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));
	}

	@Override
	public void onPause() {
		super.onPause();
		// This undoes the registration made in onResume with the same receiver instance.
		activity.unregisterReceiver(getUserKPIsReceiver);
	}

	@Override
	protected void onErrorOccured(String action, int errorCode, int errorType) {
		super.onErrorOccured(action, errorCode, errorType);
		// Only errors for the get-all-user-indicators action switch the screen to the no-KPIs
		// message. Other actions are handled by the superclass alone.
		if (action != null && "com.gi.cloud2do.release.action.GetAllUserIndicators".equals(action)) {
			noDataMsg = activity.getResources().getString(R.string.NoKPIs);
			checkNoData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		// The adapter holds the inherited data list. The receiver later edits that same list, so
		// the list object must never be replaced.
		listAdapter = new KPIsListAdapter(activity, data, this);
	}

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.EditExistingKPI;
		lookup = false;
		showSort = true;
		showFilter = true;
	}

	//
	// Receiver Classes
	//
	private class GetUserKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			// The indicators come from the DataHolder singleton under this key, not from the
			// intent's extras.
			Indicators result = (Indicators) DataHolder.getInstance().retrieve("com.gi.cloud2do.extras.Indicators");
			noDataMsg = activity.getResources().getString(R.string.NoKPIs);
			// Clearing and then adding keeps the list object the adapter holds, so
			// notifyDataSetChanged shows the new contents.
			data.clear();
			List<Indicator> indicators = result.getIndicators();
			data.addAll(indicators);
			listAdapter.notifyDataSetChanged();
			checkNoData();
		}

	}

	@Override
	public void onButtonClicked(int id, Object item) {
	}

	@Override
	public void onButtonClicked(Object item) {
		Indicator indicator = (Indicator) item;
		// Only open the editor when editing indicators is allowed
		if (C2doUtilities.checkIndicatorAllowEditAuthorization((AppCompatActivity) getActivity(),
				R.string.notAllowedToEditKpi)) {
			// The editor is seeded with the tapped indicator. Its back-stack entry is named after
			// KPIDetailsFragment.
			CreateKPIStepOneFragment createStepOne = CreateKPIStepOneFragment.createInstance(indicator);
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, createStepOne).addToBackStack(KPIDetailsFragment.class.getName())
					.commit();
		}
	}

	@Override
	protected List<?> lookup() {
		// A fresh empty list is returned on every call.
		return new ArrayList<>();
	}

}
