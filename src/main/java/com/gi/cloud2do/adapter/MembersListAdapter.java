/*
 * Binds a list of TeamMember rows into a RecyclerView, one kpi_list_cell per member, showing name,
 * position name, a rounded-up score percentage and an avatar loaded by Glide. onCreateViewHolder
 * inflates the cell and caches its views in ViewHolder, and onBindViewHolder then fills them for
 * the member at the given index. Clicks on the name and on the score go to the shared
 * OnButtonClickLinstener through two different onButtonClicked overloads, and nothing happens
 * while that listener is null.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;

import java.util.List;

public class MembersListAdapter extends RecyclerView.Adapter<MembersListAdapter.ViewHolder> {

    private List<TeamMember> data;
    /**
     * Used both to format the score and as Glide's host, which ties image loads to this activity's
     * lifecycle.
     */
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kpi_list_cell, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listeners below capture this member, so they are re-created on every bind and a
        // reused holder never reports the member it showed before.
        final TeamMember tm = data.get(position);

        holder.name.setText(tm.getName());

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name view's id with the member, so one callback can tell this tap
                // apart from others.
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(holder.name.getId(), tm);
            }
        });
        holder.description.setText(tm.getPositionName());

        // When the score is null the percentage text is cleared, since holders are reused.
        if (tm.getScore() != null) {
            // Rounds up to a whole number before formatting. For example, a score of 72.1 becomes
            // 73.0, is formatted for the activity and gets a "%" suffix.
            Double score = Math.ceil(tm.getScore().floatValue());
            holder.score.setText(C2doUtilities.formatNumber(score, context) + "%");
        } else {
            holder.score.setText("");
        }
        // The placeholder avatar shows until the image arrives, and DiskCacheStrategy.ALL keeps
        // fetched images in Glide's disk cache for later binds.
        Glide.with(context).load(tm.getImage())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.monitoryngMemberIV);

        holder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the overload without a view id, carrying only the member.
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(tm);
            }
        });

        // The shared cell's expiry label and status strip are hidden for every member in this
        // list.
        holder.expiered.setVisibility(View.GONE);
        holder.statulLL.setVisibility(View.GONE);

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MembersListAdapter(Context context, List<TeamMember> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The cast requires an Activity; any other Context fails here with ClassCastException.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, expiered, description, score;
        LinearLayout statulLL;
        ImageView color, monitoryngMemberIV;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            expiered = v.findViewById(R.id.expiered);
            description = v.findViewById(R.id.description);
            score = v.findViewById(R.id.percentage);
            statulLL = v.findViewById(R.id.statusColor);
            color = v.findViewById(R.id.color);
            monitoryngMemberIV = v.findViewById(R.id.reportingMemberImage);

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
        // Every position reports id 0.
        return 0;
    }
}
