/*
 * A RecyclerView adapter for JobCompetency cards that show the name, the appraisal name and a
 * from/to range. Both dates are formatted as "dd MMM yyyy" and placed into the apraisalDate string
 * resource. The show and download buttons both call one listener, passing their own view id so the
 * listener can tell the two apart. With the two-argument constructor no listener is set, and taps
 * on the buttons do nothing.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.JobCompetency;

import java.util.List;

public class JobCompetenciesAdapter extends RecyclerView.Adapter<JobCompetenciesAdapter.ViewHolder> {
	
	private List<JobCompetency> data;
	private Activity context;
	private OnButtonClickLinstener onButtonClickLinstener;
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_competency_cell, parent, false);
	    return new ViewHolder(v);
	}

	

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final JobCompetency jobCompetency = data.get(position);
		holder.name.setText(jobCompetency.getName());
		holder.aprisal.setText(jobCompetency.getAprisalName());
		// The apraisalDate resource must take two string arguments, the formatted from date and
		// the formatted to date, in that order.
		holder.date.setText(String.format(context.getResources().getString(R.string.apraisalDate), 
				C2doUtilities.getDateWithFormate("dd MMM yyyy", jobCompetency.getFromDate()), 
				C2doUtilities.getDateWithFormate("dd MMM yyyy", jobCompetency.getToDate())));
		// The handlers are set again on each bind so they capture the competency the recycled
		// holder now shows.
		holder.show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View aView) {
				if (onButtonClickLinstener != null)
					onButtonClickLinstener.onButtonClicked(aView.getId(), jobCompetency);
				
			}
		});
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View aView) {
				if (onButtonClickLinstener != null)
					onButtonClickLinstener.onButtonClicked(aView.getId(), jobCompetency);
				
			}
		});
	}
	
	
	
	public JobCompetenciesAdapter(Context aContext, List<JobCompetency> aData,
			OnButtonClickLinstener onButtonClickLinstener) {
		super();
        data = aData;
        // The caller must pass an Activity; its resources are used for the date string in
        // onBindViewHolder.
        context = (Activity) aContext;
        this.onButtonClickLinstener = onButtonClickLinstener;
	}

	public JobCompetenciesAdapter(Context aContext, List<JobCompetency> aData) {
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
		// Every item reports id 0, so this adapter cannot rely on stable ids.
		return 0;
	}
	
	/**
	 * Looks up all five child views once when a cell is created, so binds only set values.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView date,name,aprisal;
		ImageButton download,show;
	        public ViewHolder(View itemView) {
				super(itemView);
                date = (TextView) itemView.findViewById(R.id.date);
                name = (TextView) itemView.findViewById(R.id.name);
                aprisal = (TextView) itemView.findViewById(R.id.aprisalName);
                download=(ImageButton)itemView.findViewById(R.id.download);
                show=(ImageButton)itemView.findViewById(R.id.open);
	        }

	    }
}
