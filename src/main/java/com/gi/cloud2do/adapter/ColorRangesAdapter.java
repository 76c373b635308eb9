/*
 * Binds a list of ColorRange items to rows, each with a colour swatch and a checkbox, and reuses
 * inflated rows through a holder stored as the view's tag. The checked state lives in each item's
 * own checkbox element. getView copies that state into the row on every bind, and a click writes
 * the new state back to the item before telling the optional OnCheckBoxClicked listener.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.interfaces.OnCheckBoxClicked;
import com.gi.cloud2do.model.ColorRange;

import java.util.List;

public class ColorRangesAdapter extends BaseAdapter {

	private List<ColorRange> data;
    private Activity context;
    OnCheckBoxClicked onCheckboxClicked;
    
    public ColorRangesAdapter(Context aContext, List<ColorRange> aData,
			OnCheckBoxClicked onCheckboxClicked) {
		super();
        data = aData;
        // The cast means the caller must pass an Activity; any other Context fails here with a
        // ClassCastException.
        context = (Activity) aContext;
        this.onCheckboxClicked = onCheckboxClicked;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		if (data != null)
			return data.size();
		return 0;
	}
	
	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		final ViewHolder holder;
 
        // Rows are inflated only when there is no recycled view, and the holder is cached on the
        // tag so later reuse skips the findViewById lookups.
        if(convertView==null){
        	
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.color_range_row, null);
            
            holder=new ViewHolder();
            holder.colorHex = vi.findViewById(R.id.color);
            holder.selectColor= (CheckBox)vi.findViewById(R.id.selectColor);
            vi.setTag(holder);
        }
        else 
            holder=(ViewHolder)vi.getTag();
 
        final ColorRange color = data.get(position);
        int colorCode = C2doUtilities.convertColor(color.getColorHex());
        // A result of 0 from convertColor gets the border drawable instead of a solid fill.
        if(colorCode  != 0)
        	holder.colorHex.setBackgroundColor(colorCode);
        else
        	holder.colorHex.setBackgroundResource(R.drawable.border);
        
        // A recycled row may still show another item's check state, so it is reset from the model
        // on each bind.
        holder.selectColor.setChecked(color.getCheckBoxElement().isChecked());
        // The listener is replaced on each bind so a click always acts on the item the row shows
        // now.
        holder.selectColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				CheckBox checkBox = (CheckBox)aView;
				// The model is updated before the callback, so the listener already sees the new
				// state.
				color.getCheckBoxElement().setChecked(checkBox.isChecked());
				if(onCheckboxClicked != null)
					onCheckboxClicked.onCheckboxClicked(color, checkBox.isChecked());
				holder.selectColor.setChecked(checkBox.isChecked());
			}
		});
        
		return vi;
	}
	
	private class ViewHolder{
		View colorHex; 
		CheckBox selectColor; 
    }
}
