/*
 * Shows Template objects in an expandable list: each template in data is a group, and its
 * getTemplates() list supplies that group's children. Group rows display a category header only
 * where the category changes from the group above, and tapping the name in a group or child row
 * passes that template to the OnButtonClickLinstener if one was given. getGroupView expands each
 * group as it is drawn, so every child list appears open. Rows are inflated fresh on every call
 * rather than reused from convertView.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.Template;

import java.util.List;

public class TemplateExpandableAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private List<Template> data;
    private LayoutInflater inflater;
    private OnButtonClickLinstener onButtonClickLinstener;

    public TemplateExpandableAdapter(Context context, List<Template> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The cast means the caller must pass an Activity, or construction throws.
        this.context = (Activity) context;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return data.get(groupPosition).getTemplates().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getTemplates().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so the list cannot tell rows
        // apart by id.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row on every call means no state from an earlier row carries over.
        View view = inflater.inflate(R.layout.parent_cell, null);
        final ParentViewHolder holder = new ParentViewHolder(view);
        final Template template = data.get(groupPosition);
        showHeader(holder,template,groupPosition);
        holder.mCrimeTitleTextView.setText(template.getTemplateName());
        // Used templates get dark_blue and others accent_dark, so both states set a color
        // explicitly.
        if (template.isTemplateUsed()){
            holder.parentLL.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));
        }else{
            holder.parentLL.setBackgroundColor(context.getResources().getColor(R.color.accent_dark));
        }
        holder.mCrimeTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onButtonClickLinstener!=null){
                    onButtonClickLinstener.onButtonClicked(template);
                }
            }
        });
        ((ExpandableListView) parent).expandGroup(groupPosition);
        // expandGroup on the parent just before this line opens the group each time it is drawn,
        // and requires the parent to be an ExpandableListView.
        return view;
    }

    /**
     * A header appears for the first group and wherever the category name differs from the
     * previous group's; categories A, A, B give headers at positions 0 and 2. Only neighbours are
     * compared, so data must be ordered by category, and a category that reappears later gets
     * another header. getCategoryName must not be null.
     */
    private void showHeader(final ParentViewHolder holder, Template template, int groupPosition) {
        String temp="";
        boolean show=false;
        if(groupPosition!=0){
            temp = data.get(groupPosition-1).getCategoryName();
            show = template.getCategoryName().equals(temp)?false:true;
        }else{
            show=true;
        }

        if(show){

            holder.headerLL.setVisibility(View.VISIBLE);
            holder.header.setText(template.getCategoryName());

        }
        else{
            holder.headerLL.setVisibility(View.GONE);
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.cell_with_dark_border, null);
        ChildViewHolder holder = new ChildViewHolder(view);

        final Template template = data.get(groupPosition).getTemplates().get(childPosition);
        holder.mCrimeDateText.setText(template.getTemplateName());

        // Unused templates keep the layout's own background, which is safe since each child view
        // is newly inflated.
        if(template.isTemplateUsed()){
            holder.childLL.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));
        }
        holder.mCrimeDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onButtonClickLinstener!=null){
                    onButtonClickLinstener.onButtonClicked(template);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the name text's own listener instead.
        return false;
    }

    public class ParentViewHolder {

        public TextView mCrimeTitleTextView;
        public LinearLayout parentLL;
        public TextView header;
        public LinearLayout headerLL;

        public ParentViewHolder(View v){
            mCrimeTitleTextView = (TextView) v.findViewById(R.id.name);

            parentLL = (LinearLayout) v.findViewById(R.id.parentLL);
            mCrimeTitleTextView = (TextView) v.findViewById(R.id.name);
            header = (TextView) v.findViewById(R.id.categoryName);
            headerLL = (LinearLayout) v.findViewById(R.id.header);

        }
    }

    public class ChildViewHolder{

        public TextView mCrimeDateText;
        public LinearLayout childLL;
        public ChildViewHolder(View v){
            mCrimeDateText = (TextView) v.findViewById(R.id.name);
            childLL = (LinearLayout)v.findViewById(R.id.childLL);
        }
    }
}
