/*
 * Lists the user's favorite KPIs. onResume registers a receiver for the favorites broadcast and
 * asks the application's service for favorites, using the filter stored for this class name. The
 * receiver replaces data with the indicators in the broadcast and refreshes the list. A filter
 * change asks the service again with the new FilterData. The receiver is unregistered in onPause,
 * so results that arrive while the screen is paused are not delivered, and a tapped KPI opens its
 * details screen.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIsListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.List;

public class FavoriteKPISFragment extends ListBaseFragment implements OnButtonClickLinstener,OnScreenFilterFired {

	private GetFavoriteKPIsReceiver getUserKPIsReceiver;
	

	@Override
	public void onScreenFilterFired(FilterData fd) {

		showProgressDialog();
		((C2doApplication)activity.getApplication()).getC2doService().startGetUserFavoriteIndicators(fd);
	}
	
	

	public FavoriteKPISFragment() {
		// Runs in the constructor, so the title, the sort and filter flags and the screen name are
		// set before the fragment is attached.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		((C2DoMainActivity) getActivity()).setSelectedItem(5);
		// A new receiver is registered on each resume and paired with the unregister in onPause,
		// so at most one is registered at a time.
		getUserKPIsReceiver = new GetFavoriteKPIsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.gi.cloud2do.release.action.GotFavoritedKpis");
		// Only broadcasts sent by this app are delivered.
		C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver, filter);
		// The receiver dismisses this dialog when results arrive.
		showProgressDialog();
		((C2doApplication)activity.getApplication()).getC2doService().startGetUserFavoriteIndicators(((C2doApplication)activity.getApplication()).getFilterData(this.getClass().getName()));

	}
	

	
	
	
	
	
	
	/**
	 * Treats data as an Indicator and swaps in its details screen. The transaction is added to the
	 * back stack, so Back returns to this list.
	 */
	public void onButtonClicked(Object data) {

		KPIDetailsFragment f = KPIDetailsFragment
				.createInstance((Indicator) data);
		((C2DoMainActivity) activity).getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, f)
				.addToBackStack(KPIDetailsFragment.class.getName()).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(getUserKPIsReceiver);
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		// Sets the favorites-specific message before checkNoData runs, so an empty list after an
		// error shows that text.
		noDataMsg = activity.getResources().getString(R.string.NoFavoriteKPIS);
		checkNoData();
	}

	private class GetFavoriteKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
			Indicators indicators = (Indicators) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicators");
		
			// Set before checkNoData, so an empty result shows the favorites message instead of
			// the generic one.
			noDataMsg = activity.getResources().getString(
					R.string.NoFavoriteKPIS);
			data.clear();
			List<Indicator> indicatorsList=indicators.getIndicators();
		
			data.addAll(indicatorsList);
			listAdapter.notifyDataSetChanged();
			checkNoData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.view.Display display = activity.getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The adapter wraps the shared data list and reports clicks back to this fragment through
		// the button listener.
		listAdapter = new KPIsListAdapter(activity, data, this);
	}

	@Override
	public void init() {
		super.init();
		this.screenTitleID = R.string.FavoriteKPIs;
		this.showSort = true;
		this.showFilter=true;
		this.screenName = ScreenName.FAVORITES;
		
	}
	@Override
	public void onButtonClicked(int buttonID, Object data) {
		
	}

	@Override
	public void onCellClicked(View v) {
		
	}

}
