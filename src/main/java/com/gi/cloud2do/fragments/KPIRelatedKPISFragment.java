/*
 * Shows one KPI's own summary card and a list of its related KPIs, along with a parent KPI card.
 * createInstance stores the Indicator in the arguments, and onCreate reads it back and builds the
 * list adapter over the base class's shared data list. onCreateView wires the RecyclerView and
 * fills the summary card from that indicator. Each onResume registers a broadcast receiver and
 * asks the application service for the related KPIs. The receiver then replaces the list contents
 * and fills the parent card, and onPause unregisters it, so the register and unregister calls must
 * stay paired.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.gi.cloud2do.adapter.KPIsListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.IndicatorDetails;

import java.util.List;

public class KPIRelatedKPISFragment extends ListBaseFragment implements OnButtonClickLinstener {
    /**
     * A new receiver is created on every resume, and this field holds it so onPause can unregister
     * the same instance.
     */
    private GetUserKPIsReceiver getUserKPIsReceiver;
    private Indicator indicator;


    public static KPIRelatedKPISFragment createInstance(Indicator indicator) {
        KPIRelatedKPISFragment fragment = new KPIRelatedKPISFragment();
        fragment.init();
        // The capacity is only a hint; one entry is stored, under the key that onCreate looks up.
        Bundle args = new Bundle(2);
        args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onButtonClicked(Object object) {
        // Row clicks from KPIsListAdapter pass the clicked Indicator; it replaces this fragment,
        // and back navigation returns here.
        Indicator indicator = (Indicator) object;
        KPIDetailsFragment fragment = KPIDetailsFragment.createInstance(indicator);
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().
                replace(R.id.content_frame, fragment).
                addToBackStack(KPIDetailsFragment.class.getName()).
                commit();
    }

    /**
     * Sets the screen title through init; createInstance calls init again, which sets the same
     * resource.
     */
    public KPIRelatedKPISFragment() {
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        getUserKPIsReceiver = new GetUserKPIsReceiver();
        // The action string must match what the service broadcasts, or the progress dialog shown
        // next is never dismissed.
        C2doUtilities.registerAppReceiver(activity, getUserKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorRelatedKpis"));
        // Each resume fetches again; the receiver clears the list first, so repeated responses do
        // not duplicate rows.
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().
                startKPIRelatedIndicators(indicator.getIndicatorID());

    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(getUserKPIsReceiver);
    }



    /**
     * A null parent hides the whole parent section instead of leaving stale values from an earlier
     * response.
     */
    private void fillParent(final Indicator indicator) {
        if(indicator!=null) {
            getView().findViewById(R.id.parentData).setVisibility(View.VISIBLE);
            // A null score becomes 0 on the indicator object itself, because the Math.round calls
            // below unbox the Float and would throw on null.
            if (indicator.getKpiScore() == null) {
                indicator.setKpiScore(0.0f);
            }
            //PERCENTAGE
            TextView scoreTextView = ((TextView) getView().findViewById(R.id.parent_percentage));
            // The score is rounded before formatting, so 72.6 shows as "73%".
            scoreTextView.setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()),getActivity())+"%");

            // Counter indicators hold a count rather than a percentage, so the text is rewritten
            // without the "%" (72.6 shows as "73").
            if (indicator.getCounter()!=null && indicator.getCounter()) {
                scoreTextView.setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()),getActivity()));
            }

            //NAME
            ((TextView) getView().findViewById(R.id.parent_name)).setText(indicator.getName());
            ((TextView) getView().findViewById(R.id.parent_name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses add rather than replace, so this fragment's view stays in the container
                    // under the details screen.
                    KPIDetailsFragment fragment = KPIDetailsFragment.createInstance(indicator);
                    ((C2DoMainActivity)activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(KPIRelatedKPISFragment.class.getName()).commit();
                }
            });
            //DESCRIPTION
            ((TextView) getView().findViewById(R.id.parent_desc)).setText(indicator.getDescription());
            //SHARE
            ((TextView) getView().findViewById(R.id.parent_share)).setText(indicator.getSplittingWeight()+" ");
            // An explicit score color from the indicator wins; otherwise the color is chosen from
            // its color ranges by score and counter flag.
            if(indicator.getkPIScoreColor()!=null) {
                ((ImageView) getView().findViewById(R.id.parent_color)).setBackgroundColor(C2doUtilities.convertColor(indicator.getkPIScoreColor()));
            }else{
                ((ImageView) getView().findViewById(R.id.parent_color)).setBackgroundColor(C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter()));
            }
        }else{
            getView().findViewById(R.id.parentData).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The key must match the one written in createInstance; without it indicator stays null
        // and fillViewWithData would throw.
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
            indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
        }


        // The adapter wraps the same data list that the receiver clears and refills, so
        // notifyDataSetChanged is enough to refresh it.
        listAdapter = new KPIsListAdapter(activity, data, this);
    }

    /**
     * Fills the top card from the argument indicator only; it runs from onCreateView before any
     * related data arrives.
     */
    protected void fillViewWithData(View view) {
        if (view != null) {
            // Turns the label at a quarter turn counterclockwise so it reads vertically.
            view.findViewById(R.id.rotatedTV).setRotation(-90);

            if (indicator.getKpiScore() == null) {
                indicator.setKpiScore(0.0f);
            }

            ((TextView)view.findViewById(R.id.basic_percentage)).setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()),getActivity())+"%");


            // Counter indicators hide the score view and percentage entirely and skip the color;
            // the others get the same color rule as the parent card.
            if(indicator.getCounter()!=null && indicator.getCounter()) {
                view.findViewById(R.id.scoreView).setVisibility(View.GONE);
                view.findViewById(R.id.basic_percentage).setVisibility(View.GONE);
            } else if(indicator.getkPIScoreColor()!=null) {
                ((ImageView) view.findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities.convertColor(indicator.getkPIScoreColor()));
            }else{
                ((ImageView) view.findViewById(R.id.basic_color)).setBackgroundColor(C2doUtilities.getColorRange(indicator.getColorRanges(),indicator.getKpiScore(),indicator.getCounter()));
            }

            ((TextView) view.findViewById(R.id.screenName)).setText(indicator.getName());
            ((TextView)view.findViewById(R.id.name)).setText(indicator.getName());

            // The position label is hidden, not left empty, when the indicator has no monitoring
            // position.
            if(indicator.getMonitoringByPosition()!=null) {
                ((TextView) view.findViewById(R.id.position)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.position)).setText(indicator.getMonitoringByPosition());
            }else{
                ((TextView) view.findViewById(R.id.position)).setVisibility(View.GONE);
            }

            // Status 0 or null keeps the layout's default styling; other values map to a
            // background and a text color.
            if ((indicator.getUpdateStatus() != null) && (indicator.getUpdateStatus() != 0)) {
                ((TextView)view.findViewById(R.id.status)).setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
                ((TextView)view.findViewById(R.id.status)).setTextColor(getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            }

            view.findViewById(R.id.status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Complex indicators request their sub-indicators from the service under a
                    // progress dialog and do not open the score screen.
                    if(indicator.getComplex()!=null && indicator.getComplex()){
                        showProgressDialog();
                        ((C2doApplication)activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
                    }else{
                        // Plain indicators open score entry only when the authorization check
                        // passes; the string resource passed in is the refusal message.
                        if(C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity)getActivity(), R.string.notAllowedToUpdateKpi))
                            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, EnterKPIScoreFragment.createInstance(indicator)).addToBackStack(EnterKPIScoreFragment.class.getName()).commit();
                    }
                }
            });

            // The reporting-to label stays as laid out when there is no monitoring name; a click
            // only navigates when a monitoring ID is present.
            if(indicator.getMonitoringByName()!=null) {
                ((TextView) view.findViewById(R.id.reportingTo)).setText("" + indicator.getMonitoringByName());
                ((TextView) view.findViewById(R.id.reportingTo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (indicator.getMonitoringByID() != null) {
                            TeamMemberDetailsFragment fragment = TeamMemberDetailsFragment.createInstance(indicator.getMonitoringByID());
                            ((C2DoMainActivity)activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName()).commit();
                        }
                    }
                });
            }

            // Glide shows the avatar placeholder until the image loads and caches all versions on
            // disk.
            Glide.with(activity).load(indicator.getMonitoringMemberImageUrl()).placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view.findViewById(R.id.image));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi_related_kpis, container, false);
        list = (RecyclerView) view.findViewById(R.id.list);
        noData = (TextView) view.findViewById(R.id.noDataTextView);


        // The adapter exists from onCreate, so rows already in data show as soon as the view is
        // created.
        list.setAdapter(listAdapter);

        list.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
        // Shows the empty state for the still-empty list until the receiver fills it.
        checkNoData();
        fillViewWithData(view);
        return view;
    }

    /**
     * Id-based clicks are not used by this screen.
     */
    @Override
    public void onButtonClicked(int id, Object object) {
    }

    @Override
    public void onCellClicked(View view) {
        return;
    }

    private class GetUserKPIsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(BaseFragment.TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // Expects an IndicatorDetails extra; its children fill the list and its parent fills
            // the parent card.
            IndicatorDetails indicatorDetailsFragment = (IndicatorDetails)intent.getExtras().getSerializable("com.gi.cloud2do.extras.IndicatorDetails");

            // The "no KPIs" message is set only once a response arrives, so checkNoData shows it
            // only for a real empty result.
            noDataMsg = activity.getResources().getString(R.string.NoKPIs);
            // Clearing before addAll makes each response replace the list rather than append to
            // it.
            data.clear();
            List<Indicator> indicators = indicatorDetailsFragment.getChilds();
            data.addAll(indicators);

            listAdapter.notifyDataSetChanged();
            checkNoData();
            fillParent(indicatorDetailsFragment.getParent());
        }
    }





    /**
     * The title resource set here is read by the base class.
     */
    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.RelatedKPIs;
    }


}
