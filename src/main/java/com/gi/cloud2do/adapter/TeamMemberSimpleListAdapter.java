/*
 * Shows a compact, selectable TeamMember list with name, score color, rounded-up score and
 * Glide-loaded avatar. Each row's background is accent when the member's checkbox element is
 * checked and white_bg otherwise. A row tap is reported to the OnButtonClickLinstener twice, first
 * with the view id and member, then with the member alone. selectedID is held for callers through
 * its getter and setter; binding does not read it.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public class TeamMemberSimpleListAdapter extends RecyclerView.Adapter<TeamMemberSimpleListAdapter.ViewHolder> {
    private Activity context;
    private List<TeamMember> data;
    private OnButtonClickLinstener onButtonClickLinstener;
    private long selectedID;

    public long getSelectedID() {
        return selectedID;
    }

    public void setSelectedID(long selectedID) {
        this.selectedID = selectedID;
    }

    public TeamMemberSimpleListAdapter(Context context, List<TeamMember> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // Requires an Activity; the cast throws ClassCastException for other contexts.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    public TeamMemberSimpleListAdapter(Context context, List<TeamMember> data) {
        this.data = data;
        this.context = (Activity) context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_member_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TeamMember model = data.get(position);

        holder.name.setText(model.getName());
        holder.color.setBackgroundColor(C2doUtilities.convertColor(model.getScoreColor()));
        // Math.ceil rounds up, e.g. a score of 45.2 becomes 46.0 and displays as "46%" after
        // formatting. getScore must not be null.
        holder.score.setText(C2doUtilities.formatNumber(Double.valueOf(Math.ceil(model.getScore().floatValue())), context) + "%");

        // The avatar_icon placeholder shows until the image loads. Disk caching lets rebinding a
        // recycled row reuse the image.
        Glide.with(context)
                .load(model.getImage())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.icon);

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callbacks fire for one tap, in this order, and the id passed is that of the
                // cell_bg layout. The member is looked up by the position at tap time.
                onButtonClickLinstener.onButtonClicked(view.getId(), data.get(holder.getAdapterPosition()));

                onButtonClickLinstener.onButtonClicked(data.get(holder.getAdapterPosition()));
            }
        });

        // The highlight is recomputed from the model on every bind. If the click handler toggles
        // the checkbox element and notifies the adapter, the row repaints. getCheckBoxElement must
        // not be null.
        if (model.getCheckBoxElement().isChecked()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.accent));
        } else {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView score;
        LinearLayout ll;
        ImageButton details;
        ImageView icon, color;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.dataItemName);
            ll = (LinearLayout) itemView.findViewById(R.id.cell_bg);
            score = (TextView) itemView.findViewById(R.id.percentage);
            color = (ImageView) itemView.findViewById(R.id.color);
            details = (ImageButton) itemView.findViewById(R.id.details);
            icon = (ImageView) itemView.findViewById(R.id.image);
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
