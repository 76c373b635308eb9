/*
 * Shows the details of one indicator: a gauge or a counter for a selected period, a strip of
 * periods, a totals table, a last-update block and a year-to-date line chart. Each resume
 * registers a receiver for the indicator-details broadcast and asks the application service for
 * the details. The receiver drops replies for other indicator IDs and keeps the chosen period ID.
 * It then hands the new indicator to fillViewWithData, which rebuilds every panel from it. The
 * period list `ps`, `selectedPosition` and the indicator's period ID are shared state: every
 * navigation path updates all three and then redraws the gauge and the counter.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.HorizontalGridAdapter;
import com.gi.cloud2do.adapter.interfaces.OnItemPagerClick;
import com.gi.cloud2do.customview.SpeedometerView;
import com.gi.cloud2do.customview.TwoWayGridView;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.Period;
import com.gi.cloud2do.model.YTDPeriod;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class KPIDetailsFragment extends KPIDetailsBaseFragment implements OnChartGestureListener, OnChartValueSelectedListener, View.OnClickListener {

    private SpeedometerView gauge;
    private TwoWayGridView periods;
    private HorizontalGridAdapter adapter;
    /**
     * The ID requested from the service and compared with every received indicator. onCreate sets
     * it from the arguments.
     */
    private long indicatorID;

    /**
     * Filled in place with clear and addAll rather than reassigned. The adapter was built with
     * this instance and is notified after each refill.
     */
    private List<Period> ps = new ArrayList<>();

    private LineChart mChart;
    /**
     * Index into `ps` of the period shown in the gauge or counter. The left and right buttons keep
     * it within 0 to size-1, and getCurrentPeriod checks it against the list size.
     */
    int selectedPosition = 0;
    /**
     * Maps a TextView ID to the text fillTable writes into it. It is rebuilt on each fillTable
     * call.
     */
    private HashMap<Integer, String> tableDate = new HashMap<>();

    private GetPPIDetailsReceiver getPPIDetailsReceiver;
    
	/**
	 * init runs here and again in every createInstance factory.
	 */
	public KPIDetailsFragment() {
		super();
		init();
	}
	@Override
	protected void reload() {
		super.reload();
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);
	}
	@Override
	protected void onErrorOccured(String action, int statusCode, int botionType){
		// The base handling always runs. The reload view replaces the data only when nothing has
		// loaded yet: status 0, no indicator, and the failed action is the details request. The
		// receiver undoes this when details later arrive.
		super.onErrorOccured(action, statusCode, botionType);
		if(statusCode == 0 && indicator == null && action != null && action.equals("com.gi.cloud2do.release.action.GetIndicatorDetails")){		
			showReloadView();	
    		view.findViewById(R.id.data).setVisibility(View.GONE);
		}
	}
    @Override
    public void onClick(View v) {

        // Stays null when no fragment should open. The transaction at the end runs only for a
        // non-null fragment.
        BaseFragment frg = null;
        switch (v.getId()) {
            case R.id.descriptionBtn:
                frg = KPIDescriptionFragment.createInstance(indicator);
                break;

            case R.id.relatedKpis:
                // The related screens open only when checkAccount returns false.
                if (!checkAccount()) {
                    frg = KPIRelatedKPISFragment.createInstance(indicator);
                }
                break;

            case R.id.relatedMembers:
                if (!checkAccount()) {
                    frg = KPIRelatedMembersFragment.createInstance(indicator);
                }
                break;
            case R.id.updatesHistory:
                // getComplex is a Boolean, so it is null-checked before unboxing. Complex
                // indicators start a service request for sub-indicators instead of opening a
                // fragment here, so `frg` stays null.
                if(indicator.getComplex() != null && indicator.getComplex()){
                    showProgressDialog(); 
                    ((C2doApplication) activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
                }else{
                    // Score history opens only if the update-authorization check passes for this
                    // indicator.
                    if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
                        frg = KPIScoreHistoryFragment.createInstance(indicator);
                    }
                }
                break;
        }

        // The child fragment is added on top of this one, not swapped in, and is pushed on the
        // back stack under its class name, so Back returns here.
        if (frg != null) {
            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, frg)
                    .addToBackStack(frg.getClass().getName())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        // A fresh receiver is registered before the request is sent, so the reply cannot arrive
        // while no receiver is listening.
        super.onResume();

        // instantiate
        getPPIDetailsReceiver = new GetPPIDetailsReceiver();

        // register for PPI details
        C2doUtilities.registerAppReceiver(activity, getPPIDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));

        ((RadioButton) view.findViewById(R.id.gaugeRB)).setChecked(true);

        // Each resume resets the toggle to the gauge view and reloads the details from the
        // service.
        showProgressDialog();

        ((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);
    }

    @Override
    public void onPause() {
        // Unregisters the instance created in the matching onResume, so broadcasts are not
        // received while paused.
        super.onPause();
        activity.unregisterReceiver(getPPIDetailsReceiver);
    }

    @Override
    protected void fillViewWithData() {
        // Runs only when both an indicator and an inflated view exist, because the receiver can
        // fire before or after the view is ready.
        super.fillViewWithData();

        if(indicator != null && view != null) {
        	// Counter indicators have no target. The target rows and the gauge are hidden and the
        	// counter panel is shown; other indicators get the opposite layout.
        	if(indicator != null && indicator.getCounter() != null && indicator.getCounter()){
                view.findViewById(R.id.counterLL).setVisibility(View.VISIBLE);
                view.findViewById(R.id.gaugeLL).setVisibility(View.GONE);
                view.findViewById(R.id.targetTableRowTitle).setVisibility(View.GONE);
	        	view.findViewById(R.id.periodTarget).setVisibility(View.GONE);
	        	view.findViewById(R.id.totalTarget).setVisibility(View.GONE);
		        view.findViewById(R.id.ytdTarget).setVisibility(View.GONE);
        	} else {
	        	view.findViewById(R.id.tergetTable).setVisibility(View.VISIBLE);
                view.findViewById(R.id.gaugeLL).setVisibility(View.VISIBLE);
                view.findViewById(R.id.counterLL).setVisibility(View.GONE);
                view.findViewById(R.id.targetTableRowTitle).setVisibility(View.VISIBLE);
	        	view.findViewById(R.id.periodTarget).setVisibility(View.VISIBLE);
	        	view.findViewById(R.id.totalTarget).setVisibility(View.VISIBLE);
		        view.findViewById(R.id.ytdTarget).setVisibility(View.VISIBLE);
        	}
	
	        // Only switches the icon to the orange favorite state. Nothing here switches it back.
	        if (addToFavorite != null && indicator.getFavorite() != null && indicator.getFavorite()) {
	            addToFavorite.setImageResource(R.drawable.favorites_orange);
	        }
	        
	        
	        // Refreshes the list from the newly received indicator before a period is chosen.
	        ps.clear();
	        ps.addAll(indicator.getPeriods());
	         
	        Period p = null;
	        if(ps != null && ps.size() > 0) {
	            // Period choice in priority order: first the period matching the indicator's
	            // stored period ID; failing that, the current period from C2doUtilities; otherwise
	            // the last period. Example: IDs [10, 11, 12] with stored ID 11 give position 1. If
	            // a stored ID matches none, `p` stays null and `selectedPosition` keeps its
	            // previous value.
	            if(indicator.getPeriodID() != - 1){
	                for (Period pr : ps) {
	                    if(pr.getPeriodID().longValue() == indicator.getPeriodID()){
	                        selectedPosition = ps.indexOf(pr);
	                       p = ps.get(selectedPosition);
	                    }
	                }
	            }else if(C2doUtilities.getCurrentPeriod(ps) != null){
		            p = C2doUtilities.getCurrentPeriod(ps);
		            if(p != null && ps.indexOf(p) != -1) {
		                selectedPosition = ps.indexOf(p);
		            }
	            }else if(ps != null && ps.size() > 0){
		            // Falls back to the most recent period, the last in the list.
		            selectedPosition = ps.size() -1 ;
		            p = ps.get(selectedPosition);
	            }
	        }
	        
	        // With no period found, an empty Period stands in, so the labels below show zero.
	        if(p == null){
	        	 p = new Period();
	        }
	        
	        if(p != null){
		        // Null totals and budgets are replaced by 0 on the Period object itself, which is
		        // the element held in `ps` when one was found.
		        if(p.getTotalValue() == null) p.setTotalValue(0f);
		        ((TextView) getView().findViewById(R.id.periodAchived)).setText(C2doUtilities.removeDotZeroFromNumber(p.getTotalValue(), getActivity()));
		        if(p.getPeriodBudget() == null) p.setPeriodBudget(0f);
		        ((TextView) getView().findViewById(R.id.periodBudget)).setText("" + C2doUtilities.removeDotZeroFromNumber(p.getPeriodBudget(), getActivity()));
	        }
	        adapter.notifyDataSetChanged();

	        // Scrolls the strip to the chosen period after the adapter has been told about the
	        // refilled list.
	        periods.setSelection(selectedPosition);
	
	        fillTable();
	
	        // The block is hidden only when all four fields are absent; a timestamp of 0 counts as
	        // absent. Otherwise each row is shown or hidden on its own below.
	        if(indicator.getLastScoreMember() == null && (indicator.getLastScoreUpdated() == null || indicator.getLastScoreUpdated() == 0) && indicator.getLastScoreValue() == null && indicator.getLastScoreComment() == null) {
	            view.findViewById(R.id.lastUpdateLL).setVisibility(View.GONE);
	        } else {
	            view.findViewById(R.id.lastUpdateLL).setVisibility(View.VISIBLE);
	            
	            // An empty comment string is treated like a missing one.
	            if (indicator.getLastScoreComment() != null && !"".equals(indicator.getLastScoreComment())) {
	                view.findViewById(R.id.lastUpdateCommentLL).setVisibility(View.VISIBLE);
	                ((TextView) view.findViewById(R.id.comment)).setText("" + indicator.getLastScoreComment());
	            } else {
	                view.findViewById(R.id.lastUpdateCommentLL).setVisibility(View.GONE);
	            }
	
	            if (indicator.getLastScoreMember() != null) {
	                view.findViewById(R.id.lastUpdateByLL).setVisibility(View.VISIBLE);
	                ((TextView) view.findViewById(R.id.by)).setText("" + indicator.getLastScoreMember());
	            } else {
	                view.findViewById(R.id.lastUpdateByLL).setVisibility(View.GONE);
	            }
	
	            if (indicator.getLastScoreValue() != null) {
	                view.findViewById(R.id.lastUpdateValueLL).setVisibility(View.VISIBLE);
	                ((TextView) view.findViewById(R.id.value)).setText("" + C2doUtilities.removeDotZeroFromNumber(indicator.getLastScoreValue(), getActivity()));
	            } else {
	                view.findViewById(R.id.lastUpdateValueLL).setVisibility(View.GONE);
	            }
	
	            // Same rule as above: a timestamp of 0 means no date. Otherwise it is formatted as
	            // "dd MMM yyyy".
	            if (indicator.getLastScoreUpdated() != null && indicator.getLastScoreUpdated() != 0 ) {
	                view.findViewById(R.id.lastUpdateDatLL).setVisibility(View.VISIBLE);
	                ((TextView) view.findViewById(R.id.updatedAt)).setText(C2doUtilities.getDateWithFormate("dd MMM yyyy", indicator.getLastScoreUpdated()));
	            } else {
	                view.findViewById(R.id.lastUpdateDatLL).setVisibility(View.GONE);
	            }
	        }
        // The chart is built or updated only when there are year-to-date periods. With none, the
        // chart keeps whatever data it already had.
        if (indicator.getYTDPeriods().size() > 0) {
            setData(indicator.getYTDPeriods());
        }
	        
	        // Counter layout is reapplied here. The digital font is only used for left-to-right
	        // layouts. The arrow starts invisible, and refreshCounter shows it only when the
	        // summed period values are positive.
	        if(indicator.getCounter() != null && indicator.getCounter()) {
	    		if(!C2doUtilities.isRTL(activity)){
	        		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/digital_7.ttf");
	        		((TextView) view.findViewById(R.id.counter_value)).setTypeface(font);
	    		}
	        	view.findViewById(R.id.counterLL).setVisibility(View.VISIBLE);
	    		view.findViewById(R.id.counterArrow).setVisibility(View.INVISIBLE);
	        	view.findViewById(R.id.gaugeLL).setVisibility(View.GONE);
	        	refreshCounter();
	        } else {
	        	// Gauge labels are rounded to whole numbers; 45.6 becomes "46".
	        	gauge.setLabelConverter(new SpeedometerView.LabelConverter() {
		           @Override
		           public String getLabelFor(double progress, double maxProgress) {
		                return String.valueOf((int) Math.round(progress));
		            }
		        });
	        	refreshGauge();
	        }
        }
    }

    private void fillTable() {
        // Cleared each time, so views not put in the map this pass keep the text they already
        // have.
        tableDate.clear();

        tableDate.put(R.id.totalachieved, ""+ C2doUtilities.removeDotZeroFromNumber(indicator.getTotalAchieved(), getActivity()) );
        // The cell shows the total budget when getBudget is non-null, and the localized "No"
        // string otherwise.
        tableDate.put(R.id.totalBudget, indicator.getBudget() != null ? ""+ C2doUtilities.removeDotZeroFromNumber(indicator.getTotalBudget(), getActivity()) : getResources().getString(R.string.No));
        

        if(indicator.getCounter() != null && indicator.getCounter()) {
        	tableDate.put(R.id.ytdAchived, C2doUtilities.removeDotZeroFromNumber(indicator.getYtdAchieved(), getActivity()));
        } else {
        	// Non-counter indicators show year-to-date achievement with a " %" suffix. Counters
        	// show the bare value.
        	tableDate.put(R.id.ytdAchived, C2doUtilities.removeDotZeroFromNumber(indicator.getYtdAchieved(), getActivity()) + " "+ "%");
        }
        
        tableDate.put(R.id.ytdTarget, "" + C2doUtilities.removeDotZeroFromNumber(indicator.getYtdTarget(), getActivity()));
        tableDate.put(R.id.ytdBudget, indicator.getYtdBudget() != null ? C2doUtilities.removeDotZeroFromNumber(indicator.getYtdBudget(), getActivity()) + " "+ "%" : getResources().getString(R.string.No));
        
        // A target is shown only when a target exists and the targeted flag is true. Otherwise
        // both target cells say "No". When targeted, the period target cell is filled by
        // refreshGauge instead.
        if(indicator.getTarget() != null && indicator.getTargeted() != null && indicator.getTargeted()){
	        tableDate.put(R.id.totalTarget, ""+ C2doUtilities.removeDotZeroFromNumber(indicator.getTotalTarget(), getActivity()) );
        } else {
        	tableDate.put(R.id.totalTarget, getResources().getString(R.string.No));
        	tableDate.put(R.id.periodTarget, getResources().getString(R.string.No));
        }

        // Every key is a TextView ID in the inflated layout; the text is written into each one.
        Iterator<Integer> icr = tableDate.keySet().iterator();

        while (icr.hasNext()) {
            int id = icr.next();
            ((TextView) view.findViewById(id)).setText(tableDate.get(id));
        }

    }
    
    /**
     * Returns the period at `selectedPosition`, or null when the index is past the end, such as
     * with an empty list. Its side effect marks every period with the selected period's ID; the
     * left, right and item-click handlers repeat this marking themselves.
     */
    private Period getCurrentPeriod() {
    	Long periodID = 0l;
    	Period p = ps.size() > selectedPosition ? ps.get(selectedPosition) : null;
    	if(p != null){
	    	 periodID = p.getPeriodID();
	    	 for (Period pr : ps) {
	    		 pr.setSelectedPeriodID(periodID);
			}
    	}
    	return p;
    }

    /**
     * Shows the chosen period's value and its direction icon. The arrow is made visible only when
     * the period totals sum above zero; this method never hides it.
     */
    private void refreshCounter() {
        Period p = getCurrentPeriod();
        	
        if(p != null) {
        	int icon = C2doUtilities.getCounterIncreasingIcon(p.isCounterIncreasing());
        	((ImageButton) view.findViewById(R.id.counterArrow)).setImageResource(icon);
        	((TextView) view.findViewById(R.id.counter_value)).setText("" + C2doUtilities.removeDotZeroFromNumber(p.getTotalValue(), getActivity()));
        }
        
        int counterValues = 0;
        for (Period p2 : ps) {
			 // The compound assignment truncates each running sum to int. Values 0.4 and 0.3 leave
			 // counterValues at 0, so the arrow stays hidden.
			 if (p2.getTotalValue() != null) counterValues += p2.getTotalValue();
		}
        
        if(counterValues > 0) {
    		view.findViewById(R.id.counterArrow).setVisibility(View.VISIBLE);

        }
    }
    
    /**
     * Missing data falls back to 0 for every number and to an empty range list. That list is only
     * replaced when a period exists. This method also rewrites the period labels, including the
     * period target, for the chosen period.
     */
    private void refreshGauge() {
        Float scoreP = 0f;
        Float PeriodAcheivedV = 0f;
        Float PeriodBudgetV = 0f;
        Float PeriodTargetV = 0f;
        List<ColorRange> ranges = new ArrayList<>();
        Period p = getCurrentPeriod();
        if(p != null) {
            scoreP = p.getScorePercentage() != null ? p.getScorePercentage() : 0f;
            PeriodAcheivedV = p.getTotalValue() != null ? p.getTotalValue() : 0f;
            PeriodBudgetV = p.getPeriodBudget() != null ? p.getPeriodBudget() : 0f;
            PeriodTargetV = p.getPeriodTarget() != null ? p.getPeriodTarget() : 0f;
            ranges = p.getCurrentColorRanges();

        }
        

        ((TextView) view.findViewById(R.id.scoreTV)).setText(C2doUtilities.removeDotZeroFromNumber(scoreP, getActivity()) + " "+ "%");
        ((TextView) view.findViewById(R.id.periodAchived)).setText(C2doUtilities.removeDotZeroFromNumber(PeriodAcheivedV, getActivity()));
        ((TextView) view.findViewById(R.id.periodTarget)).setText(C2doUtilities.removeDotZeroFromNumber(PeriodTargetV, getActivity()));
        ((TextView) getView().findViewById(R.id.periodBudget)).setText("" + C2doUtilities.removeDotZeroFromNumber(PeriodBudgetV, getActivity()));

        // The scale runs from 0 to 100 with a major tick every 10, because the needle shows a
        // score percentage.
        gauge.setMaxSpeed(100);
        gauge.setMajorTickStep(10);
        gauge.setMinorTicks(1);
        gauge.setLabelTextSize((int) activity.getResources().getDimension(R.dimen.text_m));

        // Add configuration for color regions
        gauge.resetColorRanges();

        for (ColorRange range : ranges) {
            // Each range of the period becomes a colored arc, with its hex color converted by
            // C2doUtilities.
            gauge.addColoredRange(range.getStart(), range.getEnd(), C2doUtilities.convertColor(range.getColorHex()));
        }

        gauge.setSpeed(scoreP.floatValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID-only factory stores the bare ID. The Indicator factories store the object, whose
        // own ID then overrides indicatorID.
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.IndicatorID"))
            indicatorID = getArguments().getLong("com.gi.cloud2do.extras.IndicatorID");
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
            indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
            indicatorID = indicator.getIndicatorID();
        }
    }
    
    @Override
    public void init(){
    	super.init();
    	// Sets the title and the favorite type. favoriteItem is assigned only if an indicator is
    	// already present; otherwise the receiver assigns it once details arrive.
    	screenTitleID = R.string.KPIDetails;
    	favType = Favoriteype.KPI;
    	if(indicator != null){
    		favoriteItem = indicator;
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_indicator_details, container, false);

        // All view references are resolved once here. Later methods assume `view` and these fields
        // are set.
        gauge = (SpeedometerView) view.findViewById(R.id.affectingGauge);

        view.findViewById(R.id.descriptionBtn).setOnClickListener(this);
        view.findViewById(R.id.relatedKpis).setOnClickListener(this);
        view.findViewById(R.id.relatedMembers).setOnClickListener(this);
        view.findViewById(R.id.updatesHistory).setOnClickListener(this);
        setupAddToFavorite(view);

        mChart = (LineChart) view.findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        setupCharts();


        RadioGroup rg = (RadioGroup) view.findViewById(R.id.select_kpi_types);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The gauge option shows the period strip with either the counter or the gauge,
                // chosen by the same counter flag as fillViewWithData. The YTD option hides those
                // and shows only the chart.
                switch (group.getCheckedRadioButtonId()) {

                    case R.id.gaugeRB:
                    	if(indicator != null && indicator.getCounter() != null && indicator.getCounter()){
		                    view.findViewById(R.id.counterLL).setVisibility(View.VISIBLE);
		                    view.findViewById(R.id.gaugeLL).setVisibility(View.GONE);
		                } else {
		                    view.findViewById(R.id.gaugeLL).setVisibility(View.VISIBLE);
		                    view.findViewById(R.id.counterLL).setVisibility(View.GONE);
		                }
                        view.findViewById(R.id.chartLL).setVisibility(View.GONE);
                        view.findViewById(R.id.periodsLL).setVisibility(View.VISIBLE);
                        break;

                    case R.id.ytdRB:
                        view.findViewById(R.id.gaugeLL).setVisibility(View.GONE);
                        view.findViewById(R.id.periodsLL).setVisibility(View.GONE);
                        view.findViewById(R.id.counterLL).setVisibility(View.GONE);
                        view.findViewById(R.id.chartLL).setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        periods = (TwoWayGridView) view.findViewById(R.id.periods);
        
        adapter = new HorizontalGridAdapter(activity, ps, null);
        periods.setAdapter(adapter);
        // Returning true for ACTION_MOVE consumes drag events, so the strip does not scroll by
        // dragging. The period changes only through the arrow buttons and item clicks.
        periods.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  return event.getAction() == MotionEvent.ACTION_MOVE;
              }
       });


        ((ImageButton)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the first period. Each move marks the new selection on every period,
                // redraws the gauge and counter, and stores the period ID on the indicator so the
                // receiver keeps it on the next reload. The adapter is then set again and the
                // strip scrolled to the new position.
                if (selectedPosition > 0) {
                    selectedPosition--;
                    Period p = ps.get(selectedPosition);
                    for (Period pr : ps) {
                        pr.setSelectedPeriodID(p.getPeriodID());
                    }
                    adapter.notifyDataSetChanged();
                    refreshGauge();
                    refreshCounter();
                    
                    indicator.setPeriodID(p.getPeriodID());
                    periods.setAdapter(adapter);
                    periods.setSelection(selectedPosition);
                    
                }
            }
        });
        // Same steps as the arrow buttons, with the position taken from the tapped item.
        adapter.setOnItemPagerClick(new OnItemPagerClick() {

            @Override
            public void OnItemClick(Period p, int position) {
                selectedPosition = position;
                for (Period period : ps) {
                    period.setSelectedPeriodID(p.getPeriodID());
                }
                adapter.notifyDataSetChanged();
                refreshGauge();
                refreshCounter();
                indicator.setPeriodID(p.getPeriodID());
                periods.setAdapter(adapter);
                periods.setSelection(selectedPosition);
            }
        });

        ((ImageButton)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the last period, the mirror of the left-button check.
                if (selectedPosition < ps.size() - 1) {
                    selectedPosition++;
                    Period p = ps.get(selectedPosition);
                    for (Period pr : ps) {
                        pr.setSelectedPeriodID(p.getPeriodID());
                    }
                    
                    adapter.notifyDataSetChanged();
                    refreshGauge();
                    refreshCounter();
                    
                    indicator.setPeriodID(p.getPeriodID());
                    periods.setAdapter(adapter);
                    periods.setSelection(selectedPosition);
                }
            }
        });


        return view;
    }

    private void setupCharts() {

        // The chart can be dragged, scaled, pinch-zoomed and highlighted. The right axis draws no
        // labels, so values read off the left axis only.
        mChart.getDescription().setEnabled(false);

        mChart.getAxisRight().setDrawLabels(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDrawGridBackground(false);

        // enable highlighting
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(true);


        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = mChart.getXAxis();
        // The pixel dimension is divided by the display density to get the dp value that the axis
        // text size expects; for example, 30 px at density 2 gives 15.
        xAxis.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_txt) / activity.getResources().getDisplayMetrics().density);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(90);
        xAxis.setDrawGridLines(false);



        xAxis.setGranularityEnabled(true);
        // A granularity of 1 stops the axis from placing labels at fractional x steps.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels come from C2doUtilities.getXLabel, which reads the `indicator` field at
                // draw time, so a newly received indicator changes the labels.
                return C2doUtilities.getXLabel(value, indicator, activity);
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setSpaceBottom(0f);
        mChart.getAxisRight().setDrawLabels(false);
        // Stores the indicator ID on the chart as a view tag keyed by R.string.app_name.
        mChart.setTag(R.string.app_name,indicatorID);

        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        // The left axis numbers go through C2doUtilities.formatNumber, the same formatter the data
        // point labels use.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "" + C2doUtilities.formatNumber(value, getActivity());
            }
        });


    }

    /**
     * Each factory passes its data only through the arguments bundle, so onCreate can read it
     * back.
     */
    public static KPIDetailsFragment createInstance(Indicator indicator) {
        KPIDetailsFragment frg = new KPIDetailsFragment();
        frg.init();

        Bundle bundle = new Bundle(2);
        bundle.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);

        frg.setArguments(bundle);

        return frg;
    }
    
    /**
     * The period ID is stored as a boxed Integer under its own key, next to the indicator.
     */
    public static KPIDetailsFragment createInstance(Indicator indicator, int indicatorPeriodID) {
        KPIDetailsFragment frg = new KPIDetailsFragment();
        frg.init();

        Bundle bundle = new Bundle(2);
        bundle.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        bundle.putSerializable("com.gi.cloud2do.extras.IndicatorPeriodID", indicatorPeriodID);

        frg.setArguments(bundle);

        return frg;
    }

    /**
     * Only the ID is passed. The indicator stays null until the service reply reaches the
     * receiver.
     */
    public static KPIDetailsFragment createInstance(long indicatorID) {
        KPIDetailsFragment frg = new KPIDetailsFragment();
        frg.init();

        Bundle bundle = new Bundle(2);
        bundle.putSerializable("com.gi.cloud2do.extras.IndicatorID", indicatorID);

        frg.setArguments(bundle);

        return frg;
    }

    /**
     * Builds two series from the year-to-date periods: scores, and targets when needed. An
     * existing chart is updated in place; otherwise new data sets are created.
     */
    private void setData(List<YTDPeriod> ytd) {

        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();

        // Targets are drawn only for indicators that have a target and are not counters.
        boolean needToDrowTarget = indicator.getTarget() != null && (indicator.getCounter() == null || !indicator.getCounter());
        for (YTDPeriod yd : ytd) {
            // For update frequencies 1 and 2 the x value is the period start time in milliseconds;
            // for any other frequency it is the month number.
            Long xValue = indicator.getUpdateFrequencyID() == 2 ? yd.getPeriodStarDate() : (Long)((long) yd.getMonth());
            Float val = 0f; 
            if(indicator.getUpdateFrequencyID() == 2 || indicator.getUpdateFrequencyID() == 1) {
                val = new DateTime(yd.getPeriodStarDate()).minusMonths(1).getMillis() + 0.1f; 
                xValue = yd.getPeriodStarDate();
            } else {
                val = xValue - 1 + 0.1f;
            }
            
            // Score points are added only for periods that have already started, while target
            // points cover every period.
            if(yd.getPeriodStarDate() < System.currentTimeMillis()) {
                values1.add(new Entry(xValue, yd.getScore()));
            }

            if(needToDrowTarget) {
                values2.add(new Entry(xValue, yd.getPeriodTarget()));
            }
        }

        IValueFormatter formatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + C2doUtilities.formatNumber(value, getActivity()) ;
            }
        };

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        // Update path: data set 0 gets the scores, and the last data set gets the targets. An
        // empty score list leaves the old score points in place.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);

            if(set1 != null && values1.size() > 0) {
                set1.setValues(values1);
            }

            if(needToDrowTarget) {
                set1 = (LineDataSet) mChart.getData().getDataSetByIndex(mChart.getData().getDataSetCount() - 1);
                if(set1 != null) {
                    set1.setValues(values2);
                }
            }
            // The data is told first so it recomputes its bounds, then the chart recalculates its
            // axes, then it redraws.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();



        } else {
            // The score line is red with small solid dots and is created only when it has points.
            if(values1.size() > 0)  {
                LineDataSet set1 = new LineDataSet(values1, getResources().getString(R.string.ytd));
                set1.setValueFormatter(formatter);
                set1.setColor(Color.RED);
                set1.setCircleColor(Color.RED);
                set1.setLineWidth(5f);
                set1.setCircleRadius(2f);
                set1.setDrawCircleHole(false);
                set1.setValueTextSize(10f);
                dataSets.add(set1);
            }

           // The target line is dark blue with hollow dots. Of the two setCircleRadius calls, the
           // second (3f) is the one that takes effect.
           if(needToDrowTarget)  {
                LineDataSet set1 = new LineDataSet(values2, getResources().getString(R.string.Target));
                set1.setValueFormatter(formatter);
                int c = getResources().getColor(R.color.dark_blue);
                set1.setColor(c);
                set1.setCircleColor(c);
                set1.setCircleRadius(4f);
                set1.setDrawCircleHole(true);
                set1.setFormLineWidth(3f);
                set1.setLineWidth(4f);
                set1.setCircleRadius(3f);
                set1.setValueTextSize(10f);
                set1.setValueTextColor(c);
                dataSets.add(set1);
            }
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            mChart.setData(data);
            mChart.invalidate();
        }

    }
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // After any gesture except a single tap, the highlighted values are cleared.
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            mChart.highlightValues(null);
    }

    /**
     * The remaining gesture callbacks have no body. In this class only gesture end and value
     * selection do anything.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Logs the entry and the chart bounds, then centers the view on the selected point over
        // 500 ms using its data set's axis.
        Log.i("Entry selected", e.toString());
        Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
        mChart.centerViewToAnimated(e.getX(), e.getY(), mChart.getData().getDataSetByIndex(h.getDataSetIndex())
                .getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {
    }
    
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }


    // get the indicator details when they arrive
    private class GetPPIDetailsReceiver extends BroadcastReceiver {

        /**
         * A reply first restores the data layout that onErrorOccured may have hidden, and
         * dismisses the progress dialog. It then replaces the indicator while keeping the
         * previously chosen period ID.
         */
        @Override

        public void onReceive(Context context, Intent intent) {
            hideReloadView();
    		view.findViewById(R.id.data).setVisibility(View.VISIBLE);
            // A value of -1 means nothing was loaded yet. fillViewWithData then falls back to the
            // current or last period instead of a stored one.
            Long periodID = -1L;
            if (indicator != null) periodID = indicator.getPeriodID();
            dismissProgressDialog();
            Indicator received = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");

            if (received != null) {
                // Replies for other indicators are ignored. The dialog has already been dismissed
                // and the data layout shown by this point.
                if(!received.getIndicatorID().equals(indicatorID)){
                    return;
                }
                indicator = received;
                // Copies the old period choice onto the fresh indicator, so a reload keeps the
                // user on the same period.
                indicator.setPeriodID(periodID);
                favoriteItem = indicator;
                // Resets favoriteItem to the new object and redraws every panel from it.
                fillViewWithData();
            }

        }
    }
    
}
