/*
 * Shows indicator templates from the service in one expandable list and opens the details screen
 * for the template the user taps. onResume registers three broadcast receivers, shows a progress
 * dialog and asks the service for templates, and onPause unregisters them and closes the dialog.
 * When the templates broadcast arrives, its groups are flattened into parentTemplates. That is the
 * same list object the adapter was built with in onCreate, so notifying the adapter is enough to
 * redraw. Taps reach this fragment through the adapter's button callback.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.TemplateExpandableAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.GroupTemplate;
import com.gi.cloud2do.model.GroupTemplates;
import com.gi.cloud2do.model.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen: Create KPI from a template (list of KPI templates by group)
 */
public class CreateKPIFromTemplateFragment extends CreateBaseFragment implements View.OnClickListener, OnButtonClickLinstener {
    /**
     * Built in onCreate around parentTemplates, so onCreateView needs onCreate to have run first.
     */
    private TemplateExpandableAdapter listAdapter;
    private CreatePPIReceiver createPPIReceiver;
    private EditPPIReceiver editPPIReceiver;
    private GetKPITemplateDetailsReceiver getKPITemplateDetailsReceiver;
    private List<GroupTemplate> groupTemplates = new ArrayList<>();
    /**
     * Flattened templates of all groups in group order; the adapter reads this list directly, so
     * it is only cleared and refilled.
     */
    private List<Template> parentTemplates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flattens any groups already held before the adapter is made; for a fresh instance both
        // lists are empty and the receiver fills them later.
        parentTemplates.clear();
        // create parent list from group list
        for (GroupTemplate group : groupTemplates) {
            parentTemplates.addAll(group.getTemplates());
        }
        listAdapter = new TemplateExpandableAdapter(activity, parentTemplates, this);
    }

    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.CreateKpiFromTemplate;
    }

    public static CreateKPIFromTemplateFragment createInstance() {
        CreateKPIFromTemplateFragment fragment = new CreateKPIFromTemplateFragment();
        // init runs before the fragment is attached, so the title is set before any lifecycle
        // callback.
        fragment.init();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        createPPIReceiver = new CreatePPIReceiver();
        registerAppReceiver(createPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedIndicator"));

        editPPIReceiver = new EditPPIReceiver();
        registerAppReceiver(editPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));

        getKPITemplateDetailsReceiver = new GetKPITemplateDetailsReceiver();
        registerAppReceiver(getKPITemplateDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorTemplateDetails"));
        // Closed by whichever of the three receivers fires first, or by onPause.
        showProgressDialog();
        ((C2doApplication) activity.getApplication()).getC2doService().startGetTemplatesService();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Keeps other apps' broadcasts out.
        C2doUtilities.registerAppReceiver(activity, receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each receiver from onResume is removed here; unregistering one that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(createPPIReceiver);
        activity.unregisterReceiver(editPPIReceiver);
        activity.unregisterReceiver(getKPITemplateDetailsReceiver);
        dismissProgressDialog();
    }


    /**
     * Opens the template details page
     *
     * @param template
     */
    private void openTemplateDetails(Template template) {
        // Replaces the content frame and adds the change to the back stack, so Back returns to
        // this list, which requests templates again on resume.
        KPITemplateDetailsFragment fragment = KPITemplateDetailsFragment.createInstance(template);
        ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction().addToBackStack(KPITemplateDetailsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_kpi_from_template, container, false);
        // get the groups listview
        final ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.templates);
        expandableListView.setAdapter(listAdapter);
        expandableListView.setGroupIndicator(null); // hide group indicator
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onButtonClicked(int i, Object info) {

    }

    @Override
    public void onButtonClicked(Object info) {
        // Only Template payloads open details; any other info is ignored.
        if (info instanceof Template)
            openTemplateDetails((Template) info);
    }


    @Override
    public void onCellClicked(View searchResult) {
    }

    /**
     * Receiver class
     */
    private class CreatePPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only closes the progress dialog; the intent's extras are not read.
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
        }

    }

    private class EditPPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            Log.d(TAG, "onReceive " + intent.getAction());
        }

    }

    private class GetKPITemplateDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // For groups A with t1, t2 and B with t3, parentTemplates becomes t1, t2, t3; clearing
            // first keeps repeated deliveries, one per resume, from duplicating entries.
            GroupTemplates groupTemplatesResult = (GroupTemplates) intent.getExtras().get("com.gi.cloud2do.extras.groupTemplates");
            groupTemplates.clear();
            groupTemplates.addAll(groupTemplatesResult.getGroups());
            parentTemplates.clear();
            for (GroupTemplate group : groupTemplates) {
                parentTemplates.addAll(group.getTemplates());
            }
            // The adapter shares parentTemplates, so notifying it is enough to redraw.
            listAdapter.notifyDataSetChanged();
        }

    }
}
