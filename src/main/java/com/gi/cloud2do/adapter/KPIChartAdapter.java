/*
 * Shows each indicator in a list as its own line chart of year-to-date scores, and of targets when
 * the indicator has a target and is not a counter. The constructor resolves the target colour and
 * the axis text size once. onCreateViewHolder sets up the chart's look and axes once per holder.
 * onBindViewHolder then clears the chart, wires the name click and hands the indicator's periods
 * to setData, which builds the entries and attaches the datasets. Clicks on the name go to the
 * optional OnButtonClickLinstener, which may be set at any time through its setter.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.YTDPeriod;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class KPIChartAdapter extends RecyclerView.Adapter<KPIChartAdapter.ViewHolder> {

    /**
     * Backing list read by position; getItemCount treats null as empty, but onBindViewHolder reads
     * it without a null check.
     */
    private List<Indicator> data;

    private OnButtonClickLinstener onButtonClickLinstener;
    private Activity context;
    /**
     * Dark blue resolved in the constructor and used for the target line, its circles and its
     * value text.
     */
    private int color;
    /**
     * Axis label size in dp, because MPAndroidChart's setTextSize expects dp, not pixels.
     */
    private float textSize;


    /**
     * Caches the row's views so binding does not repeat findViewById; the chart is set up once in
     * onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
         LinearLayout ll;
         TextView expiered;
         LineChart lineChart;
         TextView name;
         ImageView image;
        public ViewHolder(View v) {
            super(v);

            ll =  itemView.findViewById(R.id.bg);
            expiered =  itemView.findViewById(R.id.expiered);
            lineChart =  itemView.findViewById(R.id.chart1);
            name =  itemView.findViewById(R.id.name);
            image =  itemView.findViewById(R.id.image);



        }

    }


    @Override
    public KPIChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.affecting_indicators_chart, parent, false);
        KPIChartAdapter.ViewHolder vh = new ViewHolder(v);

        // disable the description
        vh.lineChart.getDescription().setEnabled(false);

        // enable touch gestures

        vh.lineChart.setTouchEnabled(true);
        vh.lineChart.setDragEnabled(true);
        vh.lineChart.setScaleEnabled(true);

        vh.lineChart.setDrawGridBackground(false);
        vh.lineChart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        vh.lineChart.setPinchZoom(true);

        Legend l = vh.lineChart.getLegend();
        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // Axis styling is done here, not on bind, so a recycled holder keeps it and bind only has
        // to replace data.
        XAxis xAxis = vh.lineChart.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(textSize);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(90);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        // Granularity 1 keeps x labels at least one x unit apart, so month numbers do not repeat
        // when zoomed in.
        xAxis.setGranularity(1);

        YAxis leftAxis = vh.lineChart.getAxisLeft();
        leftAxis.setSpaceBottom(0f);

        // The right axis stays but shows no labels; only the left axis shows the formatted values.
        vh.lineChart.getAxisRight().setDrawLabels(false);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());

        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);



        // Left axis labels go through the shared number formatter with the activity as context, so
        // they match the value labels that setData draws.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return "" + C2doUtilities.formatNumber(value,context);
            }
        });

        return vh;


    }

    @Override
    public void onBindViewHolder( ViewHolder vh, int position) {
        Indicator indicator = data.get(position);
        // A recycled holder may still show the previous indicator, so the chart is emptied before
        // the new data goes in.
        vh.lineChart.clear();
        if(vh.lineChart.getData()!=null){
            vh.lineChart.getData().notifyDataChanged();

        }

        vh.lineChart.notifyDataSetChanged();
        List<YTDPeriod> ytdPeriods =  indicator.getYTDPeriods();

        vh.name.setText(indicator.getName());


        // The listener captures this position's indicator and the name view's id, so the receiver
        // can tell a name click apart from other buttons.
        vh.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onButtonClickLinstener!=null){
                    onButtonClickLinstener.onButtonClicked(vh.name.getId(), indicator);
                }
            }
        });

        // With no periods setData is skipped and the chart stays empty after the clear above.
        if(ytdPeriods.size()>0){
            setData(ytdPeriods, vh.lineChart,indicator);
        }
        // Expired indicators show the level_5 colour as the image and reveal the expired label;
        // otherwise the shadow drawable is shown and the label is removed from layout.
        if(indicator.isExpiered()){
            vh.image.setImageResource(R.color.level_5);

            vh.expiered.setVisibility(View.VISIBLE);


        }else {
            vh.image.setImageResource(R.drawable.backgroundshadow);


            vh.expiered.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the list shows empty instead of failing.
        if(data!=null){
            return data.size();
        }
        return 0;
    }

    /**
     * Builds score and target entries from the periods and either refills the chart's existing
     * datasets or creates new ones. Score entries are kept only for periods that have already
     * started. Target entries cover every period, future ones included, so the target line can run
     * ahead of the score line.
     */
    private void setData(List<YTDPeriod> ytdPeriods, LineChart mpLineChart,final Indicator indicator){
        ArrayList<Entry> ytds = new ArrayList<Entry>();
        ArrayList<Entry> targets = new ArrayList<Entry>();


        // Set on every bind because labels depend on this indicator, which getXLabel uses to turn
        // an x value back into text.
        mpLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return C2doUtilities.getXLabel(value,indicator,context);
            }
        });

        Long ytdx = 0L;
        Float xxx = 0f;
        Float ytdy = 0F;
        // Targets are drawn only when a target exists and the counter flag is null or false. For
        // example, target 100 with counter true gives no target line.
        boolean includeTarget = indicator.getTarget()!=null&&(indicator.getCounter()==null|| !indicator.getCounter());

        for (YTDPeriod r :ytdPeriods ) {

            // For update frequencies 1 and 2, x ends up as the period start date in epoch millis,
            // set again in the branch below. For any other frequency x is the month number, so
            // month 3 plots at x = 3.
            if(indicator.getUpdateFrequencyID().intValue()==2){
                ytdx = r.getPeriodStarDate();
            }else {
                    ytdx =(long) r.getMonth();
            }
            ytdy = r.getScore();


            // update frequencies 1 and 2 are plotted by the period start date
            if((indicator.getUpdateFrequencyID().intValue()==2||indicator.getUpdateFrequencyID().intValue()==1)){
                xxx = new DateTime(r.getPeriodStarDate()).minusMonths(1).getMillis() + 0.1f;
                ytdx = r.getPeriodStarDate();
            }else {
                xxx = (float)ytdx - 1L + 0.1f;

            }


            // Periods starting now or later get no score point yet, though they may still get a
            // target point below.
            if(r.getPeriodStarDate()< System.currentTimeMillis()) {
                ytds.add(new Entry(ytdx, ytdy));
            }
            if(includeTarget){
                targets.add(new Entry(ytdx, r.getPeriodTarget()));

            }
        }

        IValueFormatter valueFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + C2doUtilities.formatNumber(value,context);
            }
        };


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // This branch reuses datasets already attached to the chart. Dataset 0 is the score line
        // and, when targets are included, dataset 1 is the target line. The score values are
        // replaced only when there is at least one score entry.
        if(mpLineChart.getData() != null && mpLineChart.getData().getDataSetCount()>0){
            mpLineChart.clear();
            mpLineChart.clearValues();


            mpLineChart.getData().clearValues();

            LineDataSet set0 = (LineDataSet) mpLineChart.getData().getDataSetByIndex(0);
            set0.clear();
            if(ytds.size()>0){
                set0.setValues(ytds);

            }
            if(includeTarget){
                LineDataSet set1 = (LineDataSet) mpLineChart.getData().getDataSetByIndex(1);
                set1.clear();
                set1.setValues(targets);
            }



        }
        else {
            // The score dataset is added only when at least one period has started, so with no
            // scores the target set becomes the first dataset.
            if(ytds.size()>0){
                LineDataSet ytdsDataset = new LineDataSet(ytds,context.getResources().getString(R.string.ytd));

                ytdsDataset.setValueFormatter(valueFormatter);

                ytdsDataset.setColor((Color.RED));
                ytdsDataset.setCircleColor(Color.RED);
                ytdsDataset.setLineWidth(3f);
                ytdsDataset.setCircleRadius(1f);
                ytdsDataset.setDrawCircleHole(false);
                ytdsDataset.setValueTextSize(5f);


                dataSets.add(ytdsDataset);
            }

            if(includeTarget){
                // The target line uses hollow circles of radius 4, while the score line uses
                // filled circles of radius 1, so the two read apart even where they overlap.
                LineDataSet targetDataset = new LineDataSet(targets, context.getResources().getString(R.string.Target));
                targetDataset.setValueFormatter(valueFormatter);


                targetDataset.setColor((color));
                targetDataset.setCircleColor(color);
                targetDataset.setLineWidth(3f);
                targetDataset.setCircleRadius(4f);

                targetDataset.setDrawCircleHole(true);
                targetDataset.setFormLineWidth(1f);
                targetDataset.setValueTextSize(5f);
                targetDataset.setValueTextColor(color);


                dataSets.add(targetDataset);
            }

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mpLineChart.setData(
                    data);
            // invalidate forces a redraw, so the new data shows without waiting for another layout
            // pass.
            mpLineChart.invalidate();

        }
    }

    public OnButtonClickLinstener getOnButtonClickLinstener() {
        return onButtonClickLinstener;
    }

    public void setOnButtonClickLinstener(OnButtonClickLinstener onButtonClickLinstener) {
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions cannot be told apart by id.
        return 0;
    }


    public KPIChartAdapter(Activity context, List<Indicator> data) {
        this.data = data;
        this.context = context;
        color = context.getResources().getColor(R.color.dark_blue);
        // Pixel size divided by screen density gives dp. For example, 24 px at density 2.0 gives a
        // text size of 12.
        textSize = context.getResources().getDimensionPixelSize(R.dimen.chart_txt)/context.getResources().getDisplayMetrics().density;

    }
    /**
     * True when the float has no fractional part and fits the int range. For example, 3.0f gives
     * true and 3.5f gives false.
     */
    boolean isInt(float input){
        return ( (int)input == input );
    }
}
