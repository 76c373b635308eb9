/*
 * Shows year-to-date indicators in a two-column grid of charts through KPIChartAdapter. onCreate
 * builds the adapter over the shared data list. onResume registers the receiver, refreshes the
 * grid layout, shows a progress dialog only when the parent MyKPISFragment is visible, and
 * requests the indicators with the stored filter. onPause unregisters the receiver. Each
 * GotYTDUserIndicators broadcast replaces the data list with the indicators in its extras, and
 * cell taps open detail or score-entry screens over the content frame.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIChartAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.EnterKPIScoreFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;

import java.util.List;

public class MyYTDKPISFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {

	private GetUserKPIsReceiver getUserKPIsReceiver;

	@Override
	public void onScreenFilterFired(FilterData filterData) {

		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetYRDUserIndicators(filterData);
	}

	@Override
	protected List<?> lookup() {

		// Reads local indicators with periods, filtered by the filter stored under this class's
		// name.
		return ((C2doApplication) activity.getApplication()).getC2doService().findLocalIndicatorsWithPeriods(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));

	}

	/**
	 * 
	 * To fire an event of a click on one of the cell buttons
	 *
	 */
	@Override
	public void onButtonClicked(final int viewID, final Object item) {


		// Every case adds its screen on top of this list. The status tap opens score entry
		// directly, without the complex-indicator or authorization checks that the gauge list
		// makes.
		BaseFragment changeFragment = null;

		switch (viewID) {
			case R.id.name:

				changeFragment = KPIDetailsFragment.createInstance((Indicator) item);

				break;
			case R.id.status:
				changeFragment = EnterKPIScoreFragment.createInstance((Indicator) item);

				break;

			case R.id.view:

				changeFragment = KPIDetailsFragment.createInstance((Indicator) item);

				break;

			default:

				break;
		}

		if (changeFragment != null)
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changeFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();

	}

	@Override
	public void init() {
		super.init();

		this.screenTitleID = R.string.MYKPI;

		this.showSort = true;
		this.lookup = true;
		showFilter = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		this.getUserKPIsReceiver = new GetUserKPIsReceiver();
		C2doUtilities.registerAppReceiver(activity, this.getUserKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotYTDUserIndicators"));

		// list is used here, so it must already exist when onResume runs. The grid is set again on
		// every resume.
		this.listAdapter.notifyDataSetChanged();

		list.setHasFixedSize(true);
		list.setLayoutManager(new GridLayoutManager(activity, 2));

		// The dialog depends on the parent's visibility, but the fetch below starts either way.
		if (getParentFragment() != null) {

			if ((getParentFragment() instanceof MyKPISFragment) && (getParentFragment().isVisible()))

				this.showProgressDialog();

		}


		((C2doApplication) activity.getApplication()).getC2doService().startGetYRDUserIndicators(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));

		// Clears the background of the parent view on every resume.
		parent.setBackground(null);

	}

	/**
	 * @see com.gi.cloud2do.fragments.ListBaseFragment#onErrorOccured()
	 */
	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		this.noDataMsg = activity.getResources().getString(R.string.NoKPIs);
		checkNoData();
	}

	@Override
	public void onPause() {
		super.onPause();

		activity.unregisterReceiver(getUserKPIsReceiver);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listAdapter = new KPIChartAdapter(this.activity, this.data);

		((KPIChartAdapter) this.listAdapter).setOnButtonClickLinstener(this);

	}

	@Override
	public void onCellClicked(View view) {

	}

	@Override
	public void onButtonClicked(Object item) {

	}

	/**
	 * Receives the year-to-date indicators and refreshes the list.
	 */
	private class GetUserKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the gauge receiver, there is no screen-name check, so every broadcast with
			// this action replaces the list.
			Log.d(TAG, "onReceive " + intent.getAction());
			MyYTDKPISFragment.this.dismissProgressDialog();
			final Indicators kpis = (Indicators) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicators");
			MyYTDKPISFragment.this.noDataMsg = MyYTDKPISFragment.this.activity.getResources().getString(R.string.NoKPIs);

			// data is cleared before addAll, so the list holds only the latest broadcast's
			// indicators.
			MyYTDKPISFragment.this.data.clear();

			List<Indicator> indicators = kpis.getIndicators();

			MyYTDKPISFragment.this.data.addAll(indicators);

			MyYTDKPISFragment.this.listAdapter.notifyDataSetChanged();

			checkNoData();
		}

	}

}
