/*
 * Shows the details of one KPI (Indicator) passed in the fragment arguments: it reads the
 * indicator in onCreate and fills the screen from it on every onResume. fillViewWithData sets the
 * score, its colour, the name, the monitoring position and member, and the update-status badge,
 * then loads the member avatar with Glide. Tapping the status badge either asks the service for a
 * complex KPI's sub-indicators or opens the score-entry screen. Tapping the reporting-to name
 * opens that team member's details.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;

public class KPIDetailsBaseFragment extends BaseFragment {
    /**
     * Root view that fillViewWithData searches. Nothing in this class assigns it, and
     * fillViewWithData does nothing while it is null, so it must be set before onResume for the
     * screen to fill.
     */
    View view;


    /**
     * The KPI being shown. It stays null when the arguments lack the indicator extra, and then
     * onResume skips filling the view.
     */
    public Indicator indicator;



    /**
     * Turns on the base class flag registerComplexKpisReceiver, the same flag
     * KPIManagementFragment sets, since this screen can start a complex-KPI sub-indicator request.
     */
    @Override
    public void init() {
        super.init();
        this.registerComplexKpisReceiver = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Arguments may be absent or may lack the key; in both cases indicator keeps its previous
        // value.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
                indicator  = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");

            }
        }

    }




    @Override
    public void onResume() {
        super.onResume();
        // Refills on every resume, so changes made to the indicator while another screen was on
        // top are shown on return.
        if(indicator !=null)
        {

            fillViewWithData();
        }
    }

    protected void fillViewWithData(){
        if(view!=null){
            // Turns the side label to read bottom-to-top.
            view.findViewById(R.id.rotatedTV).setRotation(-90);

            // A missing score becomes 0 on the indicator object itself, so later formatting and
            // colour lookup always get a number.
            if (indicator.getKpiScore()== null) {
                indicator.setKpiScore(0f);
            }
            TextView percentage=(TextView)view.findViewById(R.id.basic_percentage);
            // Shrinks the text only when the formatted score is longer than two characters, e.g.
            // "100" (three) uses text_s while "85" keeps the layout size.
            if (C2doUtilities.removeDotZeroFromNumber(indicator.getKpiScore(), getActivity()).length() > 2) {
                percentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_s));
            }

            ((TextView) view.findViewById(R.id.basic_percentage)).setText(C2doUtilities.removeDotZeroFromNumber(indicator.getKpiScore(), getActivity()) + "%");

            // A counter KPI hides both the score view and the percentage text, so no colour is set
            // for it.
            if(indicator.getCounter() != null && indicator.getCounter()){
                view.findViewById(R.id.scoreView).setVisibility(View.GONE);
                view.findViewById(R.id.basic_percentage).setVisibility(View.GONE);
            }
            else
            {
                // An explicit score colour takes precedence; otherwise the colour is picked from
                // the indicator's colour ranges for the current score.
                if(indicator.getkPIScoreColor()!=null){
                    ((ImageView) view.findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities.convertColor(indicator.getkPIScoreColor()));
                }
                else
                {
                    ((ImageView) view.findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter()));
                }
            }

            ((TextView) view.findViewById(R.id.screenName)).setText(indicator.getName());

            ((TextView) view.findViewById(R.id.name)).setText(indicator.getName());


            // The position row is hidden when there is no monitoring position, so no stale text
            // from a previous fill remains.
            if (indicator.getMonitoringByPosition() != null) {

                ((TextView) view.findViewById(R.id.position)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.position)).setText(indicator.getMonitoringByPosition());
            } else {
                ((TextView) view.findViewById(R.id.position)).setVisibility(View.GONE);
            }


            // A null or 0 status leaves the badge with its layout styling; other values map to a
            // background and text colour.
            if (indicator.getUpdateStatus() != null && indicator.getUpdateStatus() != 0) {
                ((TextView) view.findViewById(R.id.status)).setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
                ((TextView) view.findViewById(R.id.status)).setTextColor(getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            }

            view.findViewById(R.id.status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Complex KPIs are not scored here: a progress dialog is shown and the service
                    // is asked for the sub-indicators instead.
                    if (indicator.getComplex() != null && indicator.getComplex()) {
                        showProgressDialog();
                        ((C2doApplication) activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
                    } else {
                        // Plain KPIs open score entry only after the authorization check passes.
                        // Using add rather than replace leaves this fragment underneath.
                        if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
                            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().
                                    add(R.id.content_frame, EnterKPIScoreFragment.createInstance(indicator)).addToBackStack(EnterKPIScoreFragment.class.getName()).commit();
                        }
                    }
                }
            });


            // The listener is only attached when a monitoring name exists, so an unnamed row does
            // nothing when tapped.
            if (indicator.getMonitoringByName() != null) {
                ((TextView) view.findViewById(R.id.reportingTo)).setText("" + indicator.getMonitoringByName());

                ((TextView) getView().findViewById(R.id.reportingTo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a monitoring ID there is no member to open, so the tap is
                        // ignored.
                        if (indicator.getMonitoringByID() != null) {
                            TeamMemberDetailsFragment frag = TeamMemberDetailsFragment.createInstance(indicator.getMonitoringByID());

                            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().
                                    replace(R.id.content_frame, frag).addToBackStack(frag.getClass().getName()).commit();
                        }
                    }
                });

            }
            // Loads the monitoring member's avatar, showing avatar_icon until it arrives, with all
            // variants cached on disk.
            Glide.with(activity)
                    .load(indicator.getMonitoringMemberImageUrl())
                    .placeholder(R.drawable.avatar_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((ImageView) view.findViewById(R.id.image)));

        }

    }



    @Override
    public void onPause() {
        super.onPause();

    }




}
