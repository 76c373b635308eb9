/*
 * Shows a list of alert Notifications, or a message in its place when there are none. The data
 * comes from the target NotificationsAndAlertsFragment when the view is created, and later through
 * refreshGrid, which refills the same list the adapter holds. Tapping an unseen alert starts a
 * server call and remembers the alert; the seenNotification broadcast then marks it seen locally.
 * The target fragment is detached while state is saved and reattached on resume.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.NotificationsAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists alerts taken from the target NotificationsAndAlertsFragment. Tapping one marks it seen on
 * the server and opens its details through the target fragment.
 */
public class AlertsFragment extends BaseFragment implements OnButtonClickLinstener {

	protected String noNotificationsMsg;
	private RecyclerView list;
	private NotificationsAdapter notificationAdapter;
	private TextView noNotifications;
	private MarkNotificationsAsSeenReceiver markNotificationsAsSeenReceiver;
	/**
	 * The last tapped alert; the receiver marks only this one seen, so a second tap before the
	 * first reply replaces it.
	 */
	Notification seenAlert;
	/**
	 * Target held while state is saved, so the live instance can take it back on resume.
	 */
	private NotificationsAndAlertsFragment savedTarget;
	private int savedTargetRequestCode;

	/**
	 * Shared with the adapter by reference, so it is refilled with clear and addAll, never
	 * reassigned, and the adapter is then notified.
	 */
	private List<Notification> alerts=new ArrayList<Notification>();
	
	protected void checkNoData()
	{
		// Does nothing before onCreateView sets the views. An empty list shows the NoAlerts text,
		// which also stays in noNotificationsMsg for later refreshGrid calls.
		if(noNotifications!=null)
		if(alerts.size()==0)
		{
			noNotificationsMsg=getResources().getString(R.string.NoAlerts);
			noNotifications.setText(noNotificationsMsg);
			noNotifications.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		else
		{
			
			noNotifications.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		
		}
	}

	@Override
	public void init() {
		super.init();
		screenTitleID=R.string.alerts;
		screenName = ScreenName.NOTIFICATIONS;
	}

	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		noNotifications.setText(noNotificationsMsg);
		if (alerts.size() == 0)
			{
			noNotifications.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			}
		else 
		{
		noNotifications.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		}

	}

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	        View rootView = inflater.inflate(R.layout.fragment_notifications,
	                container, false);		 
	        
			noNotifications= (TextView) rootView.findViewById(R.id.noNotifications);
			noNotifications.setText(getResources().getString(R.string.LoadingData));
			
			list = (RecyclerView) rootView.findViewById(R.id.list);
			list.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(activity);
			list.setLayoutManager(llm);
			
			alerts.clear();
			// Without a target the list stays empty and the adapter starts with no rows.
			if(getTargetFragment()!=null)

			alerts.addAll(((NotificationsAndAlertsFragment)getTargetFragment()).getAlerts());
			//adapter
			notificationAdapter = new NotificationsAdapter(activity,alerts, this);
			list.setAdapter(notificationAdapter);
			
	        return rootView;
	    }

	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Placeholder text, used until checkNoData sets the NoAlerts text.
			noNotificationsMsg=getResources().getString(R.string.LoadingData);


		}
	
	    @Override
	    public void onResume() {
	    	super.onResume();
	    	// Restores the target stashed in onSaveInstanceState, then clears the stash so it is
	    	// applied only once.
	    	if (savedTarget != null) {
	    		setTargetFragment(savedTarget, savedTargetRequestCode);
	    		savedTarget = null;
	    	}
	    	checkNoData();
			markNotificationsAsSeenReceiver = new MarkNotificationsAsSeenReceiver();
			C2doUtilities.registerAppReceiver(activity, markNotificationsAsSeenReceiver,
					new IntentFilter ( "com.gi.cloud2do.release.action.seenNotification" ));

	    }
	    

	    @Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if (getTargetFragment() instanceof NotificationsAndAlertsFragment) {
				savedTarget = (NotificationsAndAlertsFragment) getTargetFragment();
				savedTargetRequestCode = getTargetRequestCode();
			}
			// The target is cleared before state is written; the live instance keeps it in
			// savedTarget until onResume puts it back.
			setTargetFragment(null, -1);
		}
	    
	    @Override
		public void onPause() {
			super.onPause();		
			activity.invalidateOptionsMenu();
			// Pairs with the registration in onResume.
			activity.unregisterReceiver(markNotificationsAsSeenReceiver);
		}
	    
	    @Override
		public void onButtonClicked(int position , Object item) {
			seenAlert = (Notification) item;
			// A null seen flag counts as unseen; alerts already seen skip the server call and the
			// progress dialog.
			if(seenAlert.getSeen() == null ||(seenAlert.getSeen() != null && seenAlert
					.getSeen().equals(false))){
				showProgressDialog();
				((C2doApplication) activity.getApplication()).getC2doService()
				.startMarkNotificationAsSeen(
						seenAlert.getNotificationId(),
						seenAlert.getAlert());
			}
			// Details open whether or not the alert was already seen.
			if(getTargetFragment()!=null && getTargetFragment() instanceof NotificationsAndAlertsFragment)
			((NotificationsAndAlertsFragment)getTargetFragment()).openNotificationsDetails(seenAlert);
		}
	    @Override
		public void onCellClicked(View view) {
	    }

	    @Override
		public void onButtonClicked(Object item) {
	    }
	    	    
	    /**
		 * Broadcast receiver when MARK_NOTIFICATION_AS_SEEN ends
		 *
		 */
		private class MarkNotificationsAsSeenReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, final Intent intent) {
				Log.d(TAG, "onReceive " + intent.getAction());
			
				// Updates the local object in place; the adapter reads the same objects, so
				// notifying it redraws the row.
				if (seenAlert != null)
					seenAlert.setSeen(true);
				notificationAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}
		}
		
		public void refreshGrid(List<Notification> notifications) {
			// Dismissed here too, so a refresh also ends any progress dialog left over from a tap.
			dismissProgressDialog();
			alerts.clear();
			
			alerts.addAll(notifications);
			
			if (noNotifications != null)
				{
				noNotifications.setText(noNotificationsMsg);
				if (alerts.size() == 0)
				{
					noNotifications.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				else 
				{
				noNotifications.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				}

		}
			// Skipped until onCreateView has built the adapter.
			if(notificationAdapter!=null)
				notificationAdapter.notifyDataSetChanged();
		}
		
		
		
}
