/*
 * Runs the screen for creating a team member, or for editing one passed in through the fragment
 * arguments. onCreate picks create or edit mode from whether that member has a team ID and seeds
 * the reporting-to list. onCreateView builds the title, reporting-to, department and position
 * pickers, each headed by a placeholder meaning "none", and fills them from the member. onResume
 * registers broadcast receivers and starts service requests, and onPause unregisters them. Each
 * receiver rebuilds its adapter and reselects the member's current value, and the department list
 * is narrowed to the departments of the chosen reporting-to manager. Saving copies the form into
 * the member and asks the service to create or edit it.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Department;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.Position;
import com.gi.cloud2do.model.Positions;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountPrivilege;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to create or edit a team member.
 */
public class CreateMemberFragment extends UploadBaseFragment implements View.OnClickListener {

    /**
     * Flips to false in onCreate when the passed member already has a team ID, and in
     * CreateTeamMemberReceiver once the service returns a member with an ID, so a second save
     * edits instead of creating again.
     */
    private boolean create = true;//true for create & false for edit
    /**
     * Local path of a picked image, or the "Photo" value from an upload broadcast; while non-null,
     * fillViewWithData decodes this file instead of loading member.getImage() through Glide.
     */
    private String imageUrl = null;

    private Spinner titlesSpinner;
    private Spinner teamsSpinner;
    private Spinner departmentSpinner;
    /**
     * A text field with suggestions rather than a Spinner, so the user may type any position;
     * submit and saveMemberObject match the typed text against positions by name.
     */
    private AutoCompleteTextView positionsSpinner;
    private CreateTeamMemberReceiver createTeamMemberReceiver;
    private EditTeamMemberReceiver editTeamMemberReceiver;
    private GetTeamMemberDetailsReceiver getTeamMemberDetailsReceiver;
    private UploadImageReceiver uploadImageReceiver;
    private TeamsReceiver teamsReceiver;
    private GetPositionsReceiver getPositionsReceiver;
    /**
     * Null in create mode until submit or saveMemberObject builds one; replaced wholesale by the
     * member carried in the details and create broadcasts.
     */
    private TeamMember member;

    /**
     * Backs positionsAdapter; defaultPosition (id 0) is kept as the first entry.
     */
    List<Position> positions = new ArrayList<>();
    Long currentUserId;
    ArrayAdapter<TeamMember> teamsAdapter;
    ArrayAdapter<LookUp> monitoringAdapter;
    ArrayAdapter<Department> departmentsAdapter;
    ArrayAdapter<Position> positionsAdapter;
    /**
     * Replaced in onCreateView by the configuration's lookups; fillViewWithData matches entries by
     * id to select the member's title.
     */
    List<LookUp> titles = new ArrayList<>();
    /**
     * Reporting-to candidates; index 0 is defaultMember, whose null team ID means no manager, and
     * FiltereReceiver relies on that index.
     */
    private List<TeamMember> teams = new ArrayList<>();
    TeamMember defaultMember;
    Department defaultDepartment;
    Position defaultPosition;
    private FiltereReceiver filterReceiver;
    RemoveMemberImageReceiver removeMemberImageReceiver;

    /**
     * defaultDepartment only gets its name and manager ID in onCreateView, because string
     * resources need the fragment to be attached.
     */
    public CreateMemberFragment() {
        super();
        currentUserId = null;
        defaultDepartment = new Department();
        // Id 0 marks "no position"; submit turns a match on it into an empty position name.
        defaultPosition = new Position("No Position", 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key matches the one createInstance(TeamMember) and onSaveInstanceState write.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.gi.cloud2do.extras.TeamMember"))
                member = (TeamMember) getArguments().getSerializable("com.gi.cloud2do.extras.TeamMember");
        }

        // A member with no team ID (never saved) keeps the screen in create mode.
        if (null != member && null != member.getTeamID())
            create = false;


        // Its null team ID makes submit send reportingTo 0.
        defaultMember = new TeamMember();
        defaultMember.setName("No One");
        defaultMember.setTeamID(null);

       User currentUser=null;
        // If the current user can't be found, the error is printed and teams stays empty because
        // the adds below never run.
        try {
            currentUser = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser();
            currentUserId = currentUser.getUserId();
            teams.add(defaultMember);
            teams.addAll(currentUser.getCompanyTeammembers());

        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }


        // Reached only when nothing was added above; the full team list is then requested so
        // TeamsReceiver can fill the picker.
        if (null == teams || (null != teams && teams.size() == 0)) {

            if (currentUser != null) {
                TeamMember me = new TeamMember();
                me.setName(currentUser.getUserName());
                me.setTeamID(currentUser.getUserId());
                teams.add(me);
            }
            ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(null);
        }

    }

    /**
     * Copies member into the views; it uses view and the pickers, so it must run after
     * onCreateView, and it returns at once when member is null.
     */
    private void fillViewWithData() {
        if (member == null)
            return;

        // The favorite button only appears once there is a member to mark.
        addToFavorite.setVisibility(View.VISIBLE);

        // Shows the stored position name first; the loop further down overwrites it when the
        // member's position ID is in positions.
        positionsSpinner.setText(member.getPositionName());
        if (null != addToFavorite && null != member.getFavorite() && member.getFavorite()) {
            addToFavorite.setImageResource(R.drawable.favorites_orange);
        }


        ((EditText) view.findViewById(R.id.name)).setText(member.getName() + "");
        ((EditText) view.findViewById(R.id.email)).setText(member.getEmail() + "");


        // Image controls are shown only for an existing member, since an upload needs the member's
        // team ID.
        view.findViewById(R.id.imageLL).setVisibility(View.VISIBLE);


        ((EditText) view.findViewById(R.id.email)).setEnabled(false);
        // Users lacking all three of Administrator, HR and Sys_Owner can't change reporting-to or
        // position; email is disabled for everyone once a member is shown.
        if (!C2doUtilities.checkUserPrivilege(AccountPrivilege.Administrator, (AppCompatActivity) getActivity(), false) && !C2doUtilities.checkUserPrivilege(AccountPrivilege.HR, (AppCompatActivity) getActivity(), false)
                && !C2doUtilities.checkUserPrivilege(AccountPrivilege.Sys_Owner, (AppCompatActivity) getActivity(), false)) {
            teamsSpinner.setEnabled(false);
            positionsSpinner.setEnabled(false);
        } else {
            positionsSpinner.setEnabled(true);
        }

        // A locally picked or uploaded image takes priority over the stored image URL; if that
        // file no longer exists the icon is left as it is.
        if (imageUrl != null) {
            File imgFile = new File(imageUrl);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(bitmap);
            }


        } else if (member.getImage() != null) {

            Glide.with(this)
                    .load(member.getImage())
                    .placeholder(R.drawable.avatar_icon)
                    .into((ImageView) view.findViewById(R.id.icon));

        }
        // Leaves the title selection unchanged when no lookup has the member's title ID.
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).getId() == member.getTitleID()) {

                titlesSpinner.setSelection(i);
                break;
            }
        }


        // Index 0 is skipped because its team ID is null. Example: reportingTo 42 with teams [No
        // One, A(17), B(42)] selects index 2.
        for (int i = 0; i < teams.size(); i++) {
            if (null != teams.get(i).getTeamID() && teams.get(i).getTeamID().equals(member.getReportingToID())) {

                teamsSpinner.setSelection(i);
                teamsAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Searches the adapter's current list, which is either every department or only the
        // manager's, depending on which receiver built it last.
        for (int i = 0; i < departmentsAdapter.getCount(); i++) {
            if (departmentsAdapter.getItem(i).getItemID() == member.getDepartmentID()) {

                departmentSpinner.setSelection(i);
                departmentsAdapter.notifyDataSetChanged();
                break;
            }
        }

        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).getId() == member.getPositionID()) {
                positionsSpinner.setText(positions.get(i).getName());
                break;
            }
        }




        // -1 means no title; otherwise shows the title string followed by ": " and the member's
        // name.
        if (screenTitleID != -1)
            ((TextView) view.findViewById(R.id.screenName)).setText(activity.getResources().getString(screenTitleID) + ": " + member.getName());
    }

    /**
     * Picks the screen title from whether member has a team ID, turns on circular cropping for the
     * picked photo, and marks favorites as MEMBER type.
     */
    @Override
    public void init() {
        super.init();

        if (null != member && null != member.getTeamID())
            screenTitleID = R.string.EditMember;
        else
            screenTitleID = R.string.CreateMember;


        cropCircle = true;
        crop = true;
        favType = Favoriteype.MEMBER;
        if (null != member)
            favoriteItem = member;
    }


    /**
     * Create mode: no arguments, so member stays null in onCreate.
     */
    public static CreateMemberFragment createInstance() {
        CreateMemberFragment fragment = new CreateMemberFragment();
        fragment.init();
        return fragment;
    }

    /**
     * Edit mode: the member travels in the arguments, so it survives the fragment being recreated,
     * and onCreate reads it back.
     */
    public static CreateMemberFragment createInstance(TeamMember m) {
        CreateMemberFragment fragment = new CreateMemberFragment();
        Bundle bundle = new Bundle(2);
        fragment.init();
        bundle.putSerializable("com.gi.cloud2do.extras.TeamMember", m);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Registers every receiver, requests team members, and either hides the position and
     * department rows (free or STANDARD accounts) or requests filter data, which carries the
     * departments.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (screenTitleID != -1)
            ((TextView) view.findViewById(R.id.screenName)).setText(activity.getResources().getString(screenTitleID));

        // Each receiver is created and registered here and unregistered in onPause, so each is
        // registered once per resumed period.
        removeMemberImageReceiver = new RemoveMemberImageReceiver();
        C2doUtilities.registerAppReceiver(activity, removeMemberImageReceiver, new IntentFilter("com.gi.cloud2do.release.action.RemovedTeamMemberImage"));



        teamsReceiver = new TeamsReceiver();
        C2doUtilities.registerAppReceiver(activity, teamsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationTeamMembers"));

        getPositionsReceiver = new GetPositionsReceiver();
        C2doUtilities.registerAppReceiver(activity, getPositionsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotOrganizationPositions"));

        createTeamMemberReceiver = new CreateTeamMemberReceiver();
        C2doUtilities.registerAppReceiver(activity, createTeamMemberReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedTeamMember"));

        editTeamMemberReceiver = new EditTeamMemberReceiver();
        C2doUtilities.registerAppReceiver(activity, editTeamMemberReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedTeamMember"));

        getTeamMemberDetailsReceiver = new GetTeamMemberDetailsReceiver();
        C2doUtilities.registerAppReceiver(activity, getTeamMemberDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotTeamMemberDetails"));

        uploadImageReceiver = new UploadImageReceiver();
        C2doUtilities.registerAppReceiver(activity, uploadImageReceiver, new IntentFilter("com.gi.cloud2do.release.action.UploadedImage"));


        filterReceiver = new FiltereReceiver();
        C2doUtilities.registerAppReceiver(activity, filterReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotFilterData"));


        ((C2doApplication) activity.getApplication()).getC2doService().startGetOrganizationTeamMembers(null);

        // Stays NULL if the account lookup throws, in which case the row visibility is left
        // unchanged.
        AccountType type = AccountType.NULL;
        try {
            type = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
            if (  ((C2doApplication) getActivity().getApplication()).getC2doService().isFreeAccount() ||
                    AccountType.STANDARD.ordinal() == type.ordinal()) {

                getView().findViewById(R.id.positionsLL).setVisibility(View.GONE);
                getView().findViewById(R.id.departmentLL).setVisibility(View.GONE);

            } else {
                ((C2doApplication) activity.getApplication()).getC2doService().startGetFilterData();
                getView().findViewById(R.id.positionsLL).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.departmentLL).setVisibility(View.VISIBLE);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters all eight receivers registered in onResume; broadcasts that arrive while paused
     * are not seen by this screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        activity.unregisterReceiver(createTeamMemberReceiver);
        activity.unregisterReceiver(editTeamMemberReceiver);
        activity.unregisterReceiver(getTeamMemberDetailsReceiver);
        activity.unregisterReceiver(uploadImageReceiver);
        activity.unregisterReceiver(teamsReceiver);
        activity.unregisterReceiver(getPositionsReceiver);
        activity.unregisterReceiver(filterReceiver);

        activity.unregisterReceiver(removeMemberImageReceiver);

    }

    /**
     * Inflates the layout, wires the buttons and pickers, and starts a details request when
     * editing; the adapters share the fields' lists, so receivers that change those lists change
     * what is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_member, container, false);

        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.editProfilePicture).setOnClickListener(this);
        view.findViewById(R.id.removeImage).setOnClickListener(this);

        // Manager ID 0 is the value refreshDepartmentsAccordingToManager uses when "No One" is the
        // manager.
        defaultDepartment.setName(getResources().getString(R.string.noDepartments));
        defaultDepartment.setManagerID(0L);
        // The contains checks keep the placeholders from being added twice when the view is
        // inflated again for the same fragment.
        if (!allDepartments.contains(defaultDepartment))
            allDepartments.add(defaultDepartment);

        if (!positions.contains(defaultPosition))
            positions.add(defaultPosition);

        setupAddToFavorite(view);

//FIll titles spinner
        titlesSpinner = (Spinner) view.findViewById(R.id.title);


        //FIll reportingTo spinner
        teamsSpinner = (Spinner) view.findViewById(R.id.reportingTo);

        departmentSpinner = (Spinner) view.findViewById(R.id.department);


        positionsSpinner = (AutoCompleteTextView) view.findViewById(R.id.position);
        // Suggestions appear after a single typed character.
        positionsSpinner.setThreshold(1);
        // On finger lift, clears any error and opens the full list; returning false lets the field
        // still handle the touch (focus, cursor).
        positionsSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    positionsSpinner.requestFocus();
                    positionsSpinner.setError(null);
                    positionsSpinner.showDropDown();
                }

                return false;
            }
        });
        // Picking the placeholder empties the field and shows the placeholder as a hint, so submit
        // then finds no match and saves position ID 0 with an empty name.
        positionsSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (positionsSpinner.getText().toString().equals(defaultPosition.getName())) {
                    positionsSpinner.setText("");
                    positionsSpinner.setHint(defaultPosition.getName());
                }
            }
        });
        // Focus from the keyboard opens the list too, not only a touch.
        positionsSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    positionsSpinner.requestFocus();
                    positionsSpinner.setError(null);
                    positionsSpinner.showDropDown();
                }

            }
        });

        // If the configuration is missing, titles keeps its earlier contents (empty on first
        // inflate).
        try {
            titles = ((C2doApplication) activity.getApplication()).getC2doService().getConfiguration().getPositions();
        } catch (ConfigurationNotFoundException e) {
            e.printStackTrace();
        }
        monitoringAdapter = new ArrayAdapter<>(getActivity(), R.layout.view_spinner_item, R.id.txt, titles);
        titlesSpinner.setAdapter(monitoringAdapter);


        // Built on the same teams list that onCreate filled.
        teamsAdapter = new ArrayAdapter<TeamMember>(activity, R.layout.view_spinner_item, R.id.txt, teams);
        teamsSpinner.setAdapter(teamsAdapter);

        // Every reporting-to change, including selections made in code, refilters the department
        // list.
        teamsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshDepartmentsAccordingToManager();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        departmentsAdapter = new ArrayAdapter<Department>(activity, R.layout.view_spinner_item, R.id.txt, allDepartments);
        departmentSpinner.setAdapter(departmentsAdapter);

        // Each department choice shows the progress dialog and requests that department's
        // positions.
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                long id1 = ((Department) departmentSpinner.getSelectedItem()).getItemID();
                showProgressDialog();
                ((C2doApplication) activity.getApplication()).getC2doService().startGetDepartmentPositions(id1);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        positionsAdapter = new ArrayAdapter<Position>(activity, R.layout.view_spinner_item, R.id.txt, positions);
        positionsSpinner.setAdapter(positionsAdapter);

        // Shows the member's current data at once while fresher details are fetched;
        // GetTeamMemberDetailsReceiver refills the views when they arrive.
        if (member != null) {
            showProgressDialog();
            ((C2doApplication) activity.getApplication()).getC2doService().startGetMemberDetails(member.getTeamID());
            fillViewWithData();


        }


        return view;

    }

    /**
     * Dispatches the three buttons wired in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save:
                submit();
                break;

            case R.id.editProfilePicture:
                openChoosePhotoPopupWithCrop();
                break;

            case R.id.removeImage:
                // Only asks the service to remove an image when the member has a non-empty one.
                if (null != member) {
                    if (!"".equals(member.getImage()) && member.getImage() != null) {
                        showProgressDialog();
                        ((C2doApplication) activity.getApplication()).getC2doService().startRemoveMemberImage(member.getTeamID());


                    }
                }
                break;


        }
    }

    /**
     * Stops at the first failed check (empty name, empty email, bad email format) with a toast;
     * otherwise copies the form into member and asks the service to create or edit it.
     */
    private void submit() {

        // validate
        String name = ((EditText) view.findViewById(R.id.name)).getText().toString();
        if (name.length() == 0) {
            Toast.makeText(activity, (getResources().getString(R.string.member_name_error)), Toast.LENGTH_SHORT).show();
            return;

        }
        String email = ((EditText) view.findViewById(R.id.email)).getText().toString();
        if (email.length() == 0) {
            Toast.makeText(activity, (getResources().getString(R.string.member_email_error)), Toast.LENGTH_SHORT).show();
            return;

        }
        if (email != null && !C2doUtilities.isValidEmail(email)) {
            Toast.makeText(activity, getResources().getString(R.string.team_email_error), Toast.LENGTH_SHORT).show();
            return;
        }

//validate position
        int id = 0;
        String position = positionsSpinner.getText().toString();
        for (Position p : positions) {
            if (positionsSpinner.getText().toString().equals(p.getName())) {
                id = p.getId();
                position = p.getId() == 0 ? "" : p.getName();

            }
        }


        // "No One" or no selection sends 0.
        long reportingTo = 0;
        if (teamsSpinner.getSelectedItem() != null && ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID() != null)
            reportingTo = ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID();

        // 0 when the department picker has no selection.
        long department = 0;
        if (departmentSpinner.getSelectedItem() != null)
            department = ((Department) departmentSpinner.getSelectedItem()).getItemID();


        // First save in create mode: member is built from the form here.
        if (member == null)
            member = new TeamMember();

        if (null != titlesSpinner.getSelectedItem())
            member.setTitleID(((LookUp) titlesSpinner.getSelectedItem()).getId());

        member.setName(name);
        member.setEmail(email);
        member.setPositionID(id);
        member.setReportingToID(reportingTo);
        member.setDepartmentID(department);
        member.setPositionName(position);

        showProgressDialog();
        // Results come back through CreateTeamMemberReceiver or EditTeamMemberReceiver, which
        // dismiss the dialog shown just above.
        if (create) {
            ((C2doApplication) activity.getApplication()).getC2doService().startCreateMemberService(member);
        } else {
            ((C2doApplication) activity.getApplication()).getC2doService().startEditMemberService(member);
        }

    }


    /**
     * Rebuilds teams as defaultMember followed by the received members; without the extra only the
     * placeholder remains. Then reselects the member's manager.
     */
    private class TeamsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            // This local list hides the teams field, hence the qualified
            // CreateMemberFragment.this.teams below.
            List<TeamMember> teams = new ArrayList<>();
            if (intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers") != null) {
                TeamMembers members = (TeamMembers) intent.getExtras().get("com.gi.cloud2do.extras.TeamMembers");
                teams = members.getTeamMembers();
            }
            dismissProgressDialog();

            CreateMemberFragment.this.teams.clear();
            try {
                currentUserId = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getUserId();
            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }

            CreateMemberFragment.this.teams.add(defaultMember);
            CreateMemberFragment.this.teams.addAll(teams);

            // A fresh adapter is set and the member's manager is then reselected, which in turn
            // triggers the department refresh listener.
            teamsAdapter = new ArrayAdapter<>(activity, R.layout.view_spinner_item, R.id.txt, CreateMemberFragment.this.teams);
            teamsSpinner.setAdapter(teamsAdapter);

            for (int i = 0; i < CreateMemberFragment.this.teams.size(); i++) {
                if (member != null && null != CreateMemberFragment.this.teams.get(i).getTeamID() && CreateMemberFragment.this.teams.get(i).getTeamID().equals(member.getReportingToID())) {

                    teamsSpinner.setSelection(i);
                    teamsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears both the local image path and the member's image, re-requests details, and loads an
     * empty model so Glide shows the placeholder avatar.
     */
    private class RemoveMemberImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            imageUrl = null;
            if (member != null) {
                member.setImage(null);
                ((C2doApplication) activity.getApplication()).getC2doService().startGetMemberDetails(member.getTeamID());
            }

            Glide.with(CreateMemberFragment.this)
                    .load("")
                    .placeholder(R.drawable.avatar_icon)
                    .into((ImageView) view.findViewById(R.id.icon));
        }
    }


    /**
     * Replaces positions with the placeholder plus the received list, rebinds the adapter, and
     * writes the member's position name into the field when its ID is found.
     */
    private class GetPositionsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            List<Position> te = new ArrayList<>();
            te.add(defaultPosition);
            if (intent.getExtras().get("com.gi.cloud2do.extras.Positions") != null) {
                Positions libs = (Positions) intent.getExtras().get("com.gi.cloud2do.extras.Positions");
                te.addAll(libs.getPositions());
            }

            positions.clear();
            positions.addAll(te);


            positionsAdapter = new ArrayAdapter<Position>(activity, R.layout.view_spinner_item, R.id.txt, positions);
            positionsSpinner.setAdapter(positionsAdapter);


            for (int i = 0; i < positions.size(); i++) {
                if (member != null && positions.get(i).getId() == member.getPositionID()) {

                    positionsSpinner.setText( positions.get(i).getName());
                    break;
                }
            }


        }
    }

    /**
     * Accepts only details whose team ID equals the current member's, so a reply for a different
     * member is ignored.
     */
    private class GetTeamMemberDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceiveeeeeeeeeeeeeeeeeeeee " + intent.getAction());
            TeamMember m = (TeamMember) intent.getSerializableExtra("com.gi.cloud2do.extras.TeamMember");
            dismissProgressDialog();
            if (CreateMemberFragment.this.member != null && m != null && m.getTeamID().equals(CreateMemberFragment.this.member.getTeamID())) {
                CreateMemberFragment.this.member = m;


                // Keeps the favorite button pointing at the fresh copy rather than the replaced
                // object.
                favoriteItem = CreateMemberFragment.this.member;


                fillViewWithData();

            }

        }
    }

    /**
     * A finished edit closes the screen by acting as a back press.
     */
    private class EditTeamMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());

            dismissProgressDialog();
            activity.onBackPressed();

        }
    }

    /**
     * Hides the upload spinner, stores the returned "Photo" value on the member, and redraws when
     * it is non-null.
     */
    private class UploadImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());

            Toast.makeText(activity, getResources().getString(R.string.uploadCompleted), Toast.LENGTH_LONG).show();
            view.findViewById(R.id.mainImagePd).setVisibility(View.GONE);
            imageUrl = intent.getExtras().getString("Photo");
            member.setImage(imageUrl);
            if (imageUrl != null) {

                fillViewWithData();
            }
        }
    }

    /**
     * Takes the created member from the broadcast and switches the screen into edit mode, so later
     * saves call the edit service.
     */
    private class CreateTeamMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            TeamMember member = (TeamMember) intent.getSerializableExtra("com.gi.cloud2do.extras.TeamMember");
            CreateMemberFragment.this.member = member;

            dismissProgressDialog();
            if (CreateMemberFragment.this.member != null && CreateMemberFragment.this.member.getTeamID() != null)
                create = false;


            favType = Favoriteype.MEMBER;
            if (null != CreateMemberFragment.this.member)
                favoriteItem = CreateMemberFragment.this.member;


            // Retitles the action bar subtitle as editing now that the member exists.
            screenTitleID = R.string.EditMember;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getResources().getString(screenTitleID));

            if (null != member)
                fillViewWithData();

        }
    }

    /**
     * Replaces allDepartments with the placeholder plus the received departments. With "No One"
     * selected (index 0) every department is listed and the member's is reselected; otherwise the
     * list is filtered by manager.
     */
    private class FiltereReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();


            FilterData data = (FilterData) intent.getExtras().get("com.gi.cloud2do.extras.FilterData");

            CreateMemberFragment.this.allDepartments.clear();

            List<Department> te = new ArrayList<>();
            te.add(defaultDepartment);
            te.addAll(data.getDepartments());

            CreateMemberFragment.this.allDepartments.addAll(te);

            if (teamsSpinner.getSelectedItemPosition() == 0) {

                departmentsAdapter = new ArrayAdapter<Department>(activity, R.layout.view_spinner_item, R.id.txt, CreateMemberFragment.this.allDepartments);
                departmentSpinner.setAdapter(departmentsAdapter);
                for (int i = 0; i < CreateMemberFragment.this.allDepartments.size(); i++) {
                    if (member != null && allDepartments.get(i).getItemID() == member.getDepartmentID()) {

                        departmentSpinner.setSelection(i);
                        departmentsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else
                refreshDepartmentsAccordingToManager();


        }
    }

    /**
     * Expects a selected reporting-to entry; a null team ID becomes manager 0. Example: manager 42
     * with [Sales(m42), Ops(m7)] gives [placeholder, Sales].
     */
    private void refreshDepartmentsAccordingToManager() {
        long manager = ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID() == null ? 0 : ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID();

        managerDepartments.clear();
        // The placeholder is taken out of allDepartments so it can't pass the manager test and is
        // listed only once, first.
        allDepartments.remove(defaultDepartment);
        managerDepartments.add(defaultDepartment);
        for (Department listItem : allDepartments) {

            if (listItem.getManagerID() == manager) {
                managerDepartments.add(listItem);
            }

        }
        // The department picker now shows only the manager's list; FiltereReceiver rebuilds the
        // full list when new filter data arrives.
        departmentsAdapter = new ArrayAdapter<Department>(activity, R.layout.view_spinner_item, R.id.txt, managerDepartments);
        departmentSpinner.setAdapter(departmentsAdapter);
        for (int i = 0; i < CreateMemberFragment.this.managerDepartments.size(); i++) {
            if (member != null && managerDepartments.get(i).getItemID() == member.getDepartmentID()) {

                departmentSpinner.setSelection(i);
                departmentsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * allDepartments holds every department from filter data; managerDepartments holds the subset
     * shown for the chosen manager.
     */
    private List<Department> allDepartments = new ArrayList<>();
    private List<Department> managerDepartments = new ArrayList<>();

    /**
     * Shows the picked file at once, then displays the upload spinner and uploads it under
     * member's team ID, so member must already be set; nothing happens if the file doesn't exist.
     */
    @Override
    protected void afterImageSelected(String uri) {
        super.afterImageSelected(uri);
        imageUrl = uri;

        File imgFile = new File(imageUrl);
        if (imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);

            ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(bitmap);

            view.findViewById(R.id.mainImagePd).setVisibility(View.VISIBLE);

            ((C2doApplication) activity.getApplication()).getC2doService().startUploadImage(member.getTeamID(), imageUrl);
        }

    }

    /**
     * Hides the upload spinner when the base class reports an error.
     */
    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        view.findViewById(R.id.mainImagePd).setVisibility(View.GONE);
    }


    /**
     * Copies the current form into member first, so unsaved edits are stored under the same key
     * onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMemberObject();

        if (outState != null) {
            if (member != null)
                outState.putSerializable("com.gi.cloud2do.extras.TeamMember", member);
        }

    }

    /**
     * Same form-to-member mapping as submit, but with no validation and no department; it creates
     * member if needed and uses view, so it needs an inflated view.
     */
    private void saveMemberObject() {


        if (member == null)
            member = new TeamMember();

        String name = ((EditText) view.findViewById(R.id.name)).getText().toString();

        String email = ((EditText) view.findViewById(R.id.email)).getText().toString();


        int id = 0;

        String position = positionsSpinner.getText().toString();
        for (Position p : positions) {
            if (positionsSpinner.getText().toString().equals(p.getName())) {
                id = p.getId();
                position = p.getId() == 0 ? "" : p.getName();

            }
        }


        long reportingTo = 0;
        if (null != teamsSpinner.getSelectedItem() && ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID() != null)
            reportingTo = ((TeamMember) teamsSpinner.getSelectedItem()).getTeamID();

        if (null != titlesSpinner.getSelectedItem())
            member.setTitleID(((LookUp) titlesSpinner.getSelectedItem()).getId());

        member.setName(name);
        member.setEmail(email);
        member.setPositionID(id);
        member.setReportingToID(reportingTo);
        member.setPositionName(position);
    }


    private void openNext() {
    }
}
