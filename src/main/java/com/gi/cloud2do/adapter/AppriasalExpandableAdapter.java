/*
 * Feeds a two-level expandable list: each top-level row is a JobCompetency group showing its group
 * name and an arrow, and its children are that group's nested competencies, shown by name. Taps on
 * a child's name or success-criteria text are passed, with the tapped view's id and the child
 * item, to the listener given to the constructor, which decides what to do.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.JobCompetency;

import java.util.List;

public class AppriasalExpandableAdapter extends BaseExpandableListAdapter {

    private List<JobCompetency> data;
    private LayoutInflater inflater;
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;

    public AppriasalExpandableAdapter(Context context, List<JobCompetency> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        this.context = (Activity) context;
        this.inflater = ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Child counts come straight from each group's competencies list, which getChild and
        // getChildView index into as well.
        return data.get(i).getCompetencies().size();
    }

    @Override
    public Object getGroup(int i) {
        return data.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return data.get(i).getCompetencies().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0, and hasStableIds returns false, so the list cannot
        // track rows by id across data changes.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used, so no
        // state such as the arrow rotation carries over from a previous row.
        View cellView = inflater.inflate(R.layout.job_competency_parent_cell, null);
        ParentViewHolder holder = new ParentViewHolder(cellView);
        JobCompetency jobCompetency = data.get(i);
        holder.name.setText(jobCompetency.getCompetencyGroupName());
        holder.indicator.setImageResource(isExpanded ? R.drawable.blue_down_arrow : R.drawable.blue_right_arrow);
        // In right-to-left layouts the arrow image is turned 180 degrees. This applies only to the
        // collapsed image, not the expanded one.
        if (!isExpanded && LocaleHelper.isRTL(context))
            holder.indicator.setRotation(180);
        // MULTIPLY tints the arrow with the dark blue colour, whichever arrow image was chosen.
        holder.indicator.setColorFilter(ContextCompat.getColor(context, R.color.dark_blue), PorterDuff.Mode.MULTIPLY);
        return cellView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        final JobCompetency jobCompetency = data.get(i).getCompetencies().get(i1);
        View cellView = inflater.inflate(R.layout.job_competency_child_cell, null);
        ChildViewHolder childViewHolder = new ChildViewHolder(cellView);
        childViewHolder.name.setText(jobCompetency.getCompetencyName());
        // The name and the success text share the same callback; the listener tells them apart by
        // view.getId(), for example R.id.successCriteria versus R.id.name.
        childViewHolder.success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(view.getId(), jobCompetency);
            }
        });
        childViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(view.getId(), jobCompetency);
            }
        });
        return cellView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable as list items; interaction happens only through the two
        // click listeners set in getChildView.
        return false;
    }

    /**
     * Holders are built fresh for each inflated row and not stored as a tag, so they only save
     * repeated findViewById calls within one getGroupView or getChildView.
     */
    public class ParentViewHolder {
        TextView name;
        ImageView indicator;

        public ParentViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            indicator = (ImageView) view.findViewById(R.id.arrow);
        }
    }

    public class ChildViewHolder {
        TextView name, success;

        public ChildViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            success = (TextView) view.findViewById(R.id.successCriteria);
        }
    }
}
