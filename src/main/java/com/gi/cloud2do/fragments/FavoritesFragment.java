/*
 * Hosts a two-button radio group that swaps a child fragment in favorites_content between the
 * favorite KPIs list and the favorite team members list. Checking kpisRB in onCreateView fires the
 * listener, so the KPIs list is shown first.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.gi.cloud2do.R;
import com.gi.cloud2do.model.enums.ScreenName;

public class FavoritesFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {


	private RadioGroup selectRadiosTwo;

	public FavoritesFragment() {
		init();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public void init() {
		super.init();
		this.screenName = ScreenName.FAVORITES;
	
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.fragment_favorites, container, false);
		selectRadiosTwo = (RadioGroup) v.findViewById(R.id.select_radios2);
		// The listener is attached before check, so the initial check fires onCheckedChanged and
		// installs the KPIs list.
		selectRadiosTwo.setOnCheckedChangeListener(this);
		selectRadiosTwo.check(R.id.kpisRB);

		return v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		ListBaseFragment fragment = null;

		// Reads the checked ID from the field; it is the same group that was passed in.
		int checkedID = selectRadiosTwo.getCheckedRadioButtonId();
		switch (checkedID) {
		case R.id.kpisRB:
			fragment = new FavoriteKPISFragment();
			break;
		case R.id.membersRB:
			fragment = new FavoriteTeamMembersFragment();
			break;

		}

		if (fragment != null) {
			// The child fragment manager scopes the lists to this fragment. replace drops the
			// previous list, and no back-stack entry is added, so Back does not step through tab
			// switches.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.favorites_content, fragment).commit();
		}

	}

}
