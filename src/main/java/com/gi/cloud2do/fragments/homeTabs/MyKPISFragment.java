/*
 * Hosts two child lists, gauge and year-to-date, and swaps them in the my_kpis container when
 * either radio button is clicked. onCreateView makes fresh instances of both children, wires both
 * buttons to one listener, and then clicks whichever button is checked, so a child is attached as
 * soon as the view exists.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gi.cloud2do.R;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.ListBaseFragment;
import com.gi.cloud2do.model.enums.ScreenName;

public class MyKPISFragment extends BaseFragment {



	private MyGaugeKPISFragment myGaugeKPISFragment;
	private MyYTDKPISFragment myYTDKPISFragment;

	public MyKPISFragment() {
		super();

		// createInstance calls init again, so on that path init runs twice.
		this.init();

	}

	@Override
	public void onResume() {
		super.onResume();




	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



		final View view = inflater.inflate(R.layout.fragment_my_kpi, container, false);
		// Each view creation makes new child instances, and the listener refers to these.
		myGaugeKPISFragment = new MyGaugeKPISFragment();
		myYTDKPISFragment = new MyYTDKPISFragment();

		view.findViewById(R.id.ytdRB).setOnClickListener(this.onItemClickListener);
		view.findViewById(R.id.gaugeRB).setOnClickListener(this.onItemClickListener);

		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.select_kpi_types);
		// performClick goes through onItemClickListener, so the first selection uses the same path
		// as a user tap. The gauge list is chosen whenever ytdRB is not checked.
		if (rg.getCheckedRadioButtonId() == R.id.ytdRB) {
			final RadioButton radioButton = (RadioButton) view.findViewById(R.id.ytdRB);
			radioButton.performClick();
		} else {
			final RadioButton radioButton = (RadioButton) view.findViewById(R.id.gaugeRB);
			radioButton.performClick();
		}

		return view;
	}

	/**
	 * Item click listener for the upper navigation buttons
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {


			Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.my_kpis);
			ListBaseFragment fragment;

			if (view.getId() == R.id.gaugeRB) {

				fragment = myGaugeKPISFragment;

			} else {

				fragment = myYTDKPISFragment;

			}
			// Comparing class names means a repeated tap on the tab already shown commits no
			// transaction. A replace happens only when the container is empty or holds the other
			// type.
			if (fragment != null && (currentFragment == null || (currentFragment != null && !currentFragment.getClass().getName().equals(fragment.getClass().getName())))) {

				getChildFragmentManager().beginTransaction()
						.replace(R.id.my_kpis, fragment)
						.commit();
			}

		}

	};

	@Override
	public void init() {
		super.init();

		screenTitleID = R.string.MYKPI;
		screenName = ScreenName.HOME;
	}

	public static MyKPISFragment createInstance() {
		final MyKPISFragment changeFragment = new MyKPISFragment();
		changeFragment.init();
		return changeFragment;
	}

}
