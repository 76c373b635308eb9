/*
 * A menu screen with five buttons for starting an indicator. Every button routes to onClick. There
 * the first creation step preset to the KPI, project or task type, the template picker, or the
 * list of existing indicators is chosen and swapped into the content frame. The constructor calls
 * init so the title and screen name are set before the fragment is attached.
 */
package com.gi.cloud2do.fragments.Creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.model.enums.KPIType;
import com.gi.cloud2do.model.enums.ScreenName;

public class SelectKPICreationTypeFragment extends BaseFragment implements View.OnClickListener {

	public SelectKPICreationTypeFragment() {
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
		screenTitleID = R.string.CreatePPI;
		screenName = ScreenName.SELECT_KPI_TYPE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so root layout parameters from the XML are
		// not applied against the container.
		View view = inflater.inflate(R.layout.fragment_select_kpi_creation_type, null);
		view.findViewById(R.id.kpi).setOnClickListener(this);
		view.findViewById(R.id.project).setOnClickListener(this);
		view.findViewById(R.id.task).setOnClickListener(this);
		view.findViewById(R.id.predefined).setOnClickListener(this);
		view.findViewById(R.id.existingKPI).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		// For any id other than the five handled, this stays null and no transaction runs.
		BaseFragment replacingFragment = null;
		switch (view.getId()) {
		case R.id.kpi: {
			CreateKPIStepOneFragment createKPIStepOneFragment = CreateKPIStepOneFragment.createInstance(KPIType.KPI);
			replacingFragment = createKPIStepOneFragment;
		}
			break;
		case R.id.project: {
			CreateKPIStepOneFragment createProjectStepOneFragment = CreateKPIStepOneFragment
					.createInstance(KPIType.PROJECT);
			replacingFragment = createProjectStepOneFragment;
		}
			break;
		case R.id.task: {
			CreateKPIStepOneFragment createTaskStepOneFragment = CreateKPIStepOneFragment.createInstance(KPIType.TASK);
			replacingFragment = createTaskStepOneFragment;
		}
			break;
		case R.id.predefined: {
			CreateKPIFromTemplateFragment templatesStepOneFragment = new CreateKPIFromTemplateFragment();
			replacingFragment = templatesStepOneFragment;
		}
			break;
		case R.id.existingKPI: {
			replacingFragment = new ListOfMyKPISFragment();
		}
			break;

		}
		// The back-stack entry takes the new fragment's class name, so pressing back returns to
		// this menu.
		if (replacingFragment != null) {
			((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction()
					.addToBackStack(replacingFragment.getClass().getName())
					.replace(R.id.content_frame, replacingFragment).commit();
		}
	}
}
