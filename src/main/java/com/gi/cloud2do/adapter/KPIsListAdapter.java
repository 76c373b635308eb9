/*
 * RecyclerView adapter that shows a flat list of Indicator objects in kpi_list_cell rows. Each
 * ViewHolder looks up its widgets once and records the status label's default colors and
 * background. onBindViewHolder then fills every field from the indicator at that position, picks
 * the score color, loads the member image and forwards taps on the row background to the listener.
 * The adapter keeps the caller's list reference rather than a copy of it.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;

import java.util.List;

public class KPIsListAdapter extends RecyclerView.Adapter<KPIsListAdapter.ViewHolder> {
    private List<Indicator> data;
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;


    // Provide a suitable constructor (depends on the kind of dataset)
    public KPIsListAdapter(Context context, List<Indicator> data,OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        //inflate your layout and pass it to view holder

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kpi_list_cell, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //bind your view here
        final Indicator indicator = data.get(position);
        holder.name.setText(indicator.getName());
        holder.description.setText(indicator.getDescription());

        // The owner text is cleared when there is no name, so a recycled holder never shows a
        // stale owner.
        if (indicator.getMonitoringByName() != null) {
            String ownerName = String.format(context.getResources().getString(R.string.OwnerBy),
                    indicator.getMonitoringByName());
            holder.ownerName.setText(ownerName);
        } else {
            holder.ownerName.setText("");
        }

        // A missing score is stored back on the Indicator as 0, so the rounding and color lookups
        // below never unbox null.
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0.00f);
        }

        // Any non-null status, including 0, gets its colors from C2doUtilities. Only null puts
        // back the defaults recorded in the ViewHolder.
        if (indicator.getUpdateStatus() != null) {
            holder.updateTV.setTextColor(context.getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            holder.statulLL.setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
        } else {
            holder.updateTV.setTextColor(holder.defaultUpdateColors);
            holder.statulLL.setBackground(holder.defaultStatusBackground);
        }

        if (indicator.isExpiered()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.level_5));
            holder.expiered.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setBackground(null);
            holder.expiered.setVisibility(View.GONE);
        }

        holder.score.setVisibility(View.VISIBLE);
        // For example, a score of 72.6 rounds to 73 and is shown as "73%".
        holder.score.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore())), context) + "%");
        int kPIColor = 0;
        if (indicator.getCounter() != null && indicator.getCounter()) {
            kPIColor = C2doUtilities.getColorRange(null, indicator.getKpiScore(), indicator.getCounter());

            // Counter indicators drop the "%" and pass the float score to formatNumber without
            // rounding it first.
            holder.score.setText(C2doUtilities.formatNumber(indicator.getKpiScore(), context));
        } else if (indicator.getkPIScoreColor() != null) {
            kPIColor = C2doUtilities.convertColor(indicator.getkPIScoreColor());
        } else if (indicator.getColorRanges() != null) {
            kPIColor = C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter());
        }
        // If no branch applied, kPIColor is 0, which draws a fully transparent color.
        holder.color.setBackgroundColor(kPIColor);

        // Only the background layout is clickable in this adapter; the listener receives the
        // indicator bound at the time of the tap.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });

        Glide.with(context).load(indicator.getMonitoringMemberImageUrl())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(holder.monitoryngMemberIV);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        if (data != null) {

            return data.size();

        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView ownerName;
        TextView expiered;
        LinearLayout ll;
        TextView description;
        LinearLayout statulLL;
        TextView score;
        ImageView color, monitoryngMemberIV;
        TextView updateTV;
        ColorStateList defaultUpdateColors;
        Drawable defaultStatusBackground;

        public ViewHolder(final View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.name);
            ownerName = (TextView) v.findViewById(R.id.ownerName);
            expiered = (TextView) v.findViewById(R.id.expiered);
            ll = (LinearLayout) v.findViewById(R.id.bg);
            description = (TextView) v.findViewById(R.id.description);
            statulLL = (LinearLayout) v.findViewById(R.id.statusColor);
            score = (TextView) v.findViewById(R.id.percentage);
            color = (ImageView) v.findViewById(R.id.color);
            monitoryngMemberIV = (ImageView) v.findViewById(R.id.reportingMemberImage);
            updateTV = (TextView) v.findViewById(R.id.textView2);
            // Recorded before any bind changes them, so rows with a null status can go back to the
            // layout's look.
            defaultUpdateColors = updateTV.getTextColors();
            defaultStatusBackground = statulLL.getBackground();
        }
    }
}
