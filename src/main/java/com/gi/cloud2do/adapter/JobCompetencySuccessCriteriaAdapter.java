/*
 * A RecyclerView adapter that lists LookUp success criteria. Each cell shows the item's name with
 * its list position in parentheses, next to its display value.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.model.LookUp;

import java.util.List;

public class JobCompetencySuccessCriteriaAdapter extends RecyclerView.Adapter<JobCompetencySuccessCriteriaAdapter.ViewHolder> {
	
	private List<LookUp> data;
	private Activity context;
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_competency_success_cell, parent, false);
	   
	    return new ViewHolder(v);
	}

	

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		LookUp teamMember = data.get(position);
		// For an item named "Quality" at position 2, the name view shows "Quality(2)"; the
		// position is 0-based.
		holder.name.setText(teamMember.getName()+"("+position+")");
		holder.value.setText(teamMember.getDisplay());
	}
	
	
	
	/**
	 * The context is cast to Activity, so any other Context type fails here.
	 */
	public JobCompetencySuccessCriteriaAdapter(Context aContext, List<LookUp> aData) {
		super();
        data = aData;
        context = (Activity) aContext;
	}

	@Override
	public int getItemCount() {
		// A null list yields zero items.
		if (data != null)
			return data.size();
		return 0;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView value,name;
	        public ViewHolder(View itemView) {
				super(itemView);
                value = (TextView) itemView.findViewById(R.id.value);
                name = (TextView) itemView.findViewById(R.id.name);
	        }

	    }
}
