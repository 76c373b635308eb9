/*
 * Base for list screens: it owns a shared data list, a RecyclerView adapter over it and an
 * empty-state text view. onResume first shows a loading message, then, when lookup is set, runs
 * lookup() on a background thread to fill data from the local database, and then calls callService
 * for subclass requests. checkNoData switches between the list and the empty message from the size
 * of data and runs after loads, errors and lookups.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.interfaces.OnScreenSortFired;
import com.gi.cloud2do.log.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseFragment extends BaseFragment implements OnScreenSortFired {
    protected RecyclerView list;
    private LookupTaskDB lookupTaskDB;
    /**
     * Subclasses set this to make onResume reload data through lookup().
     */
    protected boolean lookup = false;
    protected String noDataMsg;
    /**
     * Subclasses and adapters share this one list instance; it is updated with clear/addAll and
     * never reassigned here.
     */
    protected List data = new ArrayList();
    protected RecyclerView.Adapter listAdapter;
    protected TextView noData;
    protected TextView comment;
    protected View noDataLL;
    protected LinearLayout parent;

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        if (noData != null) {
            noData.setText(noDataMsg);
        }
        dismissProgressDialog();
        checkNoData();
    }

    @Override
    protected void onErrorOccured(String error, int retryAction, int actionId) {
        super.onErrorOccured(error, retryAction, actionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        noData = (TextView) v.findViewById(R.id.noDataTextView);
        comment= (TextView) v.findViewById(R.id.comment);
        // Default empty message; subclasses may replace it before calling checkNoData.
        noDataMsg = getResources().getString(R.string.NoData);
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        noDataLL = v.findViewById(R.id.noDataLL);
        parent= (LinearLayout) v.findViewById(R.id.parent);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        // The adapter is attached as it is when the view is built, so subclasses create it before
        // this runs.
        list.setAdapter(listAdapter);
        return v;
    }


    /**
     * Sub classes will override this method to lookup data from local database.
     *
     * @return List of local database records to be store in the data variable.
     */
    protected List<?> lookup() {
        return new ArrayList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onScreenSortFired(int sortField, int sortType) {
        Object tmp = null;
        // Only the first element is kept to test the list's element type after sorting; an empty
        // list leaves it null.
        if (data.size() > 0) {
            tmp = data.get(0);
        }
        C2doUtilities.sortData(data, sortField, sortType);
        if (tmp instanceof Indicator) {
            for (Indicator r : (ArrayList<Indicator>) data) {
            }
        }
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While data is still empty this shows the loading text; noDataMsg is then reset so the
        // next empty check shows NoData instead.
        noDataMsg = activity.getResources().getString(R.string.LoadingData);
        checkNoData();
        noDataMsg = activity.getResources().getString(R.string.NoData);
        // Dropping the old task reference lets each resume start a new lookup.
        lookupTaskDB = null;
        if (lookup) {
            lookupFromDataBase();
        }
        callService();
    }

    protected void callService() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void lookupFromDataBase() {
        // A new task starts only when none exists or the previous one has finished, so calls
        // during a running lookup are ignored.
        if (lookupTaskDB == null || lookupTaskDB.getStatus().equals(AsyncTask.Status.FINISHED)) {
            lookupTaskDB = new LookupTaskDB();
            lookupTaskDB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * lookup() runs in doInBackground and data is replaced only in onPostExecute on the main
     * thread, so the adapter's list is not changed from the background thread.
     */
    private class LookupTaskDB extends AsyncTask<Void, Void, Void> {
        List<?> allRecords;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            allRecords = new ArrayList();
        }

        @Override
        protected void onPostExecute(Void result) {
            data.clear();
            data.addAll(allRecords);
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            checkNoData();
        }

        @Override
        protected Void doInBackground(Void... params) {
            allRecords = lookup();
            Log.d(TAG, "Local database records : " + allRecords.size());
            return null;
        }
    }

    protected void checkNoData() {
        // Does nothing until the view has been created; an empty list shows the message and hides
        // the list, otherwise the reverse.
        if (noData != null) {
            if (data != null && data.size() == 0) {
                noData.setText(noDataMsg);
                noData.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                if (noDataLL !=null) {
                    noDataLL.setVisibility(View.VISIBLE);
                }
            } else {
                noData.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                if (noDataLL !=null) {
                    noDataLL.setVisibility(View.GONE);
                }
            }
        }
    }

    private class RidesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

}
