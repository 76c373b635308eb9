package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Fragment for showing Team Objectives screen.
 * Implements OnScreenFilterFired for firing new filter to get Team Objectives accourding to the new saved filter.
 * Implements OnButtonClickLinstener for creating KPIDetailsFragment for the choosen KPI.
 */

public class TeamStrategyFragment extends PagerExpandableBaseFragment implements OnScreenFilterFired, OnButtonClickLinstener {

	/**
	 * Callback that fires when press on filter for Team Objectives, this method activate a service for
	 * getting new Team Objectives data acourding to filter values
	 * @param filterData new filter that user saved.
	 */
	@Override
	public void onScreenFilterFired(FilterData filterData) {
		// Each filter change refetches from the service; the spinner stays up until the receiver
		// below gets the reply.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetTeamObjectives(filterData);
	}

	/**
	 * The adapter is rebuilt and reattached, not just notified, so the pager recreates every page
	 * from the current groups after the base class handles the sort.
	 */
	@Override
	public void onScreenSortFired(int field, int order) {
		super.onScreenSortFired(field, order);
		mDemoCollectionPagerAdapter = new CollectionPagerAdapter(
				activity, getChildFragmentManager(), groups,
				3, this);
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
		mDemoCollectionPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * createInstance calls init() again after this, so init() must stay safe to run twice.
	 */
	public TeamStrategyFragment() {
		super();
		init();
	}

	GOTTeamObjectivessReceiver gotTeamObjectivessReceiver;

	@Override
	public void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		activity.unregisterReceiver(gotTeamObjectivessReceiver);
	}
	@Override
	public void onResume(){
		super.onResume();
		// A fresh receiver each resume, so onPause always unregisters the one registered last.
		gotTeamObjectivessReceiver = new GOTTeamObjectivessReceiver();
		C2doUtilities.registerAppReceiver(activity, 
				gotTeamObjectivessReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.GotTeamObjectives"));
		// Every resume refetches, using the filter saved under this class's name.
		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService()
			.startGetTeamObjectives(((C2doApplication) activity.getApplication()).getFilterData(getClass().getName()));
	}

	@Override
	public void onButtonClicked(int id, Object object) {


	}
	
	/**
	 * Registered in onResume and removed in onPause, so replies that arrive while paused are not
	 * handled.
	 */
	private class GOTTeamObjectivessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
			// The spinner is dismissed even when the extra is missing.
			dismissProgressDialog();

			Groups team = (Groups) intent
					.getSerializableExtra("com.gi.cloud2do.extras.TeamObjectives");
			noDataMsg = activity.getResources().getString(R.string.NoTeamObjectives);
			// A null payload leaves the current groups and pages as they were.
			if (team != null) {
				// Cleared and refilled in place so the same list object passed to the adapters
				// stays current.
				groups.clear();
				groups.addAll(team.getGroups());
				Log.d(BaseFragment.TAG, "Team Objectives : " + team.getGroups().size());

				mDemoCollectionPagerAdapter = new CollectionPagerAdapter(
						activity, getChildFragmentManager(), groups,
						3, TeamStrategyFragment.this);
				mViewPager.setAdapter(mDemoCollectionPagerAdapter);
				mDemoCollectionPagerAdapter.notifyDataSetChanged();
				// Icons are set again after the adapter changes, so the tabs built for it get them
				// too.
				createTabIcons();
				checkNoData();
			}

		}
		
	}

	/**
	 * When there is no data to show.
	 */
	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		noDataMsg = getResources().getString(R.string.NoTeamObjectives);
    	checkNoData();
	}

	/**
	 * init screen parameters for sort, filter...
	 */
	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.TeamObjectives;
		showSort = true;
		affectTitle = true;
		showFilter = true;
	}

	/**
	 * Create instance of new TeamStrategyFragment.
	 * @return new instance of TeamStrategyFragment
     */
	public static TeamStrategyFragment createInstance() {
		TeamStrategyFragment fragment = new TeamStrategyFragment();
		// The constructor already ran init(); this second call repeats it.
		fragment.init();

		return fragment;
	}
	@Override
	public void onCellClicked(View cell) {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_pager,
				container, false);
		initilaizeView(rootView);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		// Reads mViewPager, so it must come after initilaizeView.
		tabLayout.setupWithViewPager(mViewPager);
		createTabIcons();
		checkNoData();
		return rootView;
	}

	/**
	 * Create new CollectionPagerAdapter with TeamObjectives List
	 * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDemoCollectionPagerAdapter = new CollectionPagerAdapter(
				activity, getChildFragmentManager(), groups,
				3, this);
	}

	/**
	 * Callback that fires when KPI is pressed and create the KPIDetailsFragment
	 * @param object KPI
     */
	@Override
	public void onButtonClicked(Object object) {
		// Objects other than Indicator are ignored. The details screen is added over this one and
		// put on the back stack, so Back removes it.
		if (object instanceof Indicator) {
			KPIDetailsFragment kpiDetailsFragment = KPIDetailsFragment
					.createInstance((Indicator)object);
			((C2DoMainActivity)activity).getSupportFragmentManager()
					.beginTransaction().add(R.id.content_frame, kpiDetailsFragment)
					.addToBackStack(KPIDetailsFragment.class.getName())
					.commit();
		}
	}
}
