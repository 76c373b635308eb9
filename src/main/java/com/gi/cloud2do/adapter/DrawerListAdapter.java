/*
 * Renders navigation drawer entries by pairing a title list and an icon list by index. The row
 * whose 1-based number equals currentSelected gets the dark background, and every other row gets
 * the drawer colour. The constructor seeds the arrows map with key 6 and the switches map with key
 * 8. getSwitches and setArrows give callers access to those maps. getView itself hides the
 * notification, switch and arrow views on every row.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gi.cloud2do.R;

import java.util.HashMap;
import java.util.List;

public class DrawerListAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Must have at least as many entries as web, since getView reads icons.get(i) for every title
	 * position.
	 */
	private final List<Integer> icons;
	private List<String> web;
	private HashMap<Integer, Boolean> switches = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Boolean> arrows = new HashMap<Integer, Boolean>();
	/**
	 * This value is 1-based against list positions, so 1 highlights row 0 and 0 highlights no row.
	 */
	private int currentSelected;

	public int getCurrentSelected() {
		return currentSelected;
	}

	public void setCurrentSelected(int currentSelected) {
		this.currentSelected = currentSelected;
	}

	public HashMap<Integer, Boolean> getSwitches() {
		return switches;
	}

	public DrawerListAdapter(Activity context, List<String> web,
			List<Integer> icons) {
		super();
		this.context = context;
		this.icons = icons;
		this.web = web;
		// Default entries keyed by row position; setArrows can replace this whole map later.
		this.arrows.put(6, true);
		this.switches.put(8, true);
	}

	/**
	 * Stores the caller's map by reference, so later changes the caller makes to it are seen here.
	 */
	public void setArrows(HashMap<Integer, Boolean> arrows) {
		this.arrows = arrows;
	}

	public Activity getContext() {
		return context;
	}

	@Override
	public int getCount() {
		if (web.size() == 0)
			return 0;
		return web.size();
	}

	@Override
	public Object getItem(int index) {
		return web.get(index);

	}

	@Override
	public long getItemId(int index) {
		// The position is used as the id, so ids are stable only while the list order does not
		// change.
		return index;
	}

	private class ViewHolder {
		TextView title, notification;
		Switch sw;
		ImageView icon;
		ImageView indicator;
		RelativeLayout bg;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag for recycled rows.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_list_item, null);
			holder = new ViewHolder();
			holder.notification = (TextView) view
					.findViewById(R.id.notifications);
			holder.sw = (Switch) view.findViewById(R.id.sw);
			holder.title = (TextView) view.findViewById(R.id.txt);
			holder.icon = (ImageView) view.findViewById(R.id.imageView1);
			holder.indicator = (ImageView) view.findViewById(R.id.rightArrow);
			holder.bg = (RelativeLayout) view.findViewById(R.id.cell_bg);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		// For example, with currentSelected 3 only the row at index 2 gets dark_blue.
		if (currentSelected == i + 1)
			holder.bg.setBackgroundColor(context.getResources().getColor(
					R.color.dark_blue));
		else
			holder.bg.setBackgroundColor(context.getResources().getColor(
					R.color.drawer_blue));
		holder.title.setText(web.get(i));
		holder.icon.setImageResource(icons.get(i));

		// Reset on every bind, so a recycled row never shows one of these views left over from
		// earlier use.
		holder.notification.setVisibility(View.GONE);
		holder.sw.setVisibility(View.GONE);
		holder.indicator.setVisibility(View.GONE);
		return view;
	}

}
