/*
 * Shows one template's name, description and implementation guide, and lets the user start
 * building an indicator from it. The template arrives in the arguments bundle written by
 * createInstance and is read in onCreate, before onCreateView and submit use it. In the guide
 * text, every match of the regex patterns in two string-array resources is colored, first red and
 * then with the accent color. Proceed checks that, for a complex template, each sub-template is
 * marked used, then converts the template to an indicator and swaps in the first creation step.
 * While resumed, a receiver listens for the created-indicator broadcast and dismisses the progress
 * dialog.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Template;
import com.gi.cloud2do.ws.DtoAssembler;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class KPITemplateDetailsFragment extends CreateBaseFragment implements View.OnClickListener {

	/**
	 * A new instance is made on each onResume, and that same instance is unregistered in onPause,
	 * so the two calls must stay paired.
	 */
	private CreatePPIReceiver createPPIReceiver;
	private Template template;

	@Override
	public void init() {
		super.init();
		screenTitleID = R.string.CreateKpiFromTemplate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key matches the one createInstance writes. Without it, template stays null.
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Template")) {
			template = (Template) getArguments().getSerializable("com.gi.cloud2do.extras.Template");
		}
	}

	/**
	 * init runs before the arguments are attached, so screenTitleID is already set when the
	 * fragment is shown.
	 */
	public static KPITemplateDetailsFragment createInstance(Template template) {
		KPITemplateDetailsFragment instance = new KPITemplateDetailsFragment();
		Bundle args = new Bundle(2);
		instance.init();
		args.putSerializable("com.gi.cloud2do.extras.Template", template);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
		createPPIReceiver = new CreatePPIReceiver();
		C2doUtilities.registerAppReceiver(activity, createPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedIndicator"));
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(createPPIReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_kpi_template_details, container, false);

		((TextView) view.findViewById(R.id.description)).setText(this.template.getDescription());
		((TextView) view.findViewById(R.id.title)).setText(this.template.getTemplateName());
		// The guide block is filled only for a non-null, non-empty guide. Otherwise its whole
		// container is hidden.
		if (this.template.getImplementationGuide() != null && !"".equals(this.template.getImplementationGuide())) {
			SpannableString ss1 = new SpannableString(this.template.getImplementationGuide());
			// Each array entry is compiled as a regex, and every match gets its own span over the
			// matched range.
			List<String> redColored = Arrays.asList(getResources().getStringArray(R.array.red_colored));
			for (String regex : redColored) {
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(ss1);
				while (m.find()) {
					ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), m.start(), m.end(), 0);
				}
			}
			// Blue patterns run after the red ones over the same text, so a range matched by both
			// carries two color spans.
			List<String> blueColored = Arrays.asList(getResources().getStringArray(R.array.blue_colored));
			for (String regex : blueColored) {
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(ss1);
				while (m.find()) {
					ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), m.start(), m.end(), 0);
				}
			}

			((TextView) view.findViewById(R.id.implementationGuide)).setText(ss1);
		} else {
			view.findViewById(R.id.implementationGuideLL).setVisibility(View.GONE);
		}
		view.findViewById(R.id.proceed).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the proceed button is handled here. Clicks from any other id fall through and do
		// nothing.
		switch (view.getId()) {
		case R.id.proceed: {
			submit();
		}
			break;
		}
	}

	private void submit() {
		// Example: a complex template with three sub-templates, one of them unused, shows the
		// error toast and stops. With all three used, it goes on.
		if (template.isComplex()) {
			boolean allTemplatesChosen = true;
			for (Template t : template.getTemplates()) {
				if (!t.isTemplateUsed()) {
					allTemplatesChosen = false;
				}
			}
			// An empty sub-template list passes, because the loop never clears the flag.
			if (!allTemplatesChosen && this.template.getTemplates().size() > 0) {
				Toast.makeText(activity, getResources().getString(R.string.CreateKPIFromTemplateError),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The complex flag travels with the converted indicator, so the next step knows which kind
		// it is building.
		CreateKPIStepOneFragment createStepOne = CreateKPIStepOneFragment.createInstance(
				DtoAssembler.convertTemplateToIndicator(template), template.isComplex());
		// The back-stack entry is named after CreateComplexKPIFragment. Pressing back pops the
		// step and returns to this screen.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, createStepOne)
				.addToBackStack(CreateComplexKPIFragment.class.getName()).commit();
	}

	//
	// Receiver Classes
	//
	private class CreatePPIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries nothing this receiver reads. It only ends the progress dialog.
			Log.d(TAG, "onReceive " + intent.getAction());
			dismissProgressDialog();
		}
	}

	private class GetKPITemplateDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs the action only.
			Log.d(TAG, "onReceive " + intent.getAction());
		}
	}
}
