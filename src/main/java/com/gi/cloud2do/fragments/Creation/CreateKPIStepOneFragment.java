/*
 * Runs the first step of creating or editing an indicator: it gathers the name, description, owner
 * and the simple or complex choice, then hands the indicator to the simple or complex creation
 * screen. The factories put an Indicator, a complex flag or a KPIType into the arguments, which
 * onCreate reads together with the current user's team members. onResume registers five broadcast
 * receivers and either refills the form from the held indicator, asking the service for fresh
 * details when it has an ID, or preselects the current user as owner; onPause unregisters them.
 * Submitting a new or renamed indicator waits for the name check broadcast before moving on.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.model.enums.KPIType;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen: Create KPI 1st Step (Select KPI type simple or complex)
 */
public class CreateKPIStepOneFragment extends CreateBaseFragment implements View.OnClickListener {
    private EditPPIReceiver editPPIReceiver;
    private CreatePPIReceiver createPPIReceiver;
    private GetPPIDetailsReceiver getPPIDetailsReceiver;
    private TeamsReceiver teamsReceiver;
    private ValidateKPINameReceiver validateKPINameReceiver;
    /**
     * Indicator being edited or built; set from the arguments, created in submit when absent, and
     * replaced by the create, edit and details broadcasts.
     */
    private Indicator indicator;
    private Spinner teamsSpinner;
    /**
     * Bound to teams; TeamsReceiver swaps in a new adapter over the same list.
     */
    ArrayAdapter<TeamMember> teamsAdapter;
    /**
     * Owner choices for the spinner; TeamsReceiver clears and refills this list in place.
     */
    private List<TeamMember> teams = new ArrayList<TeamMember>();
    /**
     * True for a new indicator; onCreate sets it false when the passed indicator already has an
     * ID.
     */
    private boolean create = true;
    private KPIType type;
    /**
     * Null means no choice is known, which leaves the type radio group as the layout sets it.
     */
    private Boolean isComplex = null;
    private RadioGroup kpiType;
    /**
     * Characters stripped from the name field by the filter below.
     */
    private String blockCharacterSet = "+-*/{}÷[]";
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Keeps only characters outside blockCharacterSet: typed text "a+b" comes back as
            // "ab", while for "ab" nothing is removed and null is returned, which tells Android to
            // accept the input unchanged.
            if (source != null) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (blockCharacterSet.indexOf(c) < 0)
                        kept.append(c);
                }
                if (kept.length() != end - start)
                    return kept.toString();
            }
            return null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User u = null;
        try {
            // If the user lookup throws, teams keeps its initial empty list and u stays null.
            u = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser();
            teams = u.getCompanyTeammembers();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        // For a null or empty team list, a single entry for the current user, using the user ID as
        // team ID, gives the spinner something to select, and the full member list is requested;
        // TeamsReceiver later replaces the list.
        if (teams == null || teams != null && teams.size() == 0) {
            if (teams == null)
                teams = new ArrayList<TeamMember>();
            if (u != null) {
                TeamMember teamMember = new TeamMember();
                teamMember.setName(u.getUserName());
                teamMember.setTeamID(u.getUserId());
                teams.add(teamMember);
            }
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(null);
        }
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
            // A passed indicator supplies the complex flag, and one with an ID means editing.
            indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
            if (indicator != null)
                isComplex = indicator.isComplex();
            if (indicator.getIndicatorID() != null)
                create = false;
        }
        // Read after the indicator, so an explicit flag overrides the indicator's own.
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.IsComplex")) {
            isComplex = getArguments().getBoolean("com.gi.cloud2do.extras.IsComplex");
        }
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.KPIType")) {
            type = (KPIType) getArguments().getSerializable("com.gi.cloud2do.extras.KPIType");
        }
    }

    /**
     * Auto select current user in teams spinner
     */
    private void setCurrentUserByDefault() {
        // select auto team member
        Long userID = null;
        // The owner to select is the indicator's monitoring ID when set, otherwise the current
        // user's ID.
        if (indicator == null || indicator != null && indicator.getMonitoringByID() == null)
            try {
                userID = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getUserId();
            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }
        else
            userID = indicator.getMonitoringByID();
        // Selects the first member whose team ID equals that ID by value; if none matches, the
        // spinner keeps its current selection. Needs teamsSpinner and teamsAdapter from
        // onCreateView.
        for (int i = 0; i < teams.size(); i++) {
            if (teams.get(i).getTeamID() != null && teams.get(i).getTeamID().equals(userID)) {
                if (teams.size() > i) {
                    teamsSpinner.setSelection(i);
                    teamsAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Populate kpi data in views
     */
    private void fillViewWithData() {
        // The favorite button is shown only when editing.
        if (!create)
            addToFavorite.setVisibility(View.VISIBLE);
        // Read as (editing and complex) or made from a template; in either case every type radio
        // button is disabled so the type cannot change. The indicator must be non-null here.
        if (!create && indicator.isComplex() || indicator.getTemplateID() != null)
            for (int i = 0; i < kpiType.getChildCount(); i++) {
                kpiType.getChildAt(i).setEnabled(false);
            }
        if (isComplex != null)
            if (isComplex)
                kpiType.check(R.id.complex);
            else
                kpiType.check(R.id.simple);
        if (addToFavorite != null && indicator.getFavorite() != null && indicator.getFavorite()) {
            addToFavorite.setImageResource(R.drawable.favorites_orange);
        }
        if (screenTitleID != -1) {
            TextView screenTitle = (TextView) view.findViewById(R.id.screenName);
            // Appends ": " and the indicator name to the base title text.
            screenTitle.setText(activity.getResources().getString(screenTitleID) + ": " + indicator.getName());
        }
        ((EditText) view.findViewById(R.id.name)).setText(indicator.getName());
        ((EditText) view.findViewById(R.id.description)).setText(indicator.getDescription());
        setCurrentUserByDefault();
    }

    @Override
    public void init() {
        super.init();
        // No indicator, or one without an ID, picks a create title, otherwise an edit title. TASK
        // and PROJECT get their own titles, a null type gets the generic one, and any other type
        // leaves screenTitleID unchanged.
        if (indicator == null || (indicator != null && indicator.getIndicatorID() == null))
            if (type != null)
                if (type.equals(KPIType.TASK))
                    screenTitleID = R.string.CreateTaskPPI;
                else if (type.equals(KPIType.PROJECT))
                    screenTitleID = R.string.CreateProjectPPI;
                else {
                }
            else
                screenTitleID = R.string.CreatePPI;
        else
            if (type != null)
                if (type.equals(KPIType.TASK))
                    screenTitleID = R.string.EditTaskIndicator;
                else if (type.equals(KPIType.PROJECT))
                    screenTitleID = R.string.EditProjectIndicator;
                else {
                }
            else
                screenTitleID = R.string.EditIndicator;
        screenName = ScreenName.SELECT_KPI_STEP_ONE;
        favType = Favoriteype.KPI;
        // The held indicator becomes the item the favorite button acts on.
        if (indicator != null)
            favoriteItem = indicator;
    }

    public static CreateKPIStepOneFragment createInstance() {
        CreateKPIStepOneFragment fragment = new CreateKPIStepOneFragment();
        // init runs here, before onCreate reads the arguments, so it sees the fields as they stand
        // at construction.
        fragment.init();
        return fragment;
    }

    public static CreateKPIStepOneFragment createInstance(KPIType type) {
        CreateKPIStepOneFragment fragment = new CreateKPIStepOneFragment();
        // Capacity hint for the at most two extras the factories put in.
        Bundle bundle = new Bundle(2);
        fragment.init();
        bundle.putSerializable("com.gi.cloud2do.extras.KPIType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CreateKPIStepOneFragment createInstance(Indicator instanceIndicator) {
        CreateKPIStepOneFragment fragment = new CreateKPIStepOneFragment();
        Bundle bundle = new Bundle(2);
        fragment.init();
        bundle.putSerializable("com.gi.cloud2do.extras.Indicator", instanceIndicator);
        // arguments bundle should contain edit KPI
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CreateKPIStepOneFragment createInstance(Indicator instanceIndicator, boolean isComplex) {
        CreateKPIStepOneFragment fragment = new CreateKPIStepOneFragment();
        Bundle bundle = new Bundle(2);
        fragment.init();
        bundle.putSerializable("com.gi.cloud2do.extras.Indicator", instanceIndicator);
        // Autoboxed into a Boolean extra, which onCreate reads back with getBoolean and which
        // overrides the indicator's own flag.
        bundle.putSerializable("com.gi.cloud2do.extras.IsComplex", isComplex);
        // arguments bundle should contain edit KPI
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the plain title on each resume; fillViewWithData may then append the indicator
        // name.
        if (screenTitleID != -1) {
            TextView screenTitle = (TextView) view.findViewById(R.id.screenName);
            screenTitle.setText(activity.getResources().getString(screenTitleID));
        }
        // New receiver instances are made on every resume, each paired with an unregister in
        // onPause.
        validateKPINameReceiver = new ValidateKPINameReceiver();
        registerAppReceiver(validateKPINameReceiver, new IntentFilter("com.gi.cloud2do.release.action.ValidatedIndicatorName"));

        teamsReceiver = new TeamsReceiver();
        registerAppReceiver(teamsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationTeamMembers"));

        createPPIReceiver = new CreatePPIReceiver();
        registerAppReceiver(createPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedIndicator"));

        editPPIReceiver = new EditPPIReceiver();
        registerAppReceiver(editPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));

        getPPIDetailsReceiver = new GetPPIDetailsReceiver();
        registerAppReceiver(getPPIDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));
        // Any held indicator is shown right away; one with an ID is also fetched again, and
        // GetPPIDetailsReceiver refills the form when the details arrive.
        if (this.indicator != null) {
            if (indicator.getIndicatorID() != null)
                ((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicator.getIndicatorID());
            fillViewWithData();
        } else
            setCurrentUserByDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes all five receivers from onResume; unregistering one that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(createPPIReceiver);
        activity.unregisterReceiver(editPPIReceiver);
        activity.unregisterReceiver(getPPIDetailsReceiver);
        activity.unregisterReceiver(teamsReceiver);
        activity.unregisterReceiver(validateKPINameReceiver);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        C2doUtilities.registerAppReceiver(activity, receiver, filter);
    }

    private void openNext() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_kpi, container, false);
        setupAddToFavorite(view);
        teamsSpinner = (Spinner) view.findViewById(R.id.owner);
        view.findViewById(R.id.next).setOnClickListener(this);
        kpiType = (RadioGroup) view.findViewById(R.id.kpi_type);
        ((EditText) view.findViewById(R.id.name)).setFilters(new InputFilter[]{filter});
        // The adapter wraps the teams list itself, so changes to that list show after
        // notifyDataSetChanged.
        teamsAdapter = new ArrayAdapter<TeamMember>(activity, R.layout.view_spinner_item, R.id.txt, teams);
        teamsSpinner.setAdapter(teamsAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                submit();
                break;
        }
    }

    private void submit() {

        // The trimmed name must not be empty.
        String name = ((EditText) view.findViewById(R.id.name)).getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, getResources().getString(R.string.ppi_name_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String description = ((EditText) view.findViewById(R.id.description)).getText().toString();

        // 0 stands for no owner chosen and stops the submit.
        Long teamID = 0l;
        if (teamsSpinner.getSelectedItem() != null)
            teamID = ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID();

        if (teamID == 0) {
            Toast.makeText(activity, getResources().getString(R.string.Owner_error), Toast.LENGTH_SHORT).show();
            return;
        }


        // A new Indicator is made only when none was passed or received.
        if (indicator == null)
            indicator = new Indicator();
        indicator.setDescription(description);
        if (type != null)
            indicator.setTypeID(type.ordinal());
        hideSoftKeyboard();

        // The chosen member becomes both owner and monitor.
        indicator.setOwnerID(teamID);
        indicator.setMonitoringByID(teamID);

        // A new indicator or a changed name goes through the server name check, and
        // ValidateKPINameReceiver then opens the next step. Editing with the same name, e.g.
        // keeping Sales as Sales, moves on at once.
        if (create || !name.equals(indicator.getName())) {
            indicator.setName(name);
            // check if indicator exists with the same name
            showProgressDialog();
            ((C2doApplication) activity.getApplication()).getC2doService().startValidateKPIName(name);
        } else {
            indicator.setName(name);
            openNextStep();
        }
    }

    private void openNextStep() {
        CreateBaseFragment fragment = null;
        // The checked radio button picks the next screen; with neither checked, nothing opens.
        switch (kpiType.getCheckedRadioButtonId()) {
            case R.id.simple:
                fragment = CreateSimpleKPIFragment.createInstance(indicator);
                break;
            case R.id.complex:
                fragment = CreateComplexKPIWithOperationsFragment.createInstance(indicator);
                break;
        }
        if (fragment != null) {
            // Added to the back stack under the fragment's class name, so Back returns here.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
        }
    }


    /**
     * Receiver class
     */
    private class CreatePPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // Takes the indicator from the broadcast. One with sub-indicators leads to openNext,
            // any other closes this screen with onBackPressed, and a missing one changes nothing
            // on screen.
            indicator = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
            if (indicator != null)
                if (indicator.getSubIndicatorsList() != null && indicator.getSubIndicatorsList().size() > 0)
                    openNext();
                else
                    activity.onBackPressed();
        }

    }

    private class EditPPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            Log.d(TAG, "onReceive " + intent.getAction());
            // Same handling as creation, applied to the edited indicator.
            indicator = (Indicator) intent.getExtras().get("com.gi.cloud2do.extras.Indicator");
            if (indicator != null)
                if (indicator.getSubIndicatorsList() != null && indicator.getSubIndicatorsList().size() > 0)
                    openNext();
                else
                    activity.onBackPressed();
        }

    }

    private class GetPPIDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            Indicator temp = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
            // Details are taken only when their ID matches the held indicator's, so broadcasts for
            // other indicators are ignored; with no indicator held, it only reselects the owner.
            if (indicator != null) {
                if (temp != null) {
                    if (temp.getIndicatorID().equals(indicator.getIndicatorID())) {
                        indicator = temp;
                        favoriteItem = indicator;
                        fillViewWithData();
                    }
                }
            } else
                setCurrentUserByDefault();
        }
    }

    private class TeamsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            TeamMembers members = (TeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers");
            List<TeamMember> newMembers = new ArrayList<TeamMember>();
            // A missing extra leaves an empty list, which then replaces the current members.
            if (members != null) {
                newMembers = members.getTeamMembers();
            }
            dismissProgressDialog();
            // Refilled in place, which also removes the placeholder entry for the current user
            // added in onCreate.
            teams.clear();
            teams.addAll(newMembers);
            teamsAdapter = new ArrayAdapter<TeamMember>(activity, R.layout.view_spinner_item, R.id.txt, teams);
            teamsSpinner.setAdapter(teamsAdapter);

            // Setting a new adapter resets the spinner, so the default owner is selected again.
            setCurrentUserByDefault();
        }

    }

    private class ValidateKPINameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // Only a true flag opens the next step; a false or missing flag leaves the user on
            // this screen with the dialog closed.
            if (intent.getBooleanExtra("com.gi.cloud2do.extras.KPINameValidation", false))
                openNextStep();
        }

    }
}
