/*
 * Backs an expandable list in which each group is an Objective and its children are that
 * objective's Indicator list. Group rows show name, colour, rounded score and an optional
 * department share, and highlight one of four perspective labels. Child rows show the indicator's
 * name, colour, score and weight. Perspectives are read once in the constructor from the
 * application's service configuration and matched by id against each objective. Taps on an
 * indicator's name are forwarded to the OnButtonClickLinstener with that indicator. Both view
 * methods inflate a new layout on every call instead of reusing convertView.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.Objective;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveExpandableAdapter extends BaseExpandableListAdapter {
    private List<Objective> data;
    private LayoutInflater inflater;
    private Activity context;
    private boolean showDepartmentShare;
    /**
     * Starts empty, so a failed configuration lookup leaves no labels highlighted instead of
     * leaving a null list.
     */
    private List<LookUp> prespectives = new ArrayList<>();


    public ObjectiveExpandableAdapter(Context context, List<Objective> data, OnButtonClickLinstener onButtonClickLinstener, boolean showDepartmentShare) {
        this.data = data;
        // The context must be an Activity, and the lookup below also needs its application to be a
        // C2doApplication.
        this.context = (Activity) context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showDepartmentShare = showDepartmentShare;
        this.onButtonClickLinstener = onButtonClickLinstener;

        // If no configuration exists, the exception is printed and the empty list stays in place.
        try {
            prespectives = ((C2doApplication) this.context.getApplication()).getC2doService().getConfiguration().getPrespectives();
        } catch (ConfigurationNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Set by the constructor. A null value makes indicator name taps do nothing.
     */
    private OnButtonClickLinstener onButtonClickLinstener;

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each objective's indicator list must be non-null, both here and in getChild and
        // getChildView.
        return data.get(groupPosition).getIndicators().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getIndicators().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are all 0, which fits hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new view is built for each call, so nothing from a previously shown group needs
        // resetting.
        View view = inflater.inflate(R.layout.objective_list_cell, null);

        ParentViewHolder holder = new ParentViewHolder(view);
        final Objective objective = data.get(groupPosition);
        holder.mCrimeTitleTextView.setText(objective.getName());
        if (objective.getScoreColor() != null) {
            // The colour strip is set only when a colour is present; otherwise the layout's
            // default stays.
            int convertColor = C2doUtilities.convertColor(objective.getScoreColor());
            holder.color.setBackgroundColor(convertColor);
        }
        if (objective.getScore() != null)
            holder.percentage.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(objective.getScore().floatValue())), context) + "%");
        if (showDepartmentShare) {
            holder.departmentShareLL.setVisibility(View.VISIBLE);
            // The share is appended as is with " %" and is not passed through formatNumber.
            holder.departmentShare.setText(objective.getDepartmentShare() + " %");
        } else
            holder.departmentShareLL.setVisibility(View.GONE);
        // highlight the label of the objective's perspective
        Resources res = context.getResources();
        // The labels are ordered f, c, i, l, so perspective index 0 maps to f, 1 to c, 2 to i and
        // 3 to l. The configuration must therefore supply at most four perspectives.
        List<TextView> l = new ArrayList<>();
        l.add(holder.f);
        l.add(holder.c);
        l.add(holder.i);
        l.add(holder.l);
        for (int i = 0; i < prespectives.size(); i++) {
            // For example, with perspective ids 5, 6, 7, 8 and an objective whose id is 7, label i
            // turns dark_blue and f, c and l get level_7.
            if (objective.getPrespectiveID() == (prespectives.get(i)).getId()) {
                l.get(i).setBackgroundColor(res.getColor(R.color.dark_blue));
            } else {
                l.get(i).setBackgroundColor(res.getColor(R.color.level_7));
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.kpi_simple_list_cell, null);
        ChildViewHolder holder = new ChildViewHolder(view);
        final Indicator indicator = data.get(groupPosition)
                .getIndicators().get(childPosition);
        holder.mCrimeDateText.setText(indicator.getName());
        if (indicator.getkPIScoreColor() != null) {
            int color = C2doUtilities.convertColor(indicator.getkPIScoreColor());
            holder.color.setBackgroundColor(color);
        }
        // Unlike the group row, the score must be non-null here. When the indicator is a counter,
        // the text is overwritten without the "%" suffix.
        holder.percentage.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore().floatValue())), context) + "%");
        if (indicator.getCounter() != null && indicator.getCounter())
            holder.percentage.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore().floatValue())), context));


        // A zero weight leaves the weight view at its layout default; any other value is shown as
        // is with a "%" suffix.
        if (indicator.getObjectiveRelativeWeight() != 0f)
            holder.weight.setText(indicator.getObjectiveRelativeWeight() + "%");
        // Only the name text reacts to taps, since isChildSelectable returns false for every
        // child.
        holder.mCrimeDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(indicator);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    public class ParentViewHolder {

        public TextView mCrimeTitleTextView, c, f, l, i, header, departmentShare;
        public LinearLayout headerLL, parentLL, departmentShareLL;
        public ImageView color;
        public TextView percentage;

        public ParentViewHolder(View itemView) {
            mCrimeTitleTextView = itemView.findViewById(R.id.name);
            c = itemView.findViewById(R.id.c);
            f = itemView.findViewById(R.id.f);
            l = itemView.findViewById(R.id.l);
            i = itemView.findViewById(R.id.i);
            parentLL = itemView.findViewById(R.id.parentLL);
            departmentShareLL = itemView.findViewById(R.id.departmentShareLL);
            mCrimeTitleTextView = itemView.findViewById(R.id.name);
            header = itemView.findViewById(R.id.categoryName);
            departmentShare = itemView.findViewById(R.id.departmentShare);
            headerLL = itemView.findViewById(R.id.header);
            color = itemView.findViewById(R.id.color);
            percentage = itemView.findViewById(R.id.percentage);
        }

    }

    public class ChildViewHolder {

        public TextView mCrimeDateText;
        public TextView percentage, weight;
        public ImageView color;

        public ChildViewHolder(View itemView) {
            mCrimeDateText = itemView.findViewById(R.id.name);
            color = itemView.findViewById(R.id.color);
            percentage = itemView.findViewById(R.id.percentage);
            weight = itemView.findViewById(R.id.weight);
        }

    }
}
