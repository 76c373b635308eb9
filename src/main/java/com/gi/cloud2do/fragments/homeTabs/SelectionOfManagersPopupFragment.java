/*
 * Dialog that lists team members and lets the user pick one of them as the manager of a given
 * member. createInstance puts the member ID and the member list into the arguments, and onCreate
 * reads them back and builds the list adapter. A row's button calls onButtonClicked, which checks
 * that member and unchecks the others. Assign reports the chosen manager's team ID and the member
 * ID to the target fragment when it implements OnManagerSelected, while Cancel just closes the
 * dialog.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.TeamMemberSimpleListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.BaseDialogFragment;
import com.gi.cloud2do.interfaces.OnManagerSelected;
import com.gi.cloud2do.model.TeamMembers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the popup dialog where the user can select a manager.
 */
public class SelectionOfManagersPopupFragment extends BaseDialogFragment implements View.OnClickListener,
        OnButtonClickLinstener {
    /**
     * Set in onAttach, which Android calls before onCreate, so the adapter and layout manager
     * built later receive a non-null context.
     */
    private Activity activity;

    /**
     * The member whose manager is being chosen; it stays null when the argument is absent.
     */
    private Long selectedMemberID;
    /**
     * Null until a row's button is clicked, so pressing Assign without a choice passes null as the
     * manager.
     */
    private Long selectedManagerMemberID;

    protected List data = new ArrayList<>();
    protected TeamMemberSimpleListAdapter listAdapter;
    protected RecyclerView list;


    public static SelectionOfManagersPopupFragment createInstance(long selectedMemberID, TeamMembers teamMembers){
        SelectionOfManagersPopupFragment myDialogFragment = new SelectionOfManagersPopupFragment();
        Bundle args = new Bundle(2);
        // These keys must match those read in onCreate; the long is stored as a boxed Long, which
        // getLong reads back.
        args.putSerializable("com.gi.cloud2do.extras.TeamMemberID",selectedMemberID);
        args.putSerializable("com.gi.cloud2do.extras.TeamMembers", teamMembers);
        myDialogFragment.setArguments(args);
        return myDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before content is added, which is why it happens
        // here rather than in onCreateView. Touches outside the dialog do not close it, so only
        // Cancel or Assign do.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave the ID null and the list empty rather than failing.
        if(getArguments()!=null&&getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID")){
            selectedMemberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
        }

        if(getArguments()!=null&&getArguments().containsKey("com.gi.cloud2do.extras.TeamMembers")){
            data = ((TeamMembers) getArguments().getSerializable("com.gi.cloud2do.extras.TeamMembers")).getTeamMembers();
        }
        // setStyle only takes effect before the dialog is created, and onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        // The adapter gets this same list object, which onButtonClicked later edits in place
        // instead of replacing.
        listAdapter = new TeamMemberSimpleListAdapter(activity
                ,data
                , this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popup_select_manager, container, false);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.assign).setOnClickListener(this);

        list = (RecyclerView)view.findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(listAdapter);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.assign :
                // Without a suitable target the choice is dropped, but the dialog still closes.
                // The manager ID is passed first and the member ID second.
                if(getTargetFragment() != null
                        && (getTargetFragment()) instanceof OnManagerSelected) {
                    ((OnManagerSelected) getTargetFragment()).onManagerSelected(selectedManagerMemberID, selectedMemberID);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCellClicked(View view) {

    }

    @Override
    public void onButtonClicked(Object data) {
        // Works as a single choice: each member whose team ID equals the clicked one is checked
        // and all others are unchecked. Example: with IDs 5, 7 and 9, clicking 7 leaves only 7
        // checked and stores 7 as the manager.
        List teamMembers = new ArrayList();
        teamMembers.addAll(this.data);
        TeamMember manager = (TeamMember) data;
        selectedManagerMemberID = manager.getTeamID();
        Iterator<TeamMember> itr = teamMembers.iterator();
        while (itr.hasNext()) {
            TeamMember teamMember = itr.next();
            // equals compares the Long values, not references, so IDs outside the small boxed
            // cache still match.
            if(teamMember.getTeamID().equals(manager.getTeamID())){
                teamMember.getCheckBoxElement().setChecked(true);
            }else {
                teamMember.getCheckBoxElement().setChecked(false);
            }
        }
        // Clearing and refilling keeps the list instance the adapter was given, so
        // notifyDataSetChanged shows the new check states.
        this.data.clear();
        this.data.addAll(teamMembers);

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonClicked(int subType, Object data) {

    }

    @Override
    public void onAttach(Context activity) {
        // The context is stored before super.onAttach.
        this.activity = (Activity) activity;
        super.onAttach(activity);
    }

}
