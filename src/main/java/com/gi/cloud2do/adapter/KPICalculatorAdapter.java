/*
 * A RecyclerView adapter that lists Indicator names in bordered cells. Tapping a name passes that
 * indicator to the listener supplied at construction.
 */
package com.gi.cloud2do.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;

import java.util.List;

public class KPICalculatorAdapter extends RecyclerView.Adapter<KPICalculatorAdapter.ViewHolder> {
	
	private List<Indicator> data;
	private OnButtonClickLinstener onButtonClickLinstener;
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
 
		// create a new view
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_with_border, parent, false);
 
		// create ViewHolder
 
		ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		return viewHolder;
	}

	

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Indicator indicator = data.get(position);
		
		holder.name.setText(indicator.getName());
	    holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View aView) {
				// The item is looked up by the holder's position at tap time, so it follows any
				// later moves. A holder that has been removed reports -1, which data.get rejects.
				onButtonClickLinstener.onButtonClicked( data.get(holder.getAdapterPosition()));
				
			}
		});
	}
	
	
	
	public KPICalculatorAdapter(List<Indicator> aData,
			OnButtonClickLinstener onButtonClickLinstener) {
		super();
			// The caller's list is kept by reference, so the caller must notify the adapter after
			// changing it.
			data = aData;
	        this.onButtonClickLinstener = onButtonClickLinstener;
   }

	@Override
	public int getItemCount() {
		if (data != null)
			return data.size();
		return 0;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	

	/**
	 * Caches the single name TextView that each bind sets and makes clickable.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		
		public ViewHolder(View itemLayoutView) {
	        super(itemLayoutView);
	 
	        name = (TextView) itemLayoutView.findViewById(R.id.name);
	        
	    }
	 
	    }
}
