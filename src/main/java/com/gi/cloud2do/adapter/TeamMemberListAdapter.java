/*
 * Lists TeamMember rows with name, position name, score color, a rounded-up score and an avatar
 * loaded through Glide. Each row has two tap targets, both reported to the OnButtonClickLinstener.
 * The description reports its view id together with the member, and the row background reports the
 * member alone. Taps need a listener, which only the three-argument constructor sets.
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

public class TeamMemberListAdapter extends RecyclerView.Adapter<TeamMemberListAdapter.ViewHolder> {
    private Activity context;
    private List<TeamMember> data;
    private OnButtonClickLinstener onButtonClickLinstener;

    public TeamMemberListAdapter(Context context, List<TeamMember> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // Requires an Activity; the cast throws ClassCastException for other contexts. The
        // Activity is also the Glide and resources context.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    public TeamMemberListAdapter(Context context, List<TeamMember> data) {
        this.data = data;
        this.context = (Activity) context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TeamMember model = data.get(position);
        holder.name.setText(model.getName());
        holder.details.setText(model.getPositionName());
        holder.name.setText(model.getName());
        holder.color.setBackgroundColor(C2doUtilities.convertColor(model.getScoreColor()));
        // Math.ceil rounds the score up, e.g. 72.1 becomes 73.0, which is formatted and shown with
        // "%". getScore must not be null.
        holder.score.setText(C2doUtilities.formatNumber(Double.valueOf(Math.ceil(model.getScore().floatValue())), context) + "%");
        // Glide is tied to the Activity's lifecycle and shows avatar_icon until the image loads.
        // DiskCacheStrategy.ALL keeps loaded images on disk for reuse when rows are rebound.
        Glide.with(context)
                .load(model.getImage())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.icon);

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the description view's id lets the listener tell this tap apart from the
                // whole-row tap below.
                onButtonClickLinstener.onButtonClicked(view.getId(), data.get(holder.getAdapterPosition()));
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners resolve the member by the current adapter position when the tap
                // happens, not by the bound position.
                onButtonClickLinstener.onButtonClicked(data.get(holder.getAdapterPosition()));
            }
        });


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView score;
        LinearLayout ll;
        TextView details;
        ImageView icon, color;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.dataItemName);
            ll = (LinearLayout) itemView.findViewById(R.id.bg);
            score = (TextView) itemView.findViewById(R.id.percentage);
            details = (TextView) itemView.findViewById(R.id.description);
            icon = (ImageView) itemView.findViewById(R.id.image);
            color = (ImageView) itemView.findViewById(R.id.color);


        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        if (data != null) return data.size();
        else return 0;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }
}
