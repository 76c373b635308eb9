/*
 * A dialog that lets the user pick a sort key (name, score or colour) and a direction, then
 * reports the choice to its target fragment through OnScreenSortFired and closes. onCreateView
 * wires the cancel and sort buttons to onClick. save reads the two radio groups and maps the
 * checked ids to the public constants. While resumed, a receiver waits for the
 * added-indicator-score broadcast and dismisses the dialog when it arrives.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RadioGroup;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.interfaces.OnScreenSortFired;

import java.util.ArrayList;
import java.util.List;

public class SortPopupFragment extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * The direction values 0 and 1 and the sort-key values 2 to 4 do not overlap;
     * onScreenSortFired receives one of each.
     */
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    public static final int SORT_BY_COLOR = 2;
    public static final int SORT_BY_NAME = 3;
    public static final int SORT_BY_SCORE = 4;

    private FiltereReceiver filterReceiver;

    @Override
    public void onAttach(Context context)
    {
        // Set before super so the inherited activity field is ready for registering and
        // unregistering the receiver.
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

        case R.id.sort:
            save();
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
            // Centres the popup vertically and clears the window background so only the layout's
            // own background shows.
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which is why it is done here
        // before the view exists.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Boxes each float into a new list; a null array gives an empty list, and [1.5f, 2f] gives
     * [1.5, 2.0].
     */
    public static List<Float> toList(float[] array)
    {
        List<Float> list = new ArrayList<Float>();

        if (array != null)
        {
            for (float f : array)
            {
                list.add(Float.valueOf(f));
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.sort_popup, container, false);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.sort).setOnClickListener(this);
        // Back cancels the dialog, while onCreateDialog turns off cancelling on an outside touch.
        setCancelable(true);
        return v;
    }

    private void save()
    {
        RadioGroup rg = (RadioGroup) getView().findViewById(R.id.selectSort);
        RadioGroup rgType = (RadioGroup) getView().findViewById(R.id.selectSortType);

        // Stays 0 if no key button is checked.
        int by = 0;
        switch (rg.getCheckedRadioButtonId())
        {
        case R.id.alphapetically:
            by = SORT_BY_NAME;
            break;

        case R.id.byScore:
            by = SORT_BY_SCORE;
            break;

        case R.id.byColor:
            by = SORT_BY_COLOR;
            break;

        }

        // Defaults to ASCENDING when neither direction button is checked.
        int type = 0;
        switch (rgType.getCheckedRadioButtonId())
        {
        case R.id.ascending:
            type = ASCENDING;
            break;

        case R.id.descending:
            type = DESCENDING;
            break;


        }

        // The target is whatever the caller set with setTargetFragment; without one that
        // implements OnScreenSortFired the dialog just closes. For example, choosing byScore and
        // descending sends (4, 1).
        if ((getTargetFragment() != null) && (getTargetFragment() instanceof OnScreenSortFired))
        {
            ((OnScreenSortFired) getTargetFragment()).onScreenSortFired(by, type);
        }

        dismiss();
    }



    @Override
    public void onResume()
    {
        super.onResume();
        filterReceiver = new FiltereReceiver();
        // Registered only while resumed, so a score added while the popup is open closes it.
        C2doUtilities.registerAppReceiver(activity, filterReceiver, new IntentFilter("com.gi.cloud2do.release.AddedIndicatorScore"));

    }

    @Override
    public void onPause()
    {
        super.onPause();
        activity.unregisterReceiver(filterReceiver);
    }
    

    private class FiltereReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            dismiss();

        }
    }
}
