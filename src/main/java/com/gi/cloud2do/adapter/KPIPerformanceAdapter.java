/*
 * Binds a list of Indicator records into compact RecyclerView rows that show the name, a coloured
 * score marker, the score and the weight. Rows for expired indicators get a tinted background and
 * an expiry label. Rows with a managed-team name hide the score and show a team icon. Clicking the
 * name hands the bound indicator to the optional OnButtonClickLinstener.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;

public class KPIPerformanceAdapter extends RecyclerView.Adapter<KPIPerformanceAdapter.ViewHolder> {
    private List<Indicator> data;
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;

    public KPIPerformanceAdapter(Context context, List<Indicator> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // Cast to Activity, so a non-Activity Context throws ClassCastException here.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    /**
     * Without a listener the name clicks do nothing until none is ever set, since this class has
     * no setter.
     */
    public KPIPerformanceAdapter(Context context, List<Indicator> data) {
        this.data = data;
        this.context = (Activity) context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        TextView score;
        TextView expiered;
        TextView weight;
        ImageView color;
        TextView name;

        public ViewHolder(View inflate) {
            super(inflate);
            score = (TextView) inflate.findViewById(R.id.percentage);
            weight = (TextView) inflate.findViewById(R.id.weight);
            color = (ImageView) inflate.findViewById(R.id.color);
            expiered = (TextView) inflate.findViewById(R.id.expiered);
            ll = (LinearLayout) inflate.findViewById(R.id.bg);
            name = (TextView) inflate.findViewById(R.id.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kpi_performance_cell, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final KPIPerformanceAdapter.ViewHolder holder, int position) {
        final Indicator indicator = this.data.get(position);


        holder.name.setText(indicator.getName());
        // Later replaced by the listener set further down, because a view keeps only one click
        // listener.
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIPerformanceAdapter.this.onButtonClickLinstener != null) {
                    KPIPerformanceAdapter.this.onButtonClickLinstener.onButtonClicked(data.get(holder
                            .getAdapterPosition()));
                }

            }
        });

        int scoreColor;

        // The colour is chosen in order: counters use getColorRange with null ranges, then an
        // explicit score colour, then the indicator's ranges; otherwise 0, a fully transparent
        // colour.
        if (indicator.getCounter() != null && indicator.getCounter()) {
            scoreColor = C2doUtilities.getColorRange(null, indicator.getKpiScore(), indicator.getCounter());
        } else if (indicator.getkPIScoreColor() != null) {
            scoreColor = C2doUtilities.convertColor(indicator.getkPIScoreColor());
        } else if (indicator.getColorRanges() != null) {
            scoreColor = C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter());
        } else {
            scoreColor = 0;
        }

        holder.color.setBackgroundColor(scoreColor);
        // Score and weight are shown as percentages; counter indicators then get the score
        // rewritten as a plain number.
        holder.score.setText(C2doUtilities.formatNumber(indicator.getKpiScore(), context) + "%");
        holder.weight.setText(C2doUtilities.formatNumber(indicator.getWeight(), context) + "%");
        if (indicator.getCounter() != null && indicator.getCounter()) {
            holder.score.setText(C2doUtilities.formatNumber(indicator.getKpiScore(), context));
        }
        // Replaces the position-based listener above, so clicks pass the indicator captured at
        // bind time.
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (KPIPerformanceAdapter.this.onButtonClickLinstener != null) {
                    KPIPerformanceAdapter.this.onButtonClickLinstener.onButtonClicked(indicator);
                }

            }
        });

        // The background is cleared in the else branch so a recycled row does not keep the expired
        // tint.
        if (indicator.isExpiered()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.level_5));
            holder.expiered.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setBackground(null);
            holder.expiered.setVisibility(View.GONE);
        }
        // A managed-team row hides the score and swaps the marker image; other rows restore both.
        if (indicator.getManagedTeamPerformanceName() != null) {
            holder.score.setVisibility(View.GONE);
            holder.color.setImageResource(R.drawable.team_custom_button);
        } else {
            holder.score.setVisibility(View.VISIBLE);
                holder.color.setImageResource(R.drawable.c);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // All positions report the same ID 0, so IDs do not tell items apart.
        return 0;
    }
}
