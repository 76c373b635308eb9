/*
 * Shows Period items as single-line text cells in a horizontal grid and forwards taps to an
 * optional listener. getView inflates a fresh cell for every call, with no recycling, and widens
 * it to the parent's full width. The period whose ID matches its selected ID is drawn in the
 * accent colour. addAll swaps the contents in place and refreshes the grid.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnItemPagerClick;
import com.gi.cloud2do.adapter.interfaces.OnItemShowed;
import com.gi.cloud2do.model.Period;

import java.util.List;

public class HorizontalGridAdapter extends BaseAdapter {
	private Activity activity;
	private List<Period> data;
	private OnItemPagerClick onItemPagerClick;

	/**
	 * Cells bound before this call get no click handler, because getView attaches one only when
	 * the listener is already set.
	 */
	public void setOnItemPagerClick(OnItemPagerClick onItemPagerClick) {
		this.onItemPagerClick = onItemPagerClick;
	}

	public HorizontalGridAdapter(Activity context, List<Period> a,
			final OnItemShowed onItemShowed) {
		super();
		activity = context;
		data = a;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class CosignViewHolder {
		TextView name, cosign, number;
	}

	private class ImageViewHolder {
		ImageView icon;
		TextView name, number;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CosignViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();
		convertView = inflater.inflate(R.layout.text_gallery_row, parent, false);
		// Each cell takes the parent's current width, so one period fills the visible grid at a
		// time.
		convertView.getLayoutParams().width = parent.getWidth();
		holder = new CosignViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);

		final Period period = data.get(position);

		// A period counts as selected when its own ID equals the selected ID it carries, and it is
		// then drawn in accent_dark.
		if (period.getPeriodID() == period.getSelectedPeriodID())
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.accent_dark));
		else
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.dark_blue));

		holder.name.setVisibility(View.VISIBLE);

		holder.name.setText(period.getPeriodName());
		if (onItemPagerClick != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// The final position captured at bind time is passed along with the period.
					onItemPagerClick.OnItemClick(period, position);
				}
			});
		}

		return convertView;

	}

	/**
	 * The held list is the one passed to the constructor, so clearing it also empties the caller's
	 * list, and days must be a different list object or nothing is left to add.
	 */
	public void addAll(List<Period> days) {
		data.clear();
		data.addAll(days);
		this.notifyDataSetChanged();
	}
}
