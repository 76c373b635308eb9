/*
 * Shows one indicator's score history as a header filled from an Indicator plus a RecyclerView of
 * ScoreDetail rows kept in the inherited data list. On resume it registers three broadcast
 * receivers and asks the app service for the indicator's history and details. The receivers then
 * refill data, redraw the header from a fresh indicator, or drop deleted scores. A delete starts
 * from the adapter's button callback: after confirmation the score is remembered in
 * deletedIndicatorScores and a delete request is sent, and the matching broadcast removes that
 * row. Receivers are unregistered in onPause, so results are only handled while the fragment is
 * resumed.
 */
package com.gi.cloud2do.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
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
import com.gi.cloud2do.adapter.interfaces.KPIScoresAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.ScoreDetail;
import com.gi.cloud2do.model.ScoreDetails;
import com.gi.cloud2do.model.enums.Favoriteype;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's button callback so row buttons (the delete button) report back here
 * with the row's ScoreDetail.
 */
public class KPIScoreHistoryFragment extends ListBaseFragment implements OnButtonClickLinstener {

    /**
     * Receivers are created and registered in onResume and unregistered in onPause.
     */
    private GetPPIHistoryReceiver getPPIHistoryReceiver;
    private GetPPIDetailsReceiver getPPIDetailsReceiver;
    DeleteKPIScoreReceiver deleteKPIScoreReceiver;
    private Indicator indicator;
    /**
     * Scores the user confirmed for deletion; DeleteKPIScoreReceiver matches the broadcast's id
     * against these to find which objects to remove from data.
     */
    List<ScoreDetail> deletedIndicatorScores = new ArrayList<ScoreDetail>();

    @Override
    public void onButtonClicked(int buttonType, final Object obj) {
        // The dialog opens only for the delete button and only when the privilege check passes;
        // otherwise the click does nothing.
        if (buttonType == R.id.delete && C2doUtilities.checkUserPrivilegeDeleteScore((AppCompatActivity) getActivity()))
            new AlertDialog.Builder(activity)
                    .setTitle(getResources().getString(R.string.Warning))
                    .setMessage(getResources().getString(R.string.WarningDeleteMSG))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The score is stored before the request is sent so that the delete
                            // broadcast can be matched back to this object by id.
                            deletedIndicatorScores.add((ScoreDetail) obj);
                            // Dismissed by DeleteKPIScoreReceiver when the service reports the
                            // deletion.
                            showProgressDialog();
                            ((C2doApplication) activity.getApplication())
                                    .getC2doService().startDeleteIndicatorScore(((ScoreDetail) obj).getId());
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Untyped button clicks are ignored on this screen.
     */
    @Override
    public void onButtonClicked(Object obj) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the indicator under the key createInstance writes; without it, indicator stays
        // null and onResume skips the header and the service requests.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
                indicator = (Indicator) getArguments().getSerializable(
                        "com.gi.cloud2do.extras.Indicator");
            }
        }

        // The adapter wraps the shared data list, so later clear/addAll calls on data show up
        // after notifyDataSetChanged.
        listAdapter = new KPIScoresAdapter(activity, data, this);

    }

    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.KPIScoreHistory;
        registerComplexKpisReceiver = true;
        favType = Favoriteype.KPI;
        if (indicator != null) {
            favoriteItem = indicator;
        }
    }

    /**
     * The indicator travels as a Serializable argument and is read back in onCreate.
     */
    public static KPIScoreHistoryFragment createInstance(Indicator indicator) {
        KPIScoreHistoryFragment instance = new KPIScoreHistoryFragment();
        Bundle args = new Bundle(2);
        instance.init();
        args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered before the requests below are started, so replies arriving
        // right after the calls are still received.
        deleteKPIScoreReceiver=new DeleteKPIScoreReceiver();
        C2doUtilities.registerAppReceiver(activity, deleteKPIScoreReceiver, new IntentFilter("com.gi.cloud2do.release.action.DeletedIndicatorScore"));
        getPPIHistoryReceiver = new GetPPIHistoryReceiver();
        C2doUtilities.registerAppReceiver(activity, getPPIHistoryReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.GotIndicatorHistory"));
        getPPIDetailsReceiver = new GetPPIDetailsReceiver();
        C2doUtilities.registerAppReceiver(activity, getPPIDetailsReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.GotIndicatorDetails"));
        if (indicator != null) {
            favoriteItem = indicator;
            // Draws the header from the indicator already held, before fresher details arrive from
            // GetPPIDetailsReceiver.
            fillViewWithData();
            // The progress dialog is shown once for both requests; each receiver calls
            // dismissProgressDialog.
            showProgressDialog();
            ((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorHistory(
                    indicator.getIndicatorID());
            ((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(
                    indicator.getIndicatorID());
        }

    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        // The base handler has already updated the empty state; switching the message and checking
        // again makes an empty list read as no history.
        noDataMsg = getResources().getString(R.string.NoHistory);
        checkNoData();
    }

    /**
     * Needs a created view and a non-null indicator; it is called from onResume and from the
     * details receiver.
     */
    protected void fillViewWithData() {
        // A missing score is stored as 0 so the rounding and colour lookup below get a number,
        // e.g. null shows as "0%".
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0f);
        }
        ((TextView) getView().findViewById(R.id.basic_percentage)).setText(
                C2doUtilities.removeDotZeroFromNumber(Math.round(indicator.getKpiScore()),
                        getActivity()) + "%");
        // Only switches the icon to the favourite state; a non-favourite indicator leaves the
        // current icon unchanged.
        if (addToFavorite != null && indicator.getFavorite() != null && indicator.getFavorite()) {
            addToFavorite.setImageResource(R.drawable.favorites_orange);
        }
        ((TextView) getView().findViewById(R.id.screenName)).setText(indicator.getName());
        // Counter indicators have no score display, so both the score view and the percentage are
        // hidden.
        if (indicator.getCounter() != null && indicator.getCounter()) {
            getView().findViewById(R.id.scoreView).setVisibility(View.GONE);
            getView().findViewById(R.id.basic_percentage).setVisibility(View.GONE);
        } else {
            // An explicit colour from the indicator wins; otherwise the colour is picked from its
            // colour ranges using the score.
            if (indicator.getkPIScoreColor() != null) {
                ((ImageView) getView().findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities.convertColor(indicator.getkPIScoreColor()));
            }else{
                ((ImageView) getView().findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities
                        .getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter()));

            }
        }
        ((TextView) getView().findViewById(R.id.name)).setText(indicator.getName());
        if (indicator.getMonitoringByPosition() != null) {
            ((TextView) getView().findViewById(R.id.position)).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.position)).setText(indicator.getMonitoringByPosition());
        } else {
            ((TextView) getView().findViewById(R.id.position)).setVisibility(View.GONE);
        }
        // Status styling is applied only for a non-null, non-zero update status; otherwise the
        // layout's default look stays.
        if (indicator.getUpdateStatus() != null && indicator.getUpdateStatus() != (byte) 0) {
            ((TextView) getView().findViewById(R.id.status)).setBackgroundResource(
                    C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
            ((TextView) getView().findViewById(R.id.status))
                    .setTextColor(
                            getResources().getColor(
                                    C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
        }
        getView().findViewById(R.id.status).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Complex indicators load their sub-indicators instead of opening score entry.
                if (indicator.getComplex() != null && indicator.getComplex()) {
                    showProgressDialog();
                    ((C2doApplication) activity.getApplication()).getC2doService()
                            .startGetComplexIndicatorSubIndicators(indicator);
                } else {
                    if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator,
                            (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
                        // Opens score entry in the content frame and adds it to the back stack so
                        // Back returns to this history screen.
                        FragmentManager fm = ((C2DoMainActivity) activity).getSupportFragmentManager();
                        Fragment towDoItemSummaryFragment = EnterKPIScoreFragment.createInstance(indicator);
                        fm.beginTransaction()
                                .replace(R.id.content_frame, towDoItemSummaryFragment)
                                .addToBackStack(KPIScoreHistoryFragment.class.getName()).commit();
                    }
                }

            }
        });

        // The reporting-to name is set and made clickable only when present, and it navigates only
        // when the member id is also known.
        if (indicator.getMonitoringByName() != null) {
            ((TextView) getView().findViewById(R.id.reportingTo)).setText(""
                    + indicator.getMonitoringByName());
            ((TextView) getView().findViewById(R.id.reportingTo)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (indicator.getMonitoringByID() != null) {

                        TeamMemberDetailsFragment fragment = TeamMemberDetailsFragment
                                .createInstance(indicator.getMonitoringByID());
                        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();

                    }
                }
            });
        }

        // Loads the monitoring member's avatar, showing the placeholder while loading and caching
        // both the source and resized image on disk.
        Glide.with(activity).load(indicator.getMonitoringMemberImageUrl())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) getView().findViewById(R.id.image));
    }

    /**
     * Handles the history reply by replacing the whole list with the returned scores.
     */
    private class GetPPIHistoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            ScoreDetails scoreDetails = (ScoreDetails) intent.getExtras().getSerializable(
                    "com.gi.cloud2do.extras.ScoreHistory");
            // Set before checkNoData so an empty history shows the no-history message rather than
            // the generic one.
            noDataMsg = getResources().getString(R.string.NoHistory);
            data.clear();
            data.addAll(scoreDetails.getScores());
            listAdapter.notifyDataSetChanged();

            checkNoData();
        }

    }

    /**
     * Handles the details reply by replacing the held indicator and redrawing the header.
     */
    private class GetPPIDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideReloadView();
            Log.d(TAG, "onReceivedddddddddd " + intent.getAction());
            dismissProgressDialog();
            indicator = (Indicator) intent.getExtras().getSerializable(
                    "com.gi.cloud2do.extras.Indicator");
            // A broadcast without an indicator leaves the header as it is.
            if (indicator != null) {
                fillViewWithData();
            }

        }

    }

    /**
     * Handles a confirmed deletion by removing the matching remembered score objects from data.
     */
    private class DeleteKPIScoreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // A missing id extra reads as 0.
            long deletetedScoreID = intent.getLongExtra("com.gi.cloud2do.extras.ScoreHistoryID", 0l);
            for (ScoreDetail scr : deletedIndicatorScores) {
                if (scr.getId().equals(deletetedScoreID)) {
                    data.remove(scr);
                }
            }
            listAdapter.notifyDataSetChanged();
            checkNoData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume.
        activity.unregisterReceiver(getPPIHistoryReceiver);
        activity.unregisterReceiver(getPPIDetailsReceiver);
        activity.unregisterReceiver(deleteKPIScoreReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi_score_history, container, false);
        noData = (TextView) view.findViewById(R.id.noHistory);
        setupAddToFavorite(view);
        noData.setText(noDataMsg);
        ((TextView) view.findViewById(R.id.screenName)).setText(activity.getResources().getString(R.string.KPIScoreHistory) + ": " + indicator.getName());
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setAdapter(listAdapter);
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onCellClicked(View v) {

    }
}
