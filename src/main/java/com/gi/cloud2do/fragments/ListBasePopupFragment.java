/*
 * Shows a list of records in a RecyclerView inside a dialog fragment, with a text view that stands
 * in for the list while it is loading or empty. Subclasses assign listAdapter before the view is
 * created and may override lookup() and callService(). On each resume the fragment shows the
 * loading text, optionally runs lookup() on a background thread through LookupTaskDB and then
 * calls callService(). Results land in the shared data list, and checkNoData() decides whether the
 * list or the message is shown. A screen-sort event reorders data in place, either as Indicators
 * or as TeamMembers, and then refreshes the adapter.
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
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.interfaces.OnScreenSortFired;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ListBasePopupFragment extends BaseDialogFragment implements OnScreenSortFired{

    protected RecyclerView list;
    protected RecyclerView.Adapter listAdapter;
    /**
     * Holds the rows; it is only cleared, refilled or sorted in place, never reassigned, so
     * anything holding this reference keeps seeing the current rows.
     */
    protected List data = new ArrayList();
    /**
     * When true, onResume starts the background lookup in addition to callService().
     */
    protected boolean lookup = false;
    /**
     * The background lookup now in flight, or null; onResume resets it so each resume can start a
     * fresh task.
     */
    private LookupTaskDB lookupTaskDB;
    protected TextView noDataTextView;
    /**
     * The text checkNoData() shows when data is empty; onResume switches it between the loading
     * text and the no-data text.
     */
    protected String noDataMsg;

    /**
     * After the base error handling, shows the no-data text in place of the loading text and
     * updates which view is visible.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();

        if (noDataTextView != null)
            noDataTextView.setText(noDataMsg);
        checkNoData();
    }

    /**
     * Attaches whatever listAdapter holds at this point, so subclasses must create their adapter
     * earlier, for example in onCreate.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        noDataTextView = (TextView) rootView.findViewById(R.id.noDataTextView);
        noDataMsg = getResources().getString(R.string.NoData);
        list = (RecyclerView) rootView.findViewById(R.id.list);
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(listAdapter);
        return rootView;
    }

    /**
     * Runs on the background thread from LookupTaskDB.doInBackground; this default yields no rows,
     * which leaves the no-data message showing.
     */
    protected List<?> lookup() {
        return new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the comparator from the type of the first element: an empty list gives null, so
     * neither branch sorts. A sortType of 0 compares item1 to item2 (ascending), and any other
     * value swaps them. For example, sortType 1 with sortBy 4 orders scores 3.0, 7.5 and 1.2 as
     * 7.5, 3.0, 1.2.
     */
    @Override
    public void onScreenSortFired(final int sortBy, final int sortType) {
        Object o = data.size() > 0 ? data.get(0) : null;
        boolean isIndicators = o instanceof Indicator;
        if (isIndicators)
            Collections.sort(data, new Comparator<Indicator>() {
                @Override
                public int compare(Indicator indicator1, Indicator indicator2) {
                    // sortType 0 is ascending; sortBy 2 = color, 3 = name, 4 = score
                    if (sortType == 0) {
                        if (sortBy == 2) {
                            return indicator1.getColorRank().compareTo(indicator2.getColorRank());
                        } else if (sortBy == 3) {
                            return indicator1.getName().compareToIgnoreCase(indicator2.getName());
                        } else if (sortBy == 4) {
                            return Float.compare(indicator1.getKpiScore(), indicator2.getKpiScore());
                        }
                    } else {
                        if (sortBy == 2) {
                            return indicator2.getColorRank().compareTo(indicator1.getColorRank());
                        } else if (sortBy == 3) {
                            return indicator2.getName().compareToIgnoreCase(indicator1.getName());
                        } else if (sortBy == 4) {
                            return Float.compare(indicator2.getKpiScore(), indicator1.getKpiScore());
                        }
                    }
                    // Any sortBy other than 2, 3 or 4 falls back to ascending name order, whatever
                    // the sortType.
                    return indicator1.getName().compareToIgnoreCase(indicator2.getName());
                }
            });
        else {
            boolean isTeamMembers = o instanceof TeamMember;

            if (isTeamMembers)
                Collections.sort(data, new Comparator<TeamMember>() {
                    @Override
                    public int compare(TeamMember teamMember1, TeamMember teamMember2) {
                        if (sortType == 0) {
                            if (sortBy == 2) {
                                return teamMember1.getColorRank().compareTo(teamMember2.getColorRank());
                            } else if (sortBy == 3) {
                                return teamMember1.getName().compareToIgnoreCase(teamMember2.getName());
                            } else if (sortBy == 4) {
                                return Float.compare(teamMember1.getScore(), teamMember2.getScore());
                            }
                        } else {
                            if (sortBy == 2) {
                                return teamMember2.getColorRank().compareTo(teamMember1.getColorRank());
                            } else if (sortBy == 3) {
                                return teamMember2.getName().compareToIgnoreCase(teamMember1.getName());
                            } else if (sortBy == 4) {
                                return Float.compare(teamMember2.getScore(), teamMember1.getScore());
                            }
                        }
                        // Same fallback as for indicators: an unknown sortBy sorts by name,
                        // ascending and ignoring case.
                        return teamMember1.getName().compareToIgnoreCase(teamMember2.getName());
                    }
                });
        }

        if (isIndicators) {
            for (Indicator indicator : (ArrayList<Indicator>) data) {
            }
        }

        // The sort reorders data in place, so the adapter has to be told to rebind its rows.
        listAdapter.notifyDataSetChanged();


    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: checkNoData() first shows the loading text while data may still be
        // empty, and then noDataMsg becomes the text used once a result turns out to be empty.
        noDataMsg = activity.getResources().getString(R.string.LoadingData);
        checkNoData();
        noDataMsg = activity.getResources().getString(R.string.NoData);
        lookupTaskDB = null;
        if (lookup)
            lookupFromDataBase();
        callService();
    }

    protected void callService() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class RidesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    void lookupFromDataBase() {
        if (lookupTaskDB == null || lookupTaskDB.getStatus().equals(AsyncTask.Status.FINISHED)) {
            lookupTaskDB = new LookupTaskDB();
            // Runs on the shared thread pool rather than the serial executor, so this lookup isn't
            // queued behind other AsyncTasks.
            lookupTaskDB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker.
     * Only onPostExecute touches data and the views.
     */
    private class LookupTaskDB extends AsyncTask<Void, Void, Void> {

        List<?> allRecords;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Starts with an empty list, so onPostExecute still has something to copy if lookup()
            // is the default.
            allRecords = new ArrayList();

        }

        @Override
        protected void onPostExecute(Void result) {

            // Replaces the contents rather than the list, keeping data the same object for the
            // adapter and the sort code.
            data.clear();
            data.addAll(allRecords);
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            checkNoData();
        }

        @Override
        protected Void doInBackground(Void... params) {

            allRecords = lookup();
            return null;
        }

    }
    /**
     * Does nothing until onCreateView has set noDataTextView. Otherwise exactly one of the message
     * and the list is visible.
     */
    protected void checkNoData() {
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
