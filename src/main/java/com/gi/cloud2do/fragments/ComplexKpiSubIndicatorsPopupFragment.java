/*
 * Dialog fragment that lists the sub-indicators of a complex KPI in a multi-level list and reports
 * the one the user picks. getInstance packs the sub-indicators, the parent indicator and a
 * KPI-details flag into the arguments. onCreate unpacks them into the data list, and onCreateView
 * binds that list to an adapter built with the activity captured in onAttach. When the adapter
 * reports a clicked row, the indicator goes to onSubKpiSelected with the stored flag and the
 * dialog closes.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.KPIsDynamicListAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.Indicators;

import java.util.ArrayList;
import java.util.List;

import pl.melraro.multilevellistview.MultiLevelListView;

public class ComplexKpiSubIndicatorsPopupFragment extends BaseDialogFragment implements View.OnClickListener, OnButtonClickLinstener {

    private Indicators complexSubIndicators;
    private Indicator indicator;
    private Activity activity;
    private KPIsDynamicListAdapter indicatorsAdapter;
    MultiLevelListView indicatorsList;
    protected RecyclerView list;
    protected RecyclerView.Adapter listAdapter;
    protected List data = new ArrayList();
    private boolean isFromKPIDetails = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Centres the window vertically and makes its background transparent, so only the
            // inflated layout's own background shows; this is done in onStart, once the dialog
            // window exists.
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The soft keyboard starts hidden and there is no title bar. Outside touches do not close
        // the popup, so the user leaves through cancel or by picking a row.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.ComplexSubIndicators"))
            this.complexSubIndicators = (Indicators) getArguments().getSerializable("com.gi.cloud2do.extras.ComplexSubIndicators");

        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator"))
            this.indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");

        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.KPI_DETAILS"))
            this.isFromKPIDetails = getArguments().getBoolean("com.gi.cloud2do.extras.KPI_DETAILS");

        // Rebuilt from the arguments, so complexSubIndicators must have been supplied and the
        // fragment is expected to come from getInstance. The same list is later handed to the
        // adapter by onCreateView and refreshList.
        data.clear();
        data.addAll(complexSubIndicators.getIndicators());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popup_complex_sub_indicators, container, false);
        ((TextView) rootView.findViewById(R.id.screenName)).setText(indicator.getName());
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        indicatorsList = (MultiLevelListView) rootView.findViewById(R.id.tree);
        // This fragment is passed as the adapter's click listener, so row clicks arrive in the
        // callbacks below.
        indicatorsAdapter = new KPIsDynamicListAdapter(activity, true, this);

        indicatorsList.setAdapter(indicatorsAdapter);
        indicatorsAdapter.setDataItems(data);

        return rootView;
    }

    /**
     * Pushes the current data list to the adapter again; before onCreateView has run there is no
     * adapter and the call does nothing.
     */
    public void refreshList() {
        if (indicatorsAdapter != null) {
            indicatorsAdapter.setDataItems(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static ComplexKpiSubIndicatorsPopupFragment getInstance(final Indicators complexSubIndicators, final Indicator indicator, final boolean isFromKPIDetails) {
        final ComplexKpiSubIndicatorsPopupFragment complexKpiSubIndicatorsPopupFragment = new ComplexKpiSubIndicatorsPopupFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("com.gi.cloud2do.extras.ComplexSubIndicators", complexSubIndicators);
        args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        args.putBoolean("com.gi.cloud2do.extras.KPI_DETAILS", isFromKPIDetails);
        complexKpiSubIndicatorsPopupFragment.setArguments(args);
        return complexKpiSubIndicatorsPopupFragment;
    }

    /**
     * The typed button and cell callbacks are empty, so those adapter events do nothing in this
     * popup.
     */
    @Override
    public void onButtonClicked(int type, Object object) {
    }

    @Override
    public void onCellClicked(View v) {
    }

    @Override
    public void onButtonClicked(Object object) {
        // The clicked object is expected to be an Indicator; the selection is forwarded with the
        // stored KPI-details flag before the dialog closes.
        final Indicator clickedIndicator = (Indicator) object;
        onSubKpiSelected(clickedIndicator, isFromKPIDetails);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so it is ready for onCreateView; the cast assumes the host context
        // is an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }
}
