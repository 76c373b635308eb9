/*
 * Shows a mixed list in a horizontal gallery. TeamMember items show their image through Glide, and
 * any other item shows its toString text. A row is inflated fresh on every call to getView. A
 * fixed text width can be set through the second constructor, and taps go to an optional listener
 * together with the clicked view's id and the item.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;

import java.util.List;

public class HorizontalGroupingAdapter extends BaseAdapter {
	private Activity activity;
	private List<?> data;
	private OnButtonClickLinstener onButtonClickLinstener;
	/**
	 * -1 means no fixed width; only the three-argument constructor changes it.
	 */
	int width = -1;

	public HorizontalGroupingAdapter(Activity context, List<?> a) {
		super();
		activity = context;
		data = a;
	}

	public HorizontalGroupingAdapter(Activity context, List<?> a, int width) {
		super();
		activity = context;
		data = a;
		this.width = width;
	}

	public void setOnButtonClickLinstener(
			OnButtonClickLinstener onButtonClickLinstener) {
		this.onButtonClickLinstener = onButtonClickLinstener;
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

	private class ImageViewHolder {
		ImageView icon;
		TextView name, number;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();
		convertView = inflater.inflate(R.layout.text_gallery_row, parent, false);
		holder = new ImageViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.icon = (ImageView) convertView.findViewById(R.id.image);
		// Kept final so the click handler forwards the item this row was built for.
		final Object period = data.get(position);
		if (period instanceof TeamMember) {
			holder.icon.setVisibility(View.VISIBLE);
			// The avatar placeholder shows while the image loads, and all loaded data is kept in
			// Glide's disk cache.
			Glide.with(activity).load(((TeamMember) period).getImage())
					.placeholder(R.drawable.avatar_icon)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.icon);
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
		}
		// The text is set for TeamMember rows too, although the name view is hidden for them.
		holder.name.setText(period.toString());
		if (width != -1) {
			holder.name.setWidth(width);
		}
		if (onButtonClickLinstener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// The clicked view is the row root, so its id is what reaches the listener.
					onButtonClickLinstener.onButtonClicked(clickedView.getId(), period);
				}
			});
		}

		return convertView;

	}

}
