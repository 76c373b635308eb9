/*
 * Shows a list of arbitrary items as rows of text plus a check box, where the checked state lives
 * in each item's own check box element rather than in the view. Rows are recycled through a
 * ViewHolder stored as the view tag; a tap copies the new state into the item and then tells the
 * optional OnCheckBoxClicked listener.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.interfaces.OnCheckBoxClicked;
import com.gi.cloud2do.model.Department;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.OrganizationGroup;

import java.util.List;

public class CheckBoxAdapter extends BaseAdapter {

    private List<?> data;
    private Activity context;
    OnCheckBoxClicked onCheckboxClicked;

    public CheckBoxAdapter(Context context, List<?> data, OnCheckBoxClicked onCheckboxClicked) {
        this.data = data;
        this.context = (Activity) context;
        this.onCheckboxClicked = onCheckboxClicked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row reuses its holder, so every per-item setting below (listener, text, tag,
        // checked state) is reapplied on each call; otherwise the row would show a previous item.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.checkbox_row, null);

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.code);

            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Object item = data.get(position);


        // The listener is replaced on each bind and captures this row's item, so a recycled row
        // updates the item it now shows.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // The first test checks the item, the others the check box tag; both are the same
                // object, because the tag is set to item during binding, before any tap can occur.
                if (item instanceof OrganizationGroup)
                    ((OrganizationGroup) item).getCheckBoxElement().setChecked(cb.isChecked());
                else if (cb.getTag() instanceof Department)
                    ((Department) item).getCheckBoxElement().setChecked(cb.isChecked());
                else if (cb.getTag() instanceof LookUp)
                    ((LookUp) item).getCheckBoxElement().setChecked(cb.isChecked());
                else if (cb.getTag() instanceof TeamMember)
                    ((TeamMember) item).getCheckBoxElement().setChecked(cb.isChecked());
                if (onCheckboxClicked != null)
                    onCheckboxClicked.onCheckboxClicked(item, cb.isChecked());
            }
        });

        // The label comes from toString, so each item type controls its own text.
        holder.name.setText(item.toString());

        holder.checkbox.setText("");

        holder.checkbox.setTag(item);
        // Items of any other type keep whatever checked state the recycled box had.
        if (item instanceof OrganizationGroup)
            holder.checkbox.setChecked(((OrganizationGroup) item).getCheckBoxElement().isChecked());
        else if (item instanceof Department)
            holder.checkbox.setChecked(((Department) item).getCheckBoxElement().isChecked());
        else if (item instanceof TeamMember)
            holder.checkbox.setChecked(((TeamMember) item).getCheckBoxElement().isChecked());
        else if (item instanceof LookUp)
            holder.checkbox.setChecked(((LookUp) item).getCheckBoxElement().isChecked());
        return convertView;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int price) {
        return 0;
    }

    private class ViewHolder {
        TextView name;
        CheckBox checkbox;
    }
}
