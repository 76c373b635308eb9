/*
 * Hosts two child screens, alerts and notifications, switched by a radio group, and fetches the
 * notifications that feed both. onResume registers a receiver, requests page 1 of all
 * notifications with the filter stored under NotificationsFragment's name, and requests the unseen
 * count. The receiver splits each returned notification by its alert flag into alerts or nots and
 * pushes each list to its child through refreshGrid. Both children are created in onCreate and
 * swapped into notifications_content with this fragment set as their target.
 * openNotificationsDetails maps a notification's action ID to a detail screen.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.NotificationList;
import com.gi.cloud2do.model.enums.NotificationActionType;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAndAlertsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private AlertsFragment alertsFragment;

	private GetNotificationsReceiver getNotificationsReceiver;
	private RadioGroup selectRadiosTwo;
	private NotificationsFragment notificationsFragment;
	/**
	 * Filled only by the receiver. The getters hand out these live lists, not copies.
	 */
	List<Notification> nots = new ArrayList<Notification>();
	List<Notification> alerts = new ArrayList<Notification>();

	public List<Notification> getNots() {
		return nots;
	}

	public List<Notification> getAlerts() {
		return alerts;
	}

	public NotificationsAndAlertsFragment() {
		init();
	}

	/**
	 * The action ID is compared with enum ordinals, so stored IDs must follow the declaration
	 * order of NotificationActionType. For example, an Update_KPI_Value notification opens
	 * EnterKPIScoreFragment for its related KPI, and an unmatched action leaves frag null and
	 * opens nothing.
	 */
	public void openNotificationsDetails(Notification notification) {
		Fragment frag = null;
		if (NotificationActionType.Create_New_KPI.ordinal() == notification.getNotifyOnActionID() || NotificationActionType.Update_KPI_Details.ordinal() == notification.getNotifyOnActionID()) {
			frag = KPIDetailsFragment.createInstance(notification.getRelatedKPIID());
		} else if (NotificationActionType.Update_KPI_Value.ordinal() == notification.getNotifyOnActionID()) {
			frag = EnterKPIScoreFragment.createInstance(notification.getRelatedKPIID());
		} else if (NotificationActionType.Create_New_Teammember.ordinal() == notification.getNotifyOnActionID() || NotificationActionType.Edit_Teammember_Details.ordinal() == notification.getNotifyOnActionID()) {
			frag = TeamMemberDetailsFragment.createInstance(notification.getRelatedTeamID());
		}
		if (frag != null)
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, frag).addToBackStack(frag.getClass().getName()).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		((C2DoMainActivity) getActivity()).setSelectedItem(2);
		// Registered before the requests so that the reply broadcast has a receiver.
		getNotificationsReceiver = new GetNotificationsReceiver();
		C2doUtilities.registerAppReceiver(activity, getNotificationsReceiver, new IntentFilter("com.gi.cloud2do.release.action.gotALLNotification"));

		((C2doApplication) activity.getApplication()).getC2doService().startGetAllNotificationsService(1, ((C2doApplication) activity.getApplication()).getFilterData(NotificationsFragment.class.getName()));
		((C2doApplication)activity.getApplication()).getC2doService().startGetUnseenNotificationsCount(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(getNotificationsReceiver);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same two instances are reused on every radio switch and are refreshed by the
		// receiver.
		alertsFragment = new AlertsFragment();
		notificationsFragment = new NotificationsFragment();
	}

	@Override
	public void init() {
		super.init();
		screenName = ScreenName.NOTIFICATIONS;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View alertsAndNotificationsView = inflater.inflate(R.layout.fragment_alerts_and_notifications, container, false);
		selectRadiosTwo = (RadioGroup) alertsAndNotificationsView.findViewById(R.id.select_radios2);
		selectRadiosTwo.setOnCheckedChangeListener(this);
		// Checking here fires onCheckedChanged, so the notifications tab is the one shown when the
		// view is first created.
		selectRadiosTwo.check(R.id.notificationsRB);
		return alertsAndNotificationsView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment tempFragment = null;
		// Reads the group's checked ID rather than the checkedId parameter. Any ID other than the
		// two buttons leaves tempFragment null and changes nothing.
		switch (selectRadiosTwo.getCheckedRadioButtonId()) {

			case R.id.alertsRB : {
				tempFragment = alertsFragment;
				break;
			}
			case R.id.notificationsRB : {
				tempFragment = notificationsFragment;
				break;
			}
		}

		if (tempFragment != null) {
			tempFragment.setTargetFragment(this, 9090);
			// replace keeps only one child in the container at a time.
			getFragmentManager().beginTransaction().replace(R.id.notifications_content, tempFragment).commit();
		}

	}

	private class GetNotificationsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {

			Log.d(TAG, "onReceive GetNotificationsReceiver : " + arg1.getAction());

			Bundle extras = arg1.getExtras();
			// The broadcast must carry a NotificationList under this key, because it is iterated
			// directly.
			NotificationList notListObj = (NotificationList) extras.getSerializable("pagedNotifications");
			// Both lists are cleared so each reply replaces them. For three notifications where
			// one is an alert, alerts ends at 1 and nots at 2.
			nots.clear();
			alerts.clear();
			for (Notification aNotification : notListObj.getNotification()) {
				if (aNotification.getAlert()) {
					alerts.add(aNotification);
				} else {
					nots.add(aNotification);
				}
			}

			alertsFragment.refreshGrid(alerts);
			notificationsFragment.refreshGrid(nots);

		}

	}

}
