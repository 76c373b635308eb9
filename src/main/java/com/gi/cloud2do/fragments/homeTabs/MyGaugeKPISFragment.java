/*
 * Shows the user's indicators as a two-column grid of gauges that the application service fetches
 * and returns by broadcast. onCreate builds a KPIGaugeAdapter over the shared data list, with the
 * gauge width taken from the screen width. onResume registers the receiver and starts a fetch
 * using the filter stored under this class's name, and onPause unregisters it, so results are only
 * received between those two calls. The receiver drops broadcasts tagged for other screens,
 * refills data from DataHolder and updates the empty-state view. Taps inside a grid cell come back
 * through onButtonClicked and open a detail or score-entry screen in the main activity's content
 * frame.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIGaugeAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.Creation.SelectKPICreationTypeFragment;
import com.gi.cloud2do.fragments.EnterKPIScoreFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.DataHolder;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.List;

public class MyGaugeKPISFragment extends ListBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired
{

	/**
	 * A new instance is created in every onResume, and the same instance is unregistered in
	 * onPause.
	 */
	private GetUserKPIsReceiver getUserKPIsReceiver;

	@Override
	public void onScreenFilterFired(FilterData filterData) {

		// The dialog stays up until GetUserKPIsReceiver dismisses it when the filtered result
		// arrives.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetUserIndicators(null, getClass().getName(), filterData);
	}

	@Override
	protected List<?> lookup() {

		// Uses the filter stored under this class's name, which is the same key onResume uses for
		// the remote fetch, so local and remote results are filtered alike.
		return ((C2doApplication) activity.getApplication()).getC2doService().findLocalKPIS(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));

	}

	@Override
	public void onButtonClicked(final int viewID, final Object item) {

		// viewID is the id of the view tapped inside a cell, and item is the Indicator bound to
		// that cell.
		switch (viewID) {
		case R.id.name:

			// The name and view taps both add the details screen on top of this list rather than
			// replacing it, so going back returns to the list as it was.
			BaseFragment changeFragment = KPIDetailsFragment.createInstance((Indicator) item);

			if (changeFragment != null)
				((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changeFragment).addToBackStack(MyKPISFragment.class.getName())
						.commit();

			break;
		case R.id.status:
			changeFragment = null;

			final Indicator indicator = (Indicator) item;

			// getComplex returns a Boolean, so null counts as not complex. Complex indicators open
			// nothing here; their sub-indicators are requested instead and arrive asynchronously.
			if (indicator.getComplex() != null && indicator.getComplex()) {
				showProgressDialog();
				((C2doApplication) activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
				changeFragment = null;
			} else {
				// Score entry opens only when this authorization check returns true; otherwise
				// changeFragment stays null and nothing is opened.
				if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
					changeFragment = EnterKPIScoreFragment.createInstance(indicator);

				}
			}

			// Unlike the detail taps, score entry replaces the content frame, so this list is
			// removed until the user goes back.
			if (changeFragment != null)
				((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, changeFragment).addToBackStack(MyKPISFragment.class.getName())
						.commit();

			break;

		case R.id.view:

			changeFragment = KPIDetailsFragment.createInstance((Indicator) item);

			if (changeFragment != null)
				((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changeFragment).addToBackStack(MyKPISFragment.class.getName())
						.commit();

			break;

		default:

			break;
		}

	}

	@Override
	public void onCellClicked(View view) {

	}

	@Override
	public void onButtonClicked(Object item) {

	}

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with the registration in onResume.
		activity.unregisterReceiver(getUserKPIsReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();

		getUserKPIsReceiver = new GetUserKPIsReceiver();
		C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotUserIndicators"));

		// noDataLL is cleared before each fetch. The receiver sets it again only when the result
		// is empty and no filter is stored.
		this.noDataLL = null;
		((C2doApplication) activity.getApplication()).getC2doService().startGetUserIndicators(null, getClass().getName(),
				((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
	}

	/**
	 * @see com.gi.cloud2do.fragments.ListBaseFragment#onErrorOccured(java.lang
	 *      .String, int, int)
	 */
	@Override
	protected void onErrorOccured(final String intent, final int message, final int error) {
		super.onErrorOccured(intent, message, error);

		// Only errors for the GetUserIndicators action switch the empty message to NoKPIs and
		// re-evaluate the empty state. Other actions get only the base handling.
		if ("com.gi.cloud2do.release.action.GetUserIndicators".equals(intent)) {
			this.noDataMsg = activity.getResources().getString(R.string.NoKPIs);
			checkNoData();
		}
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_list_create_btn, container, false);

		noData = (TextView) view.findViewById(R.id.noData);
		noData.setText(noDataMsg);

		// The create button opens the KPI creation type chooser on top of the current screen.
		view.findViewById(R.id.createKPI).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View clickedView) {

				final SelectKPICreationTypeFragment changeFragment = new SelectKPICreationTypeFragment();
				((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changeFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();

			}
		});

		list = (RecyclerView) view.findViewById(R.id.list);

		list.setAdapter(this.listAdapter);

		list.setHasFixedSize(true);

		list.setLayoutManager(new GridLayoutManager(activity, 2));
		list.setHasFixedSize(true);

		// The progress dialog is shown only while the parent MyKPISFragment is visible. The fetch
		// starts in onResume either way.
		if (getParentFragment() != null) {
			// showProgressDialog is skipped when the parent is missing, is another type, or is not
			// visible.
			if ((getParentFragment() instanceof MyKPISFragment) && (getParentFragment().isVisible()))

				showProgressDialog();
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = this.activity.getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);

		// each gauge is sized to a third of the screen width
		int width = size.x / 3;

		// For example, a display 1080 pixels wide gives width 360. Integer division drops any
		// remainder, so 1081 also gives 360.
		this.listAdapter = new KPIGaugeAdapter(this.activity, this.data, width);

		((KPIGaugeAdapter) this.listAdapter).setOnButtonClickLinstener(this);

	}

	@Override
	public void init() {
		super.init();

		// lookup enables the local lookup() path, and registerComplexKpisReceiver concerns the
		// complex-indicator replies requested from onButtonClicked.
		screenTitleID = R.string.MYKPI;
		screenName = ScreenName.MY_KPI;
		showSort = true;
		lookup = true;
		registerComplexKpisReceiver = true;
		showFilter = true;

	}

	/**
	 * Receives the user's indicators meant for this screen and refreshes the
	 * list.
	 */
	private class GetUserKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The same action can carry indicators meant for other screens. Only broadcasts whose
			// screen-name extra equals this class's name are handled, and a missing extra is
			// ignored.
			if ((intent.getStringExtra("com.gi.cloud2do.extras.ScreenName") == null) || (!intent.getStringExtra("com.gi.cloud2do.extras.ScreenName").equals(MyGaugeKPISFragment.class.getName())))
				return;
			MyGaugeKPISFragment.this.dismissProgressDialog();

			MyGaugeKPISFragment.this.noDataMsg = activity.getResources().getString(R.string.NoKPIs);

			// The indicators are taken from the DataHolder singleton, not from the intent. A null
			// value leaves data empty after the clear.
			final Indicators kpis = (Indicators) DataHolder.getInstance().retrieve("com.gi.cloud2do.extras.Indicators");

			MyGaugeKPISFragment.this.data.clear();

			if (kpis != null) {
				Log.d(TAG, "team member indicators size : " + kpis.getIndicators().size());
				for (final Indicator indicator : kpis.getIndicators()) {

					MyGaugeKPISFragment.this.data.add(indicator);

					MyGaugeKPISFragment.this.listAdapter.notifyDataSetChanged();
				}
			}

			Log.d(TAG, "team member indicators size data : " + MyGaugeKPISFragment.this.data.size());
			// If the result is empty and no filter is stored, noDataLL points at the layout's
			// empty-state view for checkNoData. If a filter is set, noDataLL stays null.
			if (MyGaugeKPISFragment.this.data.size() == 0) {

				if (((C2doApplication) activity.getApplication()).getFilterData(MyGaugeKPISFragment.this.getClass().getName()) == null)
					MyGaugeKPISFragment.this.noDataLL = getView().findViewById(R.id.noDataLL);
				else
					MyGaugeKPISFragment.this.noDataLL = null;
			}

			MyGaugeKPISFragment.this.listAdapter.notifyDataSetChanged();
			checkNoData();
		}

	}


}
