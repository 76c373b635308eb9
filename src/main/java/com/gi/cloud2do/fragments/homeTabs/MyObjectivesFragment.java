/*
 * Shows the user's perspectives as pages of a view pager, and each CollectionPagerAdapter is built
 * with 3 as its count argument. onResume registers GOTAllPrespectivesReceiver and requests all
 * perspectives with the stored filter, and onPause unregisters it. The receiver copies the
 * received groups into the shared groups list and rebuilds the adapter. A filter change
 * re-requests the data, and a sort change rebuilds the adapter over the same list. Tapping an
 * Indicator opens its details.
 */
package com.gi.cloud2do.fragments.homeTabs;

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
import com.gi.cloud2do.adapter.CollectionPagerAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Groups;

public class MyObjectivesFragment extends PagerExpandableBaseFragment implements OnButtonClickLinstener, OnScreenFilterFired {

	/**
	 * Created anew on every resume and unregistered in onPause.
	 */
	GOTAllPrespectivesReceiver gotAllPrespectivesReceiver;

	@Override
	public void onScreenFilterFired(FilterData filterData) {

		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetAllPrespectives(filterData);
	}

	@Override
	public void onScreenSortFired(int sortCriterea, int sortType) {

		super.onScreenSortFired(sortCriterea, sortType);

		// After super.onScreenSortFired returns, the pager gets a fresh adapter over the same
		// groups list.
		mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), groups, 3, this);
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
		mDemoCollectionPagerAdapter.notifyDataSetChanged();
	}

	public static MyObjectivesFragment createInstance() {
		final MyObjectivesFragment changeFragment = new MyObjectivesFragment();
		changeFragment.init();
		return changeFragment;
	}

	@Override
	public void onResume() {
		super.onResume();

		this.gotAllPrespectivesReceiver = new GOTAllPrespectivesReceiver();

		// IntentFilter matches the action string exactly, so this spelling must equal the one the
		// service broadcasts.
		C2doUtilities.registerAppReceiver(activity, this.gotAllPrespectivesReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotAllPrespectoves"));

		// Unlike the KPI lists, the dialog is shown on every resume, whatever the parent.
		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService().startGetAllPrespectives(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));

	}

	@Override
	public void onPause() {
		super.onPause();

		activity.unregisterReceiver(this.gotAllPrespectivesReceiver);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This first adapter exists before the pager view. The receiver and sort handling later
		// replace it.
		this.mDemoCollectionPagerAdapter = new CollectionPagerAdapter(activity, getChildFragmentManager(), this.groups, 3, this);

	}

	@Override
	public void onCellClicked(View view) {

	}

	@Override
	public void onButtonClicked(int viewID, Object item) {

	}

	@Override
	public void onButtonClicked(Object item) {
		// Items of other types are ignored.
		if (item instanceof Indicator) {

			final BaseFragment changeFragment = KPIDetailsFragment.createInstance((Indicator) item);
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changeFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();

		}
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		// The message is set before checkNoData so that the empty state shows it.
		noDataMsg = getResources().getString(R.string.NoPrespecives);
		checkNoData();

	}

	@Override
	public void init() {
		super.init();

		this.affectTitle = true;
		showFilter = true;
		screenTitleID = R.string.MyObjectives;
		showSort = true;

	}

	/**
	 * Receives all perspectives and rebuilds the pager with them.
	 */
	private class GOTAllPrespectivesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			MyObjectivesFragment.this.dismissProgressDialog();
			MyObjectivesFragment.this.noDataMsg = MyObjectivesFragment.this.getResources().getString(R.string.NoPrespecives);

			// Here the data comes from the intent's serializable extra. A null extra leaves groups
			// and the adapter untouched, but checkNoData still runs.
			final Groups prespectives = (Groups) intent.getSerializableExtra("com.gi.cloud2do.extras.Prespectives");

			if (prespectives != null)
				Log.d(TAG, "My Objectives : " + prespectives.getGroups().size());

			if (prespectives != null) {

				// groups is cleared and refilled in place, so the new adapter below sees the same
				// list object.
				MyObjectivesFragment.this.groups.clear();
				MyObjectivesFragment.this.groups.addAll(prespectives.getGroups());

				mDemoCollectionPagerAdapter = new CollectionPagerAdapter(MyObjectivesFragment.this.activity, getChildFragmentManager(), MyObjectivesFragment.this.groups, 3,
						MyObjectivesFragment.this);
				mViewPager.setAdapter(mDemoCollectionPagerAdapter);
				mDemoCollectionPagerAdapter.notifyDataSetChanged();
			}
			checkNoData();
		}

	}

}
