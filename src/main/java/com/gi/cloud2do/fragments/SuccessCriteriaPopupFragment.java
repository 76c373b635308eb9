/*
 * A dialog that lists a job competency's success criteria, one row for each rating level that has
 * text. getInstance stores the competency in the argument bundle and onCreate reads it back into
 * jc. onCreateView turns each non-null level into a LookUp that pairs a localized label with the
 * competency's text, then hands the list to JobCompetencySuccessCriteriaAdapter in a vertical
 * RecyclerView with dividers. The window is vertically centred, transparent and untitled, and it
 * closes on back or the cancel button rather than on an outside touch.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.JobCompetencySuccessCriteriaAdapter;
import com.gi.cloud2do.model.JobCompetency;
import com.gi.cloud2do.model.LookUp;

import java.util.ArrayList;
import java.util.List;

public class SuccessCriteriaPopupFragment extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * The competency whose criteria are shown, restored from the arguments in onCreate.
     */
    private JobCompetency jc;

    /**
     * Set in onAttach before super and later used as the adapter's context.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context)
    {
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        case R.id.cancel:
            dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // the dialog may not exist yet
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The competency goes into the arguments, which Android keeps when it re-creates the fragment,
     * so onCreate can recover it without a constructor parameter.
     */
    public static SuccessCriteriaPopupFragment getInstance(JobCompetency jobCompetency)
    {
        SuccessCriteriaPopupFragment f = new SuccessCriteriaPopupFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("com.gi.cloud2do.extras.JobCompetency", jobCompetency);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        // jc is set only when the key is present. onCreateView reads it, so the dialog is expected
        // to be created through getInstance.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("com.gi.cloud2do.extras.JobCompetency"))
            {
                jc = (JobCompetency) getArguments().getSerializable("com.gi.cloud2do.extras.JobCompetency");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.success_criteria_popup, container, false);
        RecyclerView successCriteriaList = (RecyclerView) v.findViewById(R.id.successCriteria);

        // Draws a divider between rows of the vertical list.
        successCriteriaList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        successCriteriaList.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        successCriteriaList.setLayoutManager(llm);
        successCriteriaList.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list does not take scroll gestures for itself.
        successCriteriaList.setNestedScrollingEnabled(false);

        // convert jc to lookup
        List<LookUp> lookUps = new ArrayList<LookUp>();
        // Rows follow a fixed order from not applicable to exceptional, and null levels are
        // skipped. For example, a competency with only poor and meets text gives two rows, Poor
        // then MeetsExpectations.
        if (jc.getNotApplicable() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.NotAvailable), jc.getNotApplicable()));
        if (jc.getPoor() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.Poor), jc.getPoor()));
        if (jc.getBelowExpectations() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.BelowExpectations), jc.getBelowExpectations()));
        if (jc.getMeetsExpectations() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.MeetsExpectations), jc.getMeetsExpectations()));
        if (jc.getExceedsExpectations() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.ExceedsExpectations), jc.getExceedsExpectations()));
        if (jc.getExceptional() != null)
            lookUps.add(new LookUp(getResources().getString(R.string.Exceptions), jc.getExceptional()));

        // create instance for adapter
        JobCompetencySuccessCriteriaAdapter mAdapter = new JobCompetencySuccessCriteriaAdapter(activity, lookUps);

        // set adapter
        successCriteriaList.setLayoutManager(llm);
        successCriteriaList.setHasFixedSize(true);
        // The adapter is attached after the layout manager is set, so the rows are laid out
        // vertically.
        successCriteriaList.setAdapter(mAdapter);

        setCancelable(true);
        return v;
    }


    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
