/*
 * Shows Period names as cells that are each as wide as the RecyclerView. The period whose id
 * equals its own selected id is colored accent_dark and the others dark_blue. Taps go to an
 * OnItemPagerClick, set through setOnItemPagerClick, along with the current adapter position.
 * addAll replaces the contents in place and refreshes the list.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnItemPagerClick;
import com.gi.cloud2do.adapter.interfaces.OnItemShowed;
import com.gi.cloud2do.model.Period;

import java.util.List;

public class PeriodsAdapter extends RecyclerView.Adapter<PeriodsAdapter.CosignViewHolder> {
    private Activity activity;
    private List<Period> data;
    private OnItemPagerClick onItemPagerClick;
    /**
     * data is kept by reference and never null-checked, so getCount and getItemCount require a
     * non-null list.
     */
    public PeriodsAdapter(Activity activity, List<Period> data , OnItemShowed onItemShowed) {
        this.activity = activity;
        this.data = data;
    }


    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Clears and refills the same list object the caller passed in, so that caller's list changes
     * too. If objects is that same list, clear empties it first and nothing is added back.
     */
    public void addAll(List<Period> objects) {
        this.data.clear();
        this.data.addAll(objects);
        notifyDataSetChanged();
    }




    @Override
    public CosignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_gallery_row, parent, false);
        // Stretches each cell to the parent's current width. Before the parent has been laid out,
        // getWidth returns 0.
        view.getLayoutParams().width = parent.getWidth();
        return new CosignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CosignViewHolder holder, int position) {
        final Period model = this.data.get(position);




            // Selection is decided from the Period itself, so the highlight moves only when the
            // models' selected id changes and the rows are rebound.
            if (model.getPeriodID() == model.getSelectedPeriodID()) {
                holder.name.setTextColor(activity.getResources().getColor(R.color.accent_dark));
            } else {
                holder.name.setTextColor(activity.getResources().getColor(R.color.dark_blue));

            }
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(model.getPeriodName());

        // The click listener is attached only if one was set before this bind. Rows bound earlier
        // get it the next time they are rebound.
        if(onItemPagerClick != null){

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemPagerClick.OnItemClick(model, holder.getAdapterPosition());
                }
            });
        }

    }
    class CosignViewHolder extends RecyclerView.ViewHolder {
        TextView number,cosign,name;
        public CosignViewHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);

        }
    }
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when it moves.
        return position;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemPagerClick(OnItemPagerClick onItemPagerClick) {
        this.onItemPagerClick = onItemPagerClick;
    }

    private class ImageViewHolder {
        TextView name;
        TextView number;
        ImageView icon;
    }
}
