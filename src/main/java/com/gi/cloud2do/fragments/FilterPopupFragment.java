/*
 * Shows a filter dialog for a target fragment: the user can type a name and tick color ranges,
 * departments and groups, and the choice is stored in the application under the target fragment's
 * class name. Color ranges come from the service configuration when the dialog is built. Groups
 * and departments arrive later through a broadcast that onResume asks the service to send. The
 * same three lists feed the grid adapters, the check-all boxes, fillData, which restores a saved
 * filter, and save, which writes one. Call order matters: onAttach sets activity, onCreateView
 * creates the adapters, and only then may the receiver or fillData run.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.CheckBoxAdapter;
import com.gi.cloud2do.adapter.ColorRangesAdapter;
import com.gi.cloud2do.customview.ExpandableHeightGridView;
import com.gi.cloud2do.interfaces.OnCheckBoxClicked;
import com.gi.cloud2do.interfaces.OnScreenFilterFired;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.Department;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.OrganizationGroup;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupFragment extends BaseDialogFragment implements View.OnClickListener, OnCheckBoxClicked
{
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it outlives each
	 * onResume and onPause pair.
	 */
	private FiltereReceiver filterReceiver;
	
	/**
	 * Each item carries its own checkbox state through getCheckBoxElement; save and fillData read
	 * and write that state instead of the views.
	 */
	private List<ColorRange> colorRanges = new ArrayList<ColorRange>();
	private CheckBoxAdapter groupsAdepter;
	private List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();
	private List<Department> departments = new ArrayList<Department>();
	private CheckBoxAdapter departmentsAdepter;
	private ColorRangesAdapter crA;
	private CheckBox allColorsCB;
	private CheckBox allDepartmentsCB;
	private CheckBox allGroupsCB;
	private EditText textET;
	
	@Override
	public void onCheckboxClicked(Object item, boolean isChecked)
	{
		// Clearing any single item also clears the matching "all" box, so that box never stays
		// ticked over a partial selection. Ticking an item never sets the "all" box again.
		if( !isChecked )
		{
			if( item instanceof ColorRange )
			{
				allColorsCB.setChecked(false);
			}
			else if( item instanceof Department )
			{
				allDepartmentsCB.setChecked(false);
			}
			else if( item instanceof OrganizationGroup )
			{
				allGroupsCB.setChecked(false);
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		this.activity = (Activity) context;
		super.onAttach(context);
	}
	
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.allDepartments:
				// findViewById on a view returns the view itself when the id matches, so this
				// reads the clicked checkbox. Its new state is copied to every item and the grid
				// is redrawn.
				boolean set = ((CheckBox) v.findViewById(R.id.allDepartments)).isChecked();
				for( Department d1 : departments )
				{
					d1.getCheckBoxElement().setChecked(set);
				}
				departmentsAdepter.notifyDataSetChanged();
				break;
			case R.id.allGroups:
				set = ((CheckBox) v.findViewById(R.id.allGroups)).isChecked();
				for( OrganizationGroup d2 : groups )
				{
					d2.getCheckBoxElement().setChecked(set);
				}
				groupsAdepter.notifyDataSetChanged();
				break;
			case R.id.allColors:
				set = ((CheckBox) v.findViewById(R.id.allColors)).isChecked();
				for( ColorRange colorRange : colorRanges )
				{
					colorRange.getCheckBoxElement().setChecked(set);
				}
				crA.notifyDataSetChanged();
				break;
			case R.id.filter:
				save();
				break;
			case R.id.clear:
				clearData();
				break;
			case R.id.cancel:
				dismiss();
				break;
		}
	}
	
	/**
	 * Resets only the dialog's widgets and item states; nothing stored in the application changes
	 * until save runs.
	 */
	private void clearData()
	{
		allColorsCB.setChecked(false);
		allGroupsCB.setChecked(false);
		allDepartmentsCB.setChecked(false);
		textET.setText("");
		for( Department d : departments )
		{
			d.getCheckBoxElement().setChecked(false);
		}
		departmentsAdepter.notifyDataSetChanged();
		for( OrganizationGroup g : groups )
		{
			g.getCheckBoxElement().setChecked(false);
		}
		groupsAdepter.notifyDataSetChanged();
		for( ColorRange cr : colorRanges )
		{
			cr.getCheckBoxElement().setChecked(false);
		}
		crA.notifyDataSetChanged();
	}

	/**
	 * Without a target fragment there is no key to look up a saved filter, so nothing is restored.
	 */
	private void fillData()
	{
		if( getTargetFragment() == null )
		{
			return;
		}
		final FilterData filterData = ((C2doApplication) activity.getApplication()).getFilterData(getTargetFragment().getClass().getName());
		if( filterData != null )
		{
			textET.setText(filterData.getName());
			// Only ticks items whose id is in the saved filter and never clears others. Items
			// already ticked stay ticked. Items loaded later stay unticked until the receiver
			// calls this again.
			for( ColorRange cr : colorRanges )
			{
				if( filterData.getColorIds().contains(cr.getColorID()) )
				{
					cr.getCheckBoxElement().setChecked(true);
				}
			}
			crA.notifyDataSetChanged();
			for( Department d : departments )
			{
				if( filterData.getDepartmentIds().contains(d.getItemID()) )
				{
					d.getCheckBoxElement().setChecked(true);
				}
			}
			departmentsAdepter.notifyDataSetChanged();
			for( OrganizationGroup g : groups )
			{
				if( filterData.getGroupIds().contains(g.getItemID()) )
				{
					g.getCheckBoxElement().setChecked(true);
				}
			}
			groupsAdepter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog d = getDialog();
		if( d != null )
		{
			d.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			// Colour 0 is fully transparent, so only the inflated layout's own background shows
			// around the content.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside do not close the dialog; the cancel button or back key does.
		d.setCanceledOnTouchOutside(false);
		// Colour ranges are appended on each dialog creation. If the configuration is missing, the
		// exception is only logged, the colour grid stays empty and the dialog still opens.
		try
		{
			List<LookUp> colorRank = ((C2doApplication) activity.getApplication()).getC2doService().getConfiguration().getColorRanks();
			for( LookUp lu : colorRank )
			{
				colorRanges.add(new ColorRange(lu.getName(), lu.getId()));
			}
		}
		catch( ConfigurationNotFoundException e )
		{
			e.printStackTrace();
		}
		return d;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogStyle);
		// Registered here and unregistered in onDestroy, so updates arrive for the whole life of
		// the dialog, to this app's own broadcasts only.
		filterReceiver = new FiltereReceiver();
		IntentFilter intentFilter = new IntentFilter("com.gi.cloud2do.release.action.GotFilterData");
		C2doUtilities.registerAppReceiver(activity, filterReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_popup, container, false);
		textET = (EditText) view.findViewById(R.id.text);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.clear).setOnClickListener(this);
		view.findViewById(R.id.filter).setOnClickListener(this);
		allColorsCB = ((CheckBox) view.findViewById(R.id.allColors));
		allColorsCB.setOnClickListener(this);
		allDepartmentsCB = ((CheckBox) view.findViewById(R.id.allDepartments));
		allDepartmentsCB.setOnClickListener(this);
		allGroupsCB = ((CheckBox) view.findViewById(R.id.allGroups));
		allGroupsCB.setOnClickListener(this);
		setCancelable(true);
		// These adapters must exist before the receiver or fillData run, because both call
		// notifyDataSetChanged on them.
		departmentsAdepter = new CheckBoxAdapter(activity, departments, this);
		ExpandableHeightGridView depGV = (ExpandableHeightGridView) view.findViewById(R.id.departments);
		depGV.setExpanded(true);
		depGV.setAdapter(departmentsAdepter);
		groupsAdepter = new CheckBoxAdapter(activity, groups, this);
		ExpandableHeightGridView grGV = (ExpandableHeightGridView) view.findViewById(R.id.groups);
		grGV.setExpanded(true);
		grGV.setAdapter(groupsAdepter);
		crA = new ColorRangesAdapter(activity, colorRanges, this);
		ExpandableHeightGridView colorsV = (ExpandableHeightGridView) view.findViewById(R.id.colors);
		colorsV.setExpanded(true);
		colorsV.setAdapter(crA);
		return view;
	}

	private void save()
	{
		// Set by any non-empty name or any ticked item. If it stays false, null is stored, which
		// clears the target's filter instead of saving an empty one.
		boolean atLeastOneISFilled = false;
		FilterData filterData = new FilterData();
		if( !"".equals(textET.getText().toString()) )
		{
			atLeastOneISFilled = true;
			filterData.setName(textET.getText().toString());
		}
		// For example, name "abc" with one ticked colour gives a FilterData with that name and one
		// colour id. An empty name with nothing ticked stores null.
		for( ColorRange cr: colorRanges )
		{
			if( cr.getCheckBoxElement().isChecked() )
			{
				atLeastOneISFilled = true;
				filterData.addColorId(cr.getColorID());
			}
		}
		for( Department d: departments )
		{
			if( d.getCheckBoxElement().isChecked() )
			{
				atLeastOneISFilled = true;
				filterData.addDepartmentIds(d.getItemID());
			}
		}
		for( OrganizationGroup g: groups )
		{
			if( g.getCheckBoxElement().isChecked() )
			{
				atLeastOneISFilled = true;
				filterData.addGroupId(g.getItemID());
			}
		}
		FilterData d;
		if( atLeastOneISFilled )
		{
			d = filterData;
		}
		else
		{
			d = null;
		}
		// The target receives the value read back from the application, not the local object.
		// Without a target nothing is stored and the dialog stays open.
		if( getTargetFragment() != null )
		{
			((C2doApplication) activity.getApplication()).setFilterData(getTargetFragment().getClass().getName(), d);
			if( getTargetFragment() instanceof OnScreenFilterFired )
			{
				((OnScreenFilterFired) getTargetFragment()).onScreenFilterFired(((C2doApplication) activity.getApplication()).getFilterData(getTargetFragment().getClass().getName()));
			}
			dismiss();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The progress dialog stays up until FiltereReceiver runs, which calls
		// dismissProgressDialog first.
		showProgressDialog();
		((C2doApplication) activity.getApplication()).getC2doService().startGetFilterData();
		// Restores the saved selection right away for colours, which are already loaded. Groups
		// and departments are filled again once the broadcast replaces their lists.
		if( getTargetFragment() != null && ((C2doApplication) activity.getApplication()).getFilterData(getTargetFragment().getClass().getName()) != null )
		{
			fillData();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		activity.unregisterReceiver(filterReceiver);
	}
	
	private class FiltereReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			dismissProgressDialog();
			final Bundle extras = intent.getExtras();
			// A missing or wrong-typed extra returns early. The progress dialog has already been
			// dismissed, and groups and departments keep their previous contents.
			if( extras == null || !(extras.get("com.gi.cloud2do.extras.FilterData") instanceof FilterData) )
			{
				return;
			}
			final FilterData filterData = (FilterData) extras.get("com.gi.cloud2do.extras.FilterData");
			// Groups are replaced rather than merged, so repeated broadcasts do not duplicate
			// entries.
			groups.clear();
			groups.addAll(filterData.getGroups());
			groupsAdepter.notifyDataSetChanged();
			// If the account lookup throws, departments stay hidden and unchanged, but groups are
			// still filled and shown below.
			AccountType current = AccountType.NULL;
			try
			{
				current = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
				// departments are shown only for paid, non-standard accounts
				if( ((C2doApplication) getActivity().getApplication()).getC2doService().isFreeAccount() == false && AccountType.STANDARD.ordinal() != current.ordinal() )
				{
					departments.clear();
					departments.addAll(filterData.getDepartments());
					departmentsAdepter.notifyDataSetChanged();
					getView().findViewById(R.id.departmentsLL).setVisibility(View.VISIBLE);
				}
			}
			catch( UserNotFoundException e )
			{
				e.printStackTrace();
			}
			// Runs after both lists are replaced, so saved group and department ids can be matched
			// against the fresh items.
			fillData();
			getView().findViewById(R.id.groupsLL).setVisibility(View.VISIBLE);
		}
	}
}
