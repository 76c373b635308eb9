/*
 * Binds a list of Indicator records into RecyclerView cards that show either a counter value or a
 * 0–100 speedometer gauge for one selected period, with a horizontal strip of periods that
 * left/right buttons or item taps navigate. The chosen period index for an indicator is kept in
 * periodPositions, keyed by indicator ID. The navigation handlers update that map, write the
 * chosen period ID onto the Indicator and every Period in its list, and call notifyDataSetChanged
 * so the next bind reads the new index. Clicks on the name, view and status labels go to the
 * optional OnButtonClickLinstener with a view ID and the indicator.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.adapter.interfaces.OnItemPagerClick;
import com.gi.cloud2do.customview.SpeedometerView;
import com.gi.cloud2do.customview.TwoWayGridView;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.Period;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KPIGaugeAdapter extends RecyclerView.Adapter<KPIGaugeAdapter.ViewHolder> {
    private List<Indicator> data;
    /**
     * Cast from the constructor's Context, so callers must pass an Activity or construction throws
     * ClassCastException; it supplies assets, resources and the RTL check.
     */
    private Activity context;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder, so one holder must be created before
     * any bind uses it.
     */
    Typeface tf;
    private OnButtonClickLinstener onButtonClickLinstener;
    private int width;

    public KPIGaugeAdapter(Context context, List<Indicator> data, int width) {
        this.data = data;
        this.context = (Activity) context;
        this.width = width;
    }

    /**
     * Lives on the adapter rather than the holders, so a chosen period survives scrolling and
     * recycling; an entry is created on an indicator's first bind and then only changed by the
     * navigation handlers.
     */
    private HashMap<Long, Integer> periodPositions = new HashMap<Long, Integer>();

    /**
     * Caches the views of affecting_indicators_gauge once per holder; an ID missing from that
     * layout leaves its field null and the bind throws NullPointerException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        TextView view, progressTXT, counter, status, name, unit, statusCounter, scoreTV,
                percentage, scorePercentage,
                target, ytd, unitScorePercentage, viewCounter, unitytd, expiered;
        ImageView color, image;
        ProgressBar progressBar;
        ImageButton counterArrow;
        TwoWayGridView periods;
        ImageButton right, left;
        private SpeedometerView affectingGauge;
        LinearLayout counterLL, gaugeLL, ytdLL, targetLL;

        public ViewHolder(View inflate) {
            super(inflate);
            ll = (LinearLayout) inflate.findViewById(R.id.bg);
            expiered = (TextView) inflate.findViewById(R.id.expiered);
            unitScorePercentage = (TextView) inflate.findViewById(R.id.unitScorePercentage);
            target = (TextView) inflate.findViewById(R.id.target);
            ytd = (TextView) inflate.findViewById(R.id.ytd);
            scorePercentage = (TextView) inflate.findViewById(R.id.scorePercentage);
            unit = (TextView) inflate.findViewById(R.id.unit);
            unitytd = (TextView) inflate.findViewById(R.id.unitytd);
            targetLL = (LinearLayout) inflate.findViewById(R.id.targetLL);
            ytdLL = (LinearLayout) inflate.findViewById(R.id.ytdLL);
            counterArrow = (ImageButton) inflate.findViewById(R.id.counterArrow);
            color = (ImageView) inflate.findViewById(R.id.color);
            image = (ImageView) inflate.findViewById(R.id.image);
            view = (TextView) inflate.findViewById(R.id.view);
            counter = (TextView) inflate.findViewById(R.id.counter_value);
            scoreTV = (TextView) inflate.findViewById(R.id.scoreTV);
            percentage = (TextView) inflate.findViewById(R.id.percentage);
            progressTXT = (TextView) inflate.findViewById(R.id.progressTXT);
            status = (TextView) inflate.findViewById(R.id.status);
            statusCounter = (TextView) inflate.findViewById(R.id.statusCounter);
            viewCounter = (TextView) inflate.findViewById(R.id.viewCounter);
            name = (TextView) inflate.findViewById(R.id.name);
            affectingGauge = (SpeedometerView) inflate.findViewById(R.id.affectingGauge);
            progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
            periods = (TwoWayGridView) inflate.findViewById(R.id.periods);
            right = (ImageButton) inflate.findViewById(R.id.right);
            left = (ImageButton) inflate.findViewById(R.id.left);
            counterLL = (LinearLayout) inflate.findViewById(R.id.counterLL);
            gaugeLL = (LinearLayout) inflate.findViewById(R.id.gaugeLL);
        }
    }

    @Override
    public KPIGaugeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.affecting_indicators_gauge, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The digital font is loaded from assets again on each holder creation and stored in the
        // shared field.
        tf = android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/digital_7.ttf");
        return holder;
    }


    @Override
    public void onBindViewHolder(final KPIGaugeAdapter.ViewHolder holder, int position) {
        // indicator and periods are final so the anonymous listeners below can capture the values
        // of this bind.
        final Indicator indicator = this.data.get(position);
        final List<Period> periods = indicator.getPeriods();
        holder.name.setText(indicator.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                    KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.name.getId(), indicator);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                    KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.view.getId(), indicator);
            }
        });
        holder.status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                    KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.status.getId(), indicator);
            }
        });
        // The counter-layout labels report holder.view's and holder.status's IDs, so the listener
        // treats them as the same actions as the gauge-layout labels.
        holder.viewCounter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                    KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.view.getId(), indicator);
            }
        });
        holder.statusCounter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                    KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.status.getId(), indicator);
            }
        });

        // Status 0 draws both status labels in white_bg; any other status gets its colour from
        // getStatusColor. The equals call throws on a null status.
        if (!indicator.getUpdateStatus().equals(0)) {
            holder.status.setTextColor(context.getResources().getColor(C2doUtilities.getStatusColor(indicator.getUpdateStatus())));
            holder.statusCounter.setTextColor(context.getResources().getColor(C2doUtilities.getStatusColor(indicator.getUpdateStatus())));
        } else {
            holder.status.setTextColor(context.getResources().getColor(R.color.white_bg));
            holder.statusCounter.setTextColor(context.getResources().getColor(R.color.white_bg));
        }

        // A null KPI score is written back as 0 so the later Math.round calls never unbox null.
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0f);
        }

        // An explicit score colour wins; otherwise the colour is looked up from the indicator's
        // ranges using the KPI score.
        if (indicator.getkPIScoreColor() != null) {
            holder.color.setBackgroundColor(C2doUtilities.convertColor(indicator.getkPIScoreColor()));
        } else {
            holder.color.setBackgroundColor(C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter()));
        }


        // A fresh grid adapter over the same periods list is built per bind and captured by the
        // navigation listeners below.
        final HorizontalGridAdapter horizontalGridAdapter = new HorizontalGridAdapter(this.context, periods, null);
        // First bind only: the default is the last index, replaced by the current period's index
        // when one is found in the list. Example: 12 periods with the 4th current gives 3; no
        // current period gives 11; an empty list gives -1.
        if (periodPositions.get(indicator.getIndicatorID()) == null) {
            int initialPosition = periods.size() - 1;
            Period period = C2doUtilities.getCurrentPeriod(periods);
            if (period != null && periods.indexOf(period) != -1) {
                initialPosition = periods.indexOf(period);
            }
            periodPositions.put(indicator.getIndicatorID(), initialPosition);
        }
        final int selectedPosition = periodPositions.get(indicator.getIndicatorID());
        Float score = (float) 0.0;
        Float totalValue = (float) 0.0;
        Long periodID = (long) -1;
        // An empty list (index -1) or an index past the end yields no period, so score, totals and
        // ranges keep their zero or empty defaults.
        final Period period = periods.size() > 0 && periods.size() > selectedPosition ? periods.get(selectedPosition) : null;
        List<ColorRange> ranges = new ArrayList<>();
        if (period != null) {
            if (periods != null && periods.size() > 0) {
                periodID = period.getPeriodID();
            }
            // The selected ID is stored on every period and on the indicator, so all of them agree
            // on which period is active.
            for (Period period1 : periods) {
                period1.setSelectedPeriodID(periodID);
            }
            indicator.setPeriodID(periodID);
            // A missing score percentage counts as 0 and drives the gauge needle below.
            score = period.getScorePercentage() != null ? period.getScorePercentage() : (float) 0;
            ranges = period.getCurrentColorRanges();
            int counterIcon = C2doUtilities.getCounterIncreasingIcon(period.isCounterIncreasing());
            holder.counterArrow.setImageResource(counterIcon);
            if (period.getTotalValue() != null) {
                totalValue = period.getTotalValue();
            }
        }

        if (!C2doUtilities.isRTL(context))
        holder.counter.setTypeface(tf);
        // The arrow starts hidden; only the counter branch can show it again.
        holder.counterArrow.setVisibility(View.INVISIBLE);
        // A null counter flag is treated as false and takes the gauge branch.
        if (indicator.getCounter() != null && indicator.getCounter()) {

            if (indicator.getKpiScore() == null) {
                indicator.setKpiScore(0f);
            }
            // The selected period's total is preferred; without it the rounded KPI score is shown.
            if (period != null && period.getTotalValue() != null) {
                holder.counter.setText("" + C2doUtilities.formatNumber(period.getTotalValue(), context));
            } else {
                holder.counter.setText("" + C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()), context));
            }

            // The compound += casts back to int after each addition, so the running sum is
            // truncated at every step. Example: totals 0.4 and 0.5 give 0 then (int)0.5 = 0, so
            // the arrow stays hidden; totals 3.7 and 2 give 3 then 5, so it shows.
            int sum = 0;
            for (Period period1 : periods) {
                if (period1.getTotalValue() != null)
                    sum += period1.getTotalValue();
            }
            if (sum > 0)
                holder.counterArrow.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps both layouts' space reserved, so card height
            // doesn't change between counter and gauge indicators.
            holder.counterLL.setVisibility(View.VISIBLE);
            holder.gaugeLL.setVisibility(View.INVISIBLE);
            holder.scoreTV.setVisibility(View.INVISIBLE);
        } else {
            holder.counterLL.setVisibility(View.INVISIBLE);
            holder.gaugeLL.setVisibility(View.VISIBLE);
            holder.counterArrow.setVisibility(View.INVISIBLE);
            holder.scoreTV.setVisibility(View.VISIBLE);
            // The scale runs 0–100 with a major tick every 10, giving labels 0, 10 … 100 as
            // rounded integers.
            holder.affectingGauge.setLabelConverter(new SpeedometerView.LabelConverter() {
                @Override
                public String getLabelFor(double value, double maxValue) {
                    return String.valueOf((int) Math.round(value));
                }
            });
            holder.affectingGauge.setMaxSpeed(100.0D);
            holder.affectingGauge.setMajorTickStep(10.0D);
            holder.affectingGauge.setMinorTicks(1);
            // score starts at 0 and is only ever given non-null values, so this runs on every
            // gauge bind; Math.ceil rounds up, e.g. 72.1 shows as 73%.
            if (score != null) {
                holder.affectingGauge.setSpeed(score);
                holder.scoreTV.setText(C2doUtilities.formatNumber(java.lang.Double.valueOf(Math.ceil(score)), context) + "%");
                holder.scorePercentage.setText(C2doUtilities.formatNumber(java.lang.Double.valueOf(Math.ceil(score)), context) + "%");
            }

            // totalValue also starts at 0 and only takes non-null values, so this replaces the
            // percentage just written with the period total rounded up, e.g. 41.2 shows as 42.
            if (totalValue != null) {
                holder.scorePercentage.setText("" + C2doUtilities.formatNumber(java.lang.Double.valueOf(Math.ceil(totalValue)), context));
                if (!indicator.getNumericTarget()) {
                    holder.unitScorePercentage.setVisibility(View.VISIBLE);
                    holder.unitScorePercentage.setText(" %");
                } else {
                    holder.unitScorePercentage.setVisibility(View.GONE);
                }
            } else {
                holder.scorePercentage.setText("");
            }
            // When the formatted rounded score exceeds two characters, such as 100, the text is
            // shrunk to text_s; nothing here restores the larger size.
            if (C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()), context).length() > 2) {
                holder.percentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_s));
            }
            holder.percentage.setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()), context) + "%");
            // The target row appears only with a target. Its unit is hidden when there is no unit
            // and the target is numeric, " %" is shown for a non-numeric target, and otherwise the
            // unit text is shown.
            if (indicator.getTarget() != null) {
                holder.targetLL.setVisibility(View.VISIBLE);
                holder.target.setText("" + C2doUtilities.formatNumber(indicator.getTarget(), context));
                if (indicator.getUnit() == null && indicator.getNumericTarget()) {
                    holder.unit.setVisibility(View.INVISIBLE);
                } else {
                    holder.unit.setVisibility(View.VISIBLE);
                    if (!indicator.getNumericTarget()) {
                        holder.unit.setText(" %");
                    } else {
                        holder.unit.setText("" + indicator.getUnit());
                    }
                }
            } else {
                holder.targetLL.setVisibility(View.INVISIBLE);
            }
            // The year-to-date row follows the same visibility and unit rules as the target row.
            if (indicator.getTotalAchieved() != null) {
                holder.ytdLL.setVisibility(View.VISIBLE);
                holder.ytd.setText("" + C2doUtilities.formatNumber(indicator.getTotalAchieved(), context));
                if (indicator.getUnit() == null && indicator.getNumericTarget()) {
                    holder.unitytd.setVisibility(View.INVISIBLE);
                } else {
                    holder.unitytd.setVisibility(View.VISIBLE);
                    if (!indicator.getNumericTarget()) {
                        holder.unitytd.setText(" %");
                    } else {
                        holder.unitytd.setText("" + indicator.getUnit());
                    }
                }
            } else {
                holder.ytdLL.setVisibility(View.INVISIBLE);
            }

            // A null year-to-date value counts as 0; the same value picks the bar colour from the
            // indicator's ranges.
            float progress = indicator.getYtdAchieved() != null ? indicator.getYtdAchieved() : 0f;
            holder.progressTXT.setText(C2doUtilities.formatNumber(progress, context) + "%");
            // Lollipop and later tint the progress drawable; older versions apply a multiply
            // filter to the indeterminate drawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(C2doUtilities.getColorRange(indicator.getColorRanges(), progress, indicator.getCounter())));
            } else {
                holder.progressBar.getIndeterminateDrawable().setColorFilter(C2doUtilities.getColorRange(indicator.getColorRanges(), progress, indicator.getCounter()), PorterDuff.Mode.MULTIPLY);
            }
            // Progress is rounded up, e.g. 57.3 fills 58.
            holder.progressBar.setProgress((int) Math.ceil(progress));

            holder.view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                        KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.view.getId(), indicator);
                }
            });
            holder.status.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (KPIGaugeAdapter.this.onButtonClickLinstener != null)
                        KPIGaugeAdapter.this.onButtonClickLinstener.onButtonClicked(holder.status.getId(), indicator);
                }
            });

            holder.affectingGauge.setLabelTextSize((int) context.getResources().getDimension(R.dimen.text_v_ss));

            // Clearing first is needed because a recycled holder's gauge still carries the
            // previous indicator's ranges.
            holder.affectingGauge.resetColorRanges();

            // These ranges come from the selected period and stay empty when there is none, which
            // leaves the gauge uncoloured.
            for (ColorRange range : ranges) {
                holder.affectingGauge.addColoredRange(range.getStart(), range.getEnd(), C2doUtilities.convertColor(range.getColorHex()));
            }
        }

        // selectedPosition is the index captured at bind time, so one click steps once from it.
        // notifyDataSetChanged rebinds the cards, and that rebind reads the new index from
        // periodPositions and scrolls the strip there.
        holder.left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedPosition > 0) {
                    periodPositions.put(indicator.getIndicatorID(), selectedPosition - 1);
                    int newPosition = periodPositions.get(indicator.getIndicatorID());
                    Period period = periods.get(newPosition);
                    for (Period period1 : periods) {
                        period1.setSelectedPeriodID(period.getPeriodID());
                    }
                    indicator.setPeriodID(period.getPeriodID());
                    horizontalGridAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    holder.periods.setAdapter(horizontalGridAdapter);
                    holder.periods.setSelection(selectedPosition);
                }
            }
        });

        holder.right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // At the last index the click does nothing, e.g. with 12 periods a click at 11 is
                // ignored.
                if (selectedPosition < periods.size() - 1) {
                    periodPositions.put(indicator.getIndicatorID(), selectedPosition + 1);
                    int newSelectedPosition = periodPositions.get(indicator.getIndicatorID());
                    Period period = periods.get(newSelectedPosition);
                    for (Period period1 : periods) {
                        period1.setSelectedPeriodID(period.getPeriodID());
                    }
                    indicator.setPeriodID(period.getPeriodID());
                    horizontalGridAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    holder.periods.setAdapter(horizontalGridAdapter);
                    holder.periods.setSelection(selectedPosition);
                }
            }
        });

        // Tapping a strip item stores its position directly and applies its period ID the same way
        // as the buttons.
        horizontalGridAdapter.setOnItemPagerClick(new OnItemPagerClick() {
            @Override
            public void OnItemClick(Period period, int newSelectedPosition) {
                periodPositions.put(indicator.getIndicatorID(), newSelectedPosition);
                for (Period period1 : periods) {
                    period1.setSelectedPeriodID(period.getPeriodID());
                }
                indicator.setPeriodID(period.getPeriodID());
                horizontalGridAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
                holder.periods.setAdapter(horizontalGridAdapter);
                holder.periods.setSelection(newSelectedPosition);
            }
        });
        // Consuming ACTION_MOVE stops the strip from being dragged; other events return false, so
        // taps still reach the items.
        holder.periods.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                return false;
            }
        });
        holder.periods.setAdapter(horizontalGridAdapter);
        holder.periods.setSelection(selectedPosition);
        // Expired indicators get the level_5 colour as their image and show the expiry label;
        // otherwise the shadow drawable is restored and the label removed.
        if (indicator.isExpiered()) {
            holder.image.setImageResource(R.color.level_5);
            holder.expiered.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageResource(R.drawable.backgroundshadow);
            holder.expiered.setVisibility(View.GONE);
        }
    }

    public OnButtonClickLinstener getOnButtonClickLinstener() {
        return onButtonClickLinstener;
    }

    /**
     * The listener is read at click time, so setting it after binding still takes effect.
     */
    public void setOnButtonClickLinstener(OnButtonClickLinstener onButtonClickLinstener) {
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // All positions report the same ID 0, so IDs do not tell items apart.
        return 0;
    }

}
