/*
 * Shows a shared list of records in an expandable list view, and switches to a no-data message
 * when the list is empty. Subclasses assign listAdapter before onCreateView binds it, and they
 * fill data. lookupFromDataBase runs lookup() on a background thread, then copies the result into
 * data on the main thread and refreshes the adapter and the empty state. onScreenSortFired sorts
 * data in place, choosing a comparator from the type of its first element. checkNoData shows
 * either the message or the list, whichever fits the current contents.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.interfaces.OnScreenSortFired;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ExbandableListBaseFragment extends BaseFragment implements
		OnScreenSortFired {

	/**
	 * Backs the adapter, the loader task and the sort alike. Its contents are replaced with clear
	 * and addAll and the field is never reassigned here, so an adapter built over this list sees
	 * each update after notifyDataSetChanged.
	 */
	protected List data = new ArrayList();
	protected TextView noDataTextView;
	protected ExpandableListView list;
	protected BaseExpandableListAdapter listAdapter;
	protected String noDataMsg;
	/**
	 * Keeps the last task started, so lookupFromDataBase can tell whether one is still pending or
	 * running.
	 */
	private LookupTaskDB lookupTaskDB;

	private class RidesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

	
		}
	}
	
	@Override
	protected void onErrorOccured() {
		super.onErrorOccured();
		// noDataTextView is null until onCreateView has run, so errors before then only dismiss the
		// dialog.
		if(noDataTextView!=null){
			noDataTextView.setText(noDataMsg);
		}
		dismissProgressDialog();
		// Re-evaluates the empty state after an error, so an empty list shows the message instead
		// of a blank list.
		checkNoData();
	}
	
	@Override
	protected void onErrorOccured(String action, int errorCode, int messageId) {
		super.onErrorOccured(action, errorCode, messageId);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_exbandable, container, false);
		noDataTextView = (TextView) v.findViewById(R.id.noDataTextView);
		noDataMsg = getResources().getString(R.string.NoData);
		list = (ExpandableListView) v.findViewById(R.id.list);
		// listAdapter is read once, here, so it must be assigned first, for example in a
		// subclass's onCreate.
		list.setAdapter(listAdapter);
		// A null indicator removes the default expand and collapse arrow from the group rows.
		list.setGroupIndicator(null);
		return v;
	}

	/**
	 * Runs on the lookup task's background thread through doInBackground, so overrides must not
	 * touch views; this default yields no records.
	 */
	protected List<?> lookup() {
		return new ArrayList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onScreenSortFired(final int sortBy, final int sortType) {
		// The first element picks the comparator. On an empty list o stays null, so nothing is
		// sorted, but the adapter is still notified below.
		Object o=null;
		if (data.size() > 0){
			o = data.get(0);
		}
		
		if (o instanceof Indicator) {

			Collections.sort(data, new Comparator<Indicator>() {
				
				

				@Override
				public int compare(Indicator lhs, Indicator rhs) {

					// sortType 0 is ascending; sortBy 2 = color, 3 = name, 4 = score
					if (sortType == 0) {
						if (sortBy == 2) {
							return lhs.getkPIScoreColor().compareToIgnoreCase(
									rhs.getkPIScoreColor());
						} else if (sortBy == 3) {
							return lhs.getName().compareToIgnoreCase(
									rhs.getName());
						} else if (sortBy == 4) {
							return Float.compare(lhs.getKpiScore(),
									rhs.getKpiScore());
						}
					} else {
						if (sortBy == 2) {
							return rhs.getkPIScoreColor().compareToIgnoreCase(
									lhs.getkPIScoreColor());
						} else if (sortBy == 3) {
							return rhs.getName().compareToIgnoreCase(
									lhs.getName());
						} else if (sortBy == 4) {
							return Float.compare(rhs.getKpiScore(),
									lhs.getKpiScore());
						}
					}
					
					// Reached when sortBy is not 2, 3 or 4, and it ignores sortType. For example,
					// sortBy 1 with sortType 1 still orders by name ascending, so "Alpha" comes
					// before "Beta".
					return  lhs.getName().compareToIgnoreCase(
							rhs.getName());
				} 

			});
		} else if (o instanceof TeamMember) {

			// Same rules as the Indicator comparator, but it reads the member's score color and
			// score.
			Collections.sort(data, new Comparator<TeamMember>() {
				@Override
				public int compare(TeamMember lhs, TeamMember rhs) {

					if (sortType == 0) {
						if (sortBy == 2) {
							return lhs.getScoreColor().compareToIgnoreCase(
									rhs.getScoreColor());
						} else if (sortBy == 3) {
							return lhs.getName().compareToIgnoreCase(
									rhs.getName());
						} else if (sortBy == 4) {
							return Float.compare(lhs.getScore(),
									rhs.getScore());
						}
					} else {
						if (sortBy == 2) {
							return rhs.getScoreColor().compareToIgnoreCase(
									lhs.getScoreColor());
						} else if (sortBy == 3) {
							return rhs.getName().compareToIgnoreCase(
									lhs.getName());
						} else if (sortBy == 4) {
							return Float.compare(rhs.getScore(),
									lhs.getScore());
						}
					}
					
					return  lhs.getName().compareToIgnoreCase(
							rhs.getName());
				}
			});
		}

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	

	}

	@Override
	public void onPause() {
		super.onPause();


	}


	void lookupFromDataBase() {
		// A new task starts only when none exists or the last one has FINISHED. A call made while
		// a task is PENDING or RUNNING does nothing. A fresh instance is needed because an
		// AsyncTask can be executed only once.
		if (lookupTaskDB == null
				|| lookupTaskDB.getStatus().equals(AsyncTask.Status.FINISHED)) {
			lookupTaskDB = new LookupTaskDB();
			// THREAD_POOL_EXECUTOR lets this lookup run alongside other AsyncTasks instead of
			// queueing behind them on the default serial executor.
			lookupTaskDB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}

	}

	private class LookupTaskDB extends AsyncTask<Void, Void, Void> {

		List<?> allRecords;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so allRecords is already a list if
			// doInBackground fails to replace it.
			allRecords = new ArrayList();
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, where the adapter reads data, so the shared
			// list is changed only here and not in doInBackground.
			data.clear();
			data.addAll(allRecords);
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}

			checkNoData();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and only fills the task's own field; data is not changed
			// until onPostExecute.
			allRecords = lookup();
			return null;
		}
	}

	protected void callService() {

	}


	protected void checkNoData() {
		// A null noDataTextView means no view yet, and then list has not been set either.
		if (noDataTextView != null) {
			if (data.size() == 0) {
				noDataTextView.setText(noDataMsg);
				noDataTextView.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			} else {
				noDataTextView.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
		}

	}
}
