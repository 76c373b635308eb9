/*
 * Shows one team member's job competencies in an expandable list and acts on the list's buttons.
 * On each resume it registers two broadcast receivers, shows progress and asks the app service for
 * the member's competency tree. The tree broadcast refills the shared data list. The details
 * broadcast patches a matching item's URL and then opens or downloads the file, depending on the
 * button id it carries. The member id and name come from the arguments bundle that createInstance
 * builds.
 */
package com.gi.cloud2do.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.AppriasalExpandableAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.JobCompetencies;
import com.gi.cloud2do.model.JobCompetency;

public class AllJobCompetenciesFragment extends ExbandableListBaseFragment implements OnButtonClickLinstener{
	/**
	 * Both receivers are created anew in each onResume and unregistered in onPause, so broadcasts
	 * update this screen only while it is resumed.
	 */
	private JobCompetenciesReceiver jobCompetenciesReceiver;
	/**
	 * Stays null when the arguments lack the id key; it is then passed on as is to the service
	 * call and to the member fragment.
	 */
	private Long memberID;
	private String memberName;
	private JobCompetencyDetailsReceiver jobCompetencyDetailsReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_exbandable, 	container, false);
		noDataTextView = (TextView)view.findViewById(R.id.noDataTextView);
		noDataMsg = getResources().getString(R.string.NoData);
		list = (ExpandableListView)view.findViewById(R.id.list);
		
		 // listAdapter is built in onCreate, which runs before onCreateView, so it is set by this
		 // point.
		 list.setAdapter(listAdapter);
		 view.findViewById(R.id.myCompetencies).setVisibility(View.VISIBLE);
		 
		 view.findViewById(R.id.myCompetencies).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hands the same id and name to the member's own competency screen; the back stack
				// entry lets Back return here.
				MemberJobCompetenciesFragment fragment = MemberJobCompetenciesFragment.createInstance(memberID, memberName);	
				getActivity().getSupportFragmentManager().beginTransaction()
				.addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
			}
		});
		 
		return view;
	}
	
	@Override
	public void onCreate(Bundle bundle)
	 {
	   super.onCreate(bundle);
	   // Each argument is read only when its key is present. createInstance stores the id with
	   // putSerializable, so a null id still sets the key, and getLong then yields the default 0.
	   if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID")) {
		   memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
			}
	   if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.ScreenName")) {
		   memberName = getArguments().getString("com.gi.cloud2do.extras.ScreenName");
			}
	   // The adapter shares the data list that the receivers refill, and it gets this fragment as
	   // its click listener, so row buttons reach onButtonClicked.
	   listAdapter = new AppriasalExpandableAdapter(activity, data, this);
	 }
	
	@Override
	public void init() {
		super.init();
		screenTitleID=R.string.JobCompetencies;
		registerComplexKpisReceiver = true;
		
	}

	public static AllJobCompetenciesFragment createInstance(Long memberID, String memberName)
	{
		AllJobCompetenciesFragment result = new AllJobCompetenciesFragment();
		Bundle bundle = new Bundle(2);
		// init runs before the arguments are attached, so it must not depend on them.
		result.init();
		bundle.putSerializable("com.gi.cloud2do.extras.TeamMemberID", memberID);
		bundle.putString("com.gi.cloud2do.extras.ScreenName", memberName);
		result.setArguments(bundle);

		return result;
	}
	@Override
	public void onResume()
	{
	  super.onResume();
	  // Both receivers are registered before the service request below, so the reply broadcast has
	  // a listener when it arrives.
	  jobCompetenciesReceiver = new JobCompetenciesReceiver();
	  C2doUtilities.registerAppReceiver(activity, jobCompetenciesReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberJobCompetenciesTree"));
	  
	  jobCompetencyDetailsReceiver = new JobCompetencyDetailsReceiver();
	  C2doUtilities.registerAppReceiver(activity, jobCompetencyDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberJobCompetencyDetails"));
	
		// The dialog is closed by whichever receiver handles the reply.
		showProgressDialog();
		((C2doApplication)activity.getApplication()).getC2doService().startGetMemberJobCompetenciesTree(memberID);
	}
	
	 @Override
		protected void onErrorOccured() {
			super.onErrorOccured();
			// After an error the empty-state text switches to the NoHistory string, and
			// checkNoData refreshes the view with it.
			noDataMsg = getResources().getString(R.string.NoHistory);
			checkNoData();
		}

	@Override
	 public void onPause()
	 {
	  super.onPause();
	  activity.unregisterReceiver(jobCompetenciesReceiver);
	  activity.unregisterReceiver(jobCompetencyDetailsReceiver);

	 }
	
	/**
	 * Only the open and download ids act. Any other id, including the 0 default used when the
	 * broadcast lacks one, does nothing.
	 */
	private void handelJobCompetency(int btnID , JobCompetency jobCompetency){
		switch (btnID) {
		case R.id.open:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jobCompetency.getUrl()));
			startActivity(intent);
			break;
		case R.id.download:
			downloadFile(jobCompetency);
			break;
		}
	}
	private void downloadFile(JobCompetency jobCompetency) {
		// For example, member "M" and competency "C" give "M_C.pdf". A null member name gives
		// "null_C.pdf".
		String fileName = memberName + "_"+jobCompetency.getName() +".pdf";
		Toast.makeText(activity, String.format(getResources().getString(R.string.DowloadStarted), fileName ), Toast.LENGTH_SHORT).show();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(jobCompetency.getUrl()));
		request.setDescription(jobCompetency.getAprisalName());
		request.setTitle(jobCompetency.getName());
		// Media scanning and the completion notification are set only on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// The file is saved under the public Downloads folder with the name built above.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

		// get download service and enqueue file
		DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
	/**
	 * Replaces the whole list with the received tree. The NoJobs text is set first, so an empty
	 * result shows that message.
	 */
	private class JobCompetenciesReceiver extends BroadcastReceiver
	{
	 @Override
	 public void onReceive(Context context, Intent intent)
	 {
		 Log.d(BaseFragment.TAG, "onReceive "+intent.getAction());
		  dismissProgressDialog();
		  JobCompetencies jobCompetencies = (JobCompetencies)intent.getExtras().getSerializable("com.gi.cloud2do.extras.JobCompetencies");
		  noDataMsg = getResources().getString(R.string.NoJobs);
		   data.clear();
		   
		   data.addAll(jobCompetencies.getJobCompetencies());
		   
		   listAdapter.notifyDataSetChanged();
		  checkNoData();
		
	 }
	}
	
	private class JobCompetencyDetailsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(BaseFragment.TAG, "onReceive "+intent.getAction());
			dismissProgressDialog();
			// Without the extra this yields 0, which handelJobCompetency ignores.
			Integer btnID = intent.getIntExtra("com.gi.cloud2do.extras.BtnID", 0);
			JobCompetency jobCompetency = (JobCompetency)intent.getSerializableExtra("com.gi.cloud2do.extras.JobCompetency");
			// Copies the fetched URL onto each list item with the same id, so the list keeps it.
			// The action below uses the received object itself.
			for(int i=0; i< data.size(); i++){
				if(((JobCompetency) data.get(i)).getId() == jobCompetency.getId()){
					((JobCompetency) data.get(i)).setUrl(jobCompetency.getUrl());
				}
			}
			
			handelJobCompetency(btnID, jobCompetency);
			
		}
		
	}

	/**
	 * These two listener callbacks are left empty; only the two-argument onButtonClicked acts.
	 */
	@Override
	public void onButtonClicked(Object item) {
		
	}

	@Override
	public void onCellClicked(View v) {
		
	}

	@Override
	public void onButtonClicked(int buttonID, Object item) {
		JobCompetency jobCompetency = (JobCompetency)item;
		switch (buttonID) {
		// Only the success-criteria button is handled. It opens a popup for this item, and other
		// ids fall through with no action.
		case R.id.successCriteria:
			final SuccessCriteriaPopupFragment successCriteriaFragment = SuccessCriteriaPopupFragment
			.getInstance(jobCompetency);
				successCriteriaFragment.show(getActivity().getSupportFragmentManager(),
						ComplexKpiSubIndicatorsPopupFragment.class.getName());
			
			break;

		}
		
	}


}
