/*
 * Holds the caller's score list and an optional click listener. Each bind fills one reused row and
 * replaces its click handlers, so a tap reports the item bound to that row at that moment. Nothing
 * is reported when the listener is null.
 */
package com.gi.cloud2do.adapter.interfaces;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.model.ScoreDetail;

import java.util.List;

/**
 * Score history rows (value, date, added by, comment) of one indicator, used by EnterKPIScoreFragment and
 * KPIScoreHistoryFragment.
 * The delete button reports onButtonClicked(R.id.delete, ScoreDetail) and a tap on the comment
 * reports onButtonClicked(R.id.comment, the comment text); both callers dispatch on the id.
 */
public class KPIScoresAdapter extends RecyclerView.Adapter<KPIScoresAdapter.ViewHolder> {
    private List<ScoreDetail> data;
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;

    public KPIScoresAdapter(Activity context, List<ScoreDetail> data, OnButtonClickLinstener onButtonClickLinstener) {
        // The caller's list is kept, not copied, so changes to it show after a notify call.
        this.data = data;
        this.context = context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so the parent's layout
        // params apply and RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kpi_score_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click handlers below capture this item and its comment, so a tap reports the data
        // that was bound here, not whatever later sits at this position.
        final ScoreDetail scoreDetail = data.get(position);

        // A null value or date leaves the cell empty rather than keeping the text of the row this
        // holder showed before.
        holder.value.setText(scoreDetail.getValue() == null ? ""
                : C2doUtilities.removeDotZeroFromNumber(scoreDetail.getValue(), context));
        holder.date.setText(scoreDetail.getDate() == null ? ""
                : C2doUtilities.getDateWithFormate("dd/MM/yyyy", scoreDetail.getDate()));
        holder.by.setText(scoreDetail.getAddedByName() == null ? "" : scoreDetail.getAddedByName());

        final String comment = scoreDetail.getComment();
        // Both branches are set because holders are reused.
        if (comment != null && !"".equals(comment)) {
            holder.comment.setText(comment);
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickLinstener != null) {
                        // The id is R.id.comment, the id the holder looked the view up by, and the
                        // comment text goes with it. The screen uses the id to tell this tap from
                        // a delete.
                        onButtonClickLinstener.onButtonClicked(holder.comment.getId(), comment);
                    }
                }
            });
        } else {
            holder.comment.setText("");
            holder.comment.setVisibility(View.GONE);
            // Removing the handler keeps an empty, hidden comment from reporting a tap with an
            // earlier row's text.
            holder.comment.setOnClickListener(null);
        }

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null) {
                    // The whole ScoreDetail is passed, so the screen has what it needs to delete
                    // the score. The id is R.id.delete.
                    onButtonClickLinstener.onButtonClicked(holder.delete.getId(), scoreDetail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView value, date, by, comment;
        View delete;

        public ViewHolder(View v) {
            super(v);
            value = (TextView) v.findViewById(R.id.value);
            date = (TextView) v.findViewById(R.id.date);
            by = (TextView) v.findViewById(R.id.by);
            comment = (TextView) v.findViewById(R.id.comment);
            delete = v.findViewById(R.id.delete);
        }
    }
}
