/*
 * Shows one team member's profile header and KPI list, loading both through the application
 * service and taking the results from broadcasts. onResume registers two receivers, marks the
 * expected endpoints as pending in receivedEndpoints, shows a progress dialog and starts the
 * details and indicator requests; onPause unregisters both receivers. A memberID of 0 selects the
 * current-user variant of each request, and any other id asks for that member. The details
 * receiver stores the member and fills the header through fillMemberData, while the KPI receiver
 * rebuilds the shared data list behind the adapter. Header buttons and list rows push other
 * fragments into content_frame.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIPerformanceAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.AllJobCompetenciesFragment;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.fragments.MemberOtherKPISFragment;
import com.gi.cloud2do.fragments.MemberPerformanceHistoryFragment;
import com.gi.cloud2do.fragments.MemberRelatedObjectivesFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.DataHolder;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.List;

public class TeamMemberDetailsFragment extends ListBaseFragment implements View.OnClickListener, OnButtonClickLinstener {
	private TeamMember member;
	private GetTeamMemberDetailsReceiver getDetailsReceiver;
	private GetUserKPIsReceiver getUserKPIsReceiver;
	/**
	 * Stays -1 until onCreate reads the id argument; 0 stands for the current user in onResume,
	 * reload, lookup, onClick and the details receiver.
	 */
	private long memberID = -1;

	public TeamMemberDetailsFragment() {
		super();
		init();
	}

	/**
	 * The id travels in the fragment arguments under the TeamMemberID key, which onCreate reads
	 * back, so it is kept when the fragment is re-created.
	 */
	public static TeamMemberDetailsFragment createInstance(long pMemberID) {
		TeamMemberDetailsFragment fragment = new TeamMemberDetailsFragment();
		fragment.init();
		Bundle bundle = new Bundle(2);
		bundle.putLong("com.gi.cloud2do.extras.TeamMemberID", pMemberID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void init() {
		super.init();
		affectTitle = true;
		if (memberID == 0) {
			lookup = true;
		}
		favType = Favoriteype.MEMBER;
		// favoriteItem is set again in the details receiver once the member has been loaded.
		if (member != null) {
			favoriteItem = member;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_teammember_details, container, false);
		rootView.findViewById(R.id.otherKpis).setOnClickListener(this);
		noData = (TextView) rootView.findViewById(R.id.noDataTextView);
		rootView.findViewById(R.id.teamMembers).setOnClickListener(this);
		rootView.findViewById(R.id.jobCompetencies).setOnClickListener(this);
		rootView.findViewById(R.id.relatedObjectives).setOnClickListener(this);
		rootView.findViewById(R.id.performanceHistory).setOnClickListener(this);
		setupAddToFavorite(rootView);
		list = (RecyclerView) rootView.findViewById(R.id.list);
		list.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		list.setLayoutManager(layoutManager);
		list.setAdapter(listAdapter);
		return rootView;
	}

	@Override
	public void onButtonClicked(int pButtonID, Object pItem) {
	}

	/**
	 * Rows built from the managed team performance carry a managedTeamPerformanceName and open
	 * nothing; only regular indicators open KPIDetailsFragment, which is added over this fragment
	 * rather than replacing it.
	 */
	@Override
	public void onButtonClicked(Object pItem) {
		Indicator ind = (Indicator) pItem;
		if (ind.getManagedTeamPerformanceName() == null) {
			FragmentManager fragmentManager = ((C2DoMainActivity) activity).getSupportFragmentManager();
			KPIDetailsFragment detailsFragment = KPIDetailsFragment.createInstance(ind);
			fragmentManager.beginTransaction().add(R.id.content_frame, detailsFragment).addToBackStack(KPIDetailsFragment.class.getName()).commit();
		}
	}

	@Override
	public void onCellClicked(View requestingView) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A serialized TeamMember under its own key is read if present; createInstance only stores
		// the id, so in that path member stays null until the details broadcast arrives.
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMember")) {
			member = (TeamMember) getArguments().getSerializable("com.gi.cloud2do.extras.TeamMember");
		}
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID")) {
			memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
		}
		// The adapter wraps the shared data list here, and onCreateView, which runs later,
		// attaches it to the RecyclerView.
		listAdapter = new KPIPerformanceAdapter(activity, data, this);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		switch (v.getId()) {
		case R.id.otherKpis:

			// Each branch builds a target only when checkAccount() returns false; otherwise
			// fragment stays null and nothing is committed.
			if (checkAccount() == false) {
				fragment = MemberOtherKPISFragment.createInstance(memberID);
			}

			break;
		case R.id.jobCompetencies:
			// Job competencies also need the member's name, so a click before the details have
			// arrived does nothing.
			if (checkAccount() == false && member != null) {
				fragment = AllJobCompetenciesFragment.createInstance(memberID, member.getName());
			}
			break;
		case R.id.relatedObjectives:
			AccountType currentAccount = AccountType.NULL;
			// If the account lookup throws, currentAccount stays NULL, the STANDARD test fails and
			// the checkAccount path is taken.
			try {
				currentAccount = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
			} catch (UserNotFoundException e) {
				e.printStackTrace();
			}
			// Standard accounts are asked to upgrade instead of opening related objectives
			if (AccountType.STANDARD.ordinal() == currentAccount.ordinal()) {
				openUpgrade();
			} else {
				if (checkAccount() == false) {
					fragment = MemberRelatedObjectivesFragment.createInstance(memberID);
				}
			}

			break;
		case R.id.performanceHistory:
			if (checkAccount() == false) {
				// Receives the member object rather than the id, and that object is null until the
				// details broadcast has been handled.
				fragment = MemberPerformanceHistoryFragment.createInstance(member);
			}
			break;
		case R.id.teamMembers:
			if (checkAccount() == false) {
				// An id of 0 uses the no-argument factory, which leaves TeamMembersFragment at its
				// default memberID of 0.
				if (memberID == 0) {
					fragment = TeamMembersFragment.createInstance();
				} else {
					fragment = TeamMembersFragment.createInstance(memberID);
				}
			}

			break;
		}
		if (fragment != null) {
			// Header navigation replaces the content, unlike row clicks, which add on top; both
			// push onto the back stack under the target's class name.
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
		}

	}

	/**
	 * Registered for both the member and current-member details actions, so a single handler
	 * serves either request.
	 */
	private class GetTeamMemberDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
			hideReloadView();
			getView().findViewById(R.id.data).setVisibility(View.VISIBLE);
			// The action name is the same key that onResume put as false, which marks this
			// endpoint as answered.
			receivedEndpoints.put(intent.getAction(), true);
			dismissProgressDialog();
			TeamMember result = (TeamMember) intent.getSerializableExtra("com.gi.cloud2do.extras.TeamMember");
			if (result != null) {
				// memberID 0 stands for the current user
				if (memberID == result.getTeamID() || memberID == 0) {
					member = result;
					favoriteItem = member;
					fillMemberData();
				}
			}
		}
	}

	@Override
	protected List<?> lookup() {
		if (memberID == 0) {
			return ((C2doApplication) activity.getApplication()).getC2doService().findLocalKPIS(null);
		}
		return super.lookup();
	}

	@Override
	protected void reload() {
		super.reload();
		showProgressDialog();
		if (memberID == 0) {
			((C2doApplication) activity.getApplication()).getC2doService().startGetCurrentMemberDetails();
		} else {
			((C2doApplication) activity.getApplication()).getC2doService().startGetMemberDetails(memberID);
		}
	}

	@Override
	protected void onErrorOccured(String action, int errorCode, int errorResultReceiverCode) {
		super.onErrorOccured(action, errorCode, errorResultReceiverCode);
		receivedEndpoints.clear();
		dismissProgressDialog();
		// The reload view replaces the data only when a details request failed with errorCode 0
		// and no member has been loaded yet; a failed refresh leaves the earlier data on screen.
		if (errorCode == 0 && member == null && action != null) {
			if (action.equals("com.gi.cloud2do.release.action.GetTeamMemberDetails") || action.equals("com.gi.cloud2do.release.action.GetCurrentTeamMemberDetails")) {
				showReloadView();
				getView().findViewById(R.id.data).setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getDetailsReceiver = new GetTeamMemberDetailsReceiver();
		C2doUtilities.registerAppReceiver(activity, getDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotTeamMemberDetails"));
		C2doUtilities.registerAppReceiver(activity, getDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotCurrentTeamMemberDetails"));
		// Marked pending before the receiver is registered and the request is started, so the
		// later put of true always finds the key.
		receivedEndpoints.put("com.gi.cloud2do.release.action.GotUserIndicators", false);
		getUserKPIsReceiver = new GetUserKPIsReceiver();
		C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotUserIndicators"));
		showProgressDialog();
		// The pending key chosen here matches the action that will answer,
		// GotCurrentTeamMemberDetails for id 0 and GotTeamMemberDetails otherwise.
		if (memberID == 0) {
			receivedEndpoints.put("com.gi.cloud2do.release.action.GotCurrentTeamMemberDetails", false);
			((C2doApplication) activity.getApplication()).getC2doService().startGetCurrentMemberDetails();
			((C2doApplication) activity.getApplication()).getC2doService().startGetUserIndicators(null, getClass().getName(), null);
		} else {
			receivedEndpoints.put("com.gi.cloud2do.release.action.GotTeamMemberDetails", false);
			((C2doApplication) activity.getApplication()).getC2doService().startGetMemberDetails(memberID);
			((C2doApplication) activity.getApplication()).getC2doService().startGetUserIndicators(memberID, getClass().getName(), null);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		hideReloadView();
		// Both receivers are created afresh in each onResume, so every pause unregisters exactly
		// the pair registered on the last resume.
		activity.unregisterReceiver(getDetailsReceiver);
		activity.unregisterReceiver(getUserKPIsReceiver);
	}

	private class GetUserKPIsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
			// Indicator replies are matched by screen name: onResume passes getClass().getName()
			// to startGetUserIndicators, and only replies tagged with this class are handled; the
			// list itself is read from DataHolder, not from the intent.
			if (intent.getStringExtra("com.gi.cloud2do.extras.ScreenName") != null && intent.getStringExtra("com.gi.cloud2do.extras.ScreenName").equals(TeamMemberDetailsFragment.class.getName())) {
				receivedEndpoints.put("com.gi.cloud2do.release.action.GotUserIndicators", true);
				dismissProgressDialog();
				noDataMsg = activity.getResources().getString(R.string.NoKPIs);
				Indicators kpis = (Indicators) DataHolder.getInstance().retrieve("com.gi.cloud2do.extras.Indicators");
				data.clear();
				if (kpis != null) {
					for (Indicator item : kpis.getIndicators()) {
						data.add(item);
						listAdapter.notifyDataSetChanged();
					}
				}
				// The managed team performance is appended as a synthetic last row, with its value
				// in weight and its name also stored in managedTeamPerformanceName so that
				// onButtonClicked can recognise and skip it.
				if (kpis != null && kpis.getManagedTeamPerformanceName() != null) {
					Indicator indicator = new Indicator();
					indicator.setName(kpis.getManagedTeamPerformanceName());
					indicator.setWeight(kpis.getManagedTeamPerformance());
					indicator.setManagedTeamPerformanceName(kpis.getManagedTeamPerformanceName());
					data.add(indicator);
				}
				listAdapter.notifyDataSetChanged();
				checkNoData();
			}
		}
	}

	/**
	 * Returns early when the view is gone, for example when a broadcast arrives after the view has
	 * been destroyed.
	 */
	private void fillMemberData() {
		if (getView() == null)
			return;
		String title = member.getTitleName();
		if (addToFavorite != null) {
			// Only switches the icon to the orange favorite state; nothing here switches it back.
			if (member.getFavorite() != null && member.getFavorite() == true) {
				addToFavorite.setImageResource(R.drawable.favorites_orange);
			}
		}
		// A null title becomes " " and then gets another space and the name, so title null with
		// name "A" gives "  A", and title "Dr" gives "Dr A".
		if (title == null) {
			title = " ";
		}
		title = title + " ";
		title = title + member.getName();
		getView().findViewById(R.id.color).setBackgroundColor(C2doUtilities.convertColor(member.getScoreColor()));
		boolean isCurrent = false;
		try {
			User user = ((C2doApplication) getActivity().getApplication()).getC2doService().getCurrentUser();
			// The profile counts as the current user's when the member's team id equals the
			// logged-in user's id; if the lookup throws, isCurrent stays false.
			if (member.getTeamID().equals(user.getUserId()))
				isCurrent = true;
		} catch (UserNotFoundException e) {
			e.printStackTrace();
		}
		// The screen-name row is hidden on the user's own profile, whether it was opened with id 0
		// or by the user's own id.
		if (memberID == 0 || isCurrent) {
			getView().findViewById(R.id.screenNameLL).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.screenNameLL).setVisibility(View.VISIBLE);

		}
		((TextView) getView().findViewById(R.id.name)).setText(title);
		((TextView) getView().findViewById(R.id.screenName)).setText(title);
		((TextView) getView().findViewById(R.id.percentage)).setText(C2doUtilities.formatNumber(Math.ceil(member.getScore().floatValue()), getActivity()) + "%");
		// An empty position name counts as missing and hides the field.
		if (member.getPositionName() != null && !"".equals(member.getPositionName())) {
			((TextView) getView().findViewById(R.id.position)).setText(member.getPositionName());
		} else {
			((TextView) getView().findViewById(R.id.position)).setVisibility(View.GONE);
		}
		((TextView) getView().findViewById(R.id.email)).setText(member.getEmail());
		if (member.getReportingToName() != null && !"".equals(member.getReportingToName())) {
			((TextView) getView().findViewById(R.id.reportingTo)).setText(member.getReportingToName());
			((TextView) getView().findViewById(R.id.reportingTo)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (member.getReportingToID() != null) {
						// Opens the manager's details in place of this screen and pushes onto the
						// back stack, so Back returns here.
						TeamMemberDetailsFragment fragment = TeamMemberDetailsFragment.createInstance(member.getReportingToID());
						((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();
					}
				}
			});
			getView().findViewById(R.id.reportingToLL).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.reportingToLL).setVisibility(View.GONE);
		}
		// Glide loads the avatar with a placeholder and caches it on disk; when the URL is null,
		// the layout's own image stays.
		if (member.getImage() != null) {
			Glide.with(activity).load(member.getImage()).fitCenter().placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) getView().findViewById(R.id.image));
		}
		if (member.getReportingToImageUrl() != null) {
			Glide.with(activity).load(member.getReportingToImageUrl()).fitCenter().placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL)
					.into((ImageView) getView().findViewById(R.id.reportingMemberImage));
		}
	}

}
