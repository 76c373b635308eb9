/*
 * Shows indicators in an expandable list, with each indicator as a group and its getChilds() list
 * as the children. Group and child rows use the same cell layout and are filled by the shared
 * fillData, which sets the text, score, colours, expired state, avatar and click listeners. Every
 * click is passed to the OnButtonClickLinstener given to the constructor; clicks on the whole cell
 * go to onCellClicked, while clicks on the score, background and description go to onButtonClicked
 * with the indicator. Child rows also pass clicks on their name.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class KPIExpandableAdapter extends BaseExpandableListAdapter {


    private List<Indicator> data;

    private LayoutInflater inflater;
    private Activity context;

    private OnButtonClickLinstener onButtonClickLinstener;


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public KPIExpandableAdapter(Context context, List<Indicator> data,OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        this.context = (Activity) context;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.onButtonClickLinstener = onButtonClickLinstener;

    }

    /**
     * Ids are not stable because every group and child reports id 0.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {


        // Throws if an indicator's child list is null; an empty list gives a group that expands to
        // nothing.
        return data.get(groupPosition).getChilds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return data.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Children are not selectable through the list; their clicks are handled by the listeners that
     * fillData and getChildView attach.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        // A new cell is inflated on every call and convertView is ignored, so no state is left
        // over from an earlier indicator. Inflating with a null root drops the layout params of
        // the cell's root element.
        View v = inflater.inflate(R.layout.kpi_list_cell, null);
        KPIExpandableAdapter.ViewHolder vh = new KPIExpandableAdapter.ViewHolder(v);
        Indicator indicator = data.get(groupPosition);

        fillData(vh, groupPosition, v, indicator);
        return v;
    }

    /**
     * Holds the cell's views. It extends RecyclerView.ViewHolder only to keep view references;
     * this adapter never recycles it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

    LinearLayout ll;
    TextView name ;
    TextView description ;
    TextView expiered ;
    LinearLayout statulLL ;
    TextView score ;
    TextView ownerName;
    ImageView monitoryngMemberIV;
    ImageView color;
    TextView updateTV;

        public ViewHolder(final View v) {
            super(v);
            name = v.findViewById(R.id.name);
            ownerName = v.findViewById(R.id.ownerName);
            expiered = v.findViewById(R.id.expiered);
            ll = v.findViewById(R.id.bg);
            description = v.findViewById(R.id.description);
            statulLL = v.findViewById(R.id.statusColor);
            score = v.findViewById(R.id.percentage);
            color = v.findViewById(R.id.color);
            monitoryngMemberIV = v.findViewById(R.id.reportingMemberImage);
            updateTV = v.findViewById(R.id.textView2);


            // A click on the cell itself reports the view rather than an indicator, through
            // onCellClicked.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onButtonClickLinstener != null) {
                        onButtonClickLinstener.onCellClicked(v);
                    }
                }
            });
        }

    }

    /**
     * Binds one indicator into a newly inflated cell and returns the same view it was given,
     * whether group or child.
     */
    private View fillData(KPIExpandableAdapter.ViewHolder vh, int groupPosition, View v, final Indicator indicator) {


        vh.name.setText(indicator.getName());
        vh.description.setText(indicator.getDescription());
        String ownerBy = context.getResources().getString(R.string.OwnerBy);

        String owner = String.format(ownerBy,indicator.getMonitoringByName());
        vh.ownerName.setText(owner);
        // A missing score is written back to the indicator as 0, so the rounding below and later
        // readers of the model see 0 instead of null.
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0f);
        }

        // Status colours are applied only for a non-null, non-zero status; otherwise the layout
        // defaults stay, which is enough because each cell is new.
        if(indicator.getUpdateStatus()!=null&&indicator.getUpdateStatus()!=0){
            vh.updateTV.setTextColor(context.getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            vh.statulLL.setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));

        }


        if (indicator.isExpiered()) {
            vh.ll.setBackgroundColor(context.getResources().getColor(R.color.level_5));
            vh.expiered.setVisibility(View.VISIBLE);


        } else {

            // Clears the expired background so non-expired cells show no level colour.
            vh.ll.setBackground(null);

            vh.expiered.setVisibility(View.GONE);
        }
        {




            {


                {

                    vh.score.setVisibility(View.VISIBLE);
                    // The score is rounded before formatting and shown as a percent. For example,
                    // 72.6 rounds to 73, which is formatted and followed by "%".
                    vh.score.setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()),context)+"%");
                    int color = Color.TRANSPARENT;
                    // Counters show the rounded number without "%" and get their colour from
                    // getColorRange with no ranges. Other indicators use an explicit score colour
                    // first, then their colour ranges, and stay transparent if neither exists.
                    if (indicator.getCounter() != null && indicator.getCounter()) {

                        color = C2doUtilities.getColorRange(null,indicator.getKpiScore(),
                                indicator.getCounter());

                        vh.score.setText(C2doUtilities.formatNumber(Math.round(indicator.getKpiScore()),context));

                    } else {

                        if(indicator.getkPIScoreColor()!=null){

                            color = C2doUtilities.convertColor(indicator.getkPIScoreColor());
                        }
                        else
                        if(indicator.getColorRanges() != null)
                        color = C2doUtilities.getColorRange(indicator.getColorRanges(),indicator.getKpiScore(),
                                indicator.getCounter());

                    }



                    vh.color.setBackgroundColor(color);

                    // Clicks on the score, background and description all report the indicator
                    // through onButtonClicked, which opens the same action from most of the cell.
                    vh.score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if (onButtonClickLinstener != null) {

                                onButtonClickLinstener.onButtonClicked(indicator);

                            }

                        }
                    });

                }
            }
        }


        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (onButtonClickLinstener != null) {

                    onButtonClickLinstener.onButtonClicked(indicator);

                }

            }
        });
        vh.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (onButtonClickLinstener != null) {

                    onButtonClickLinstener.onButtonClicked(indicator);

                }

            }
        });


        // Glide shows the avatar placeholder until the monitoring member's image loads, and caches
        // all of it on disk.
        Glide.with(context).load(indicator.getMonitoringMemberImageUrl())
                .placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.monitoryngMemberIV);


        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        View v = inflater.inflate(R.layout.kpi_list_cell, null);
        KPIExpandableAdapter.ViewHolder vh = new KPIExpandableAdapter.ViewHolder(v);


        // Child rows are bound with the child indicator, but fillData still receives the parent's
        // group position.
        final Indicator indicator = (Indicator) data.get(groupPosition).getChilds().get(childPosition);

        View view = fillData(vh, groupPosition, v, indicator);
        // Only child rows pass name clicks; group rows leave the name without a listener.
        vh.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });
        return view;
    }



}
