/*
 * Screen for writing a composite KPI equation from other indicators, either for a new indicator or
 * for one passed in the arguments. The user taps indicators in a two-column grid to append their
 * names in braces, can narrow the grid through the search view, and must have the service validate
 * a new or changed equation before it can be submitted. Before validation and submission, names in
 * braces are replaced by indicator IDs using the full indicator list. Service results arrive as
 * broadcasts whose receivers are registered in onResume and unregistered in onPause, so replies
 * reach the fragment only while it is resumed. Create and edit replies pop the whole back stack.
 */
package com.gi.cloud2do.fragments.Creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.KPICalculatorAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.enums.ScreenName;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, adapter-button and search listener, so the buttons, grid adapter and
 * search view all call back into methods of this class.
 */
public class CreateComplexKPIFragment extends CreateBaseFragment implements View.OnClickListener, OnButtonClickLinstener, SearchView.OnQueryTextListener {

    /**
     * Boolean indicating whether the context is creating or not
     */
    private boolean create = true;

    /**
     * Component's attributes
     */
    private EditText equationTV;
    /**
     * Indicator being built or edited: it comes from the arguments, can be replaced by a details
     * broadcast, and receives both equation forms on submit.
     */
    private Indicator indicator;
    private CreatePPIReceiver createPPIReceiver;
    private EditPPIReceiver editPPIReceiver;
    private GetPPIDetailsReceiver getPPIDetailsReceiver;
    private GetCompanyKPIsReceiver getCompanyKPIsReceiver;
    private KPICalculatorAdapter listAdapter;
    private ValidateKPIEquationReceiver validateKPIEquationReceiver;
    /**
     * Every indicator from the last company-indicators broadcast; getEquation maps names to IDs
     * against this list rather than the filtered one, so a search never hides an indicator from
     * the mapping.
     */
    protected List<Indicator> allIndicators = new ArrayList<Indicator>();
    /**
     * The adapter was built on this exact list, so it is only ever cleared and refilled in place,
     * never reassigned.
     */
    protected List<Indicator> filteredIndicators = new ArrayList<Indicator>();
    /**
     * True only after the service reported the current text as valid; any edit of the equation
     * resets it.
     */
    private boolean valid = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Giving the adapter the filtered list itself is why every update below clears and refills
        // that list instead of assigning a new one.
        listAdapter = new KPICalculatorAdapter(filteredIndicators, this);
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
            this.indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
        }

        // An indicator without an ID still counts as new, so create stays true and submit calls
        // the create service; only an indicator with an ID switches to edit.
        if (indicator != null && indicator.getIndicatorID() != null) {
            create = false;
        }
    }

    /**
     * Shows the name form of the equation; both callers check indicator for null first, and a
     * split indicator's equation is made read-only.
     */
    private void fillViewWithData() {
        equationTV.setText(indicator.getCompositeEquation());
        if (indicator.isSplitted()) {
            equationTV.setEnabled(false);
        }
    }


    @Override
    public void init() {
        super.init();
        if (indicator == null) {
            screenTitleID = R.string.CreateComplexPPI;
        } else {
            screenTitleID = R.string.EditComplexPPI;
        }

        screenName = ScreenName.CREATE_COMPLEX_PPI;
    }

    public static CreateComplexKPIFragment createInstance(Indicator indicator) {
        CreateComplexKPIFragment fragment = new CreateComplexKPIFragment();
        Bundle bundle = new Bundle(2);
        fragment.init();
        bundle.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume, and onPause unregisters all five, so the two
        // lists must stay paired.
        createPPIReceiver = new CreatePPIReceiver();
        C2doUtilities.registerAppReceiver(activity, createPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedIndicator"));
        getCompanyKPIsReceiver = new GetCompanyKPIsReceiver();
        C2doUtilities.registerAppReceiver(activity, getCompanyKPIsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotCompanyIndicators"));
        editPPIReceiver = new EditPPIReceiver();
        C2doUtilities.registerAppReceiver(activity, editPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));
        validateKPIEquationReceiver = new ValidateKPIEquationReceiver();
        C2doUtilities.registerAppReceiver(activity, validateKPIEquationReceiver, new IntentFilter("com.gi.cloud2do.release.action.ValidatedKPIEquation"));
        getPPIDetailsReceiver = new GetPPIDetailsReceiver();
        C2doUtilities.registerAppReceiver(activity, getPPIDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));
    }


    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(createPPIReceiver);
        activity.unregisterReceiver(editPPIReceiver);
        activity.unregisterReceiver(getPPIDetailsReceiver);
        activity.unregisterReceiver(validateKPIEquationReceiver);
        activity.unregisterReceiver(getCompanyKPIsReceiver);
    }

    /**
     * Case-insensitive substring match on indicator names that keeps the input order; for example,
     * the query "ALE" keeps "Sales" and drops "Visits".
     */
    private static List<Indicator> filter(List<Indicator> models, String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final List<Indicator> filteredModelList = new ArrayList<Indicator>();
        for (Indicator model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_create_complex_kpi, container, false);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.listKpis);

        equationTV = (EditText) view.findViewById(R.id.equation);
        // Pressing Go on the keyboard acts like tapping the submit button.
        equationTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    view.findViewById(R.id.submit).performClick();
                    return true;
                }
                return false;
            }
        });
        equationTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Any change, including setText from fillViewWithData or an appended indicator,
                // makes the last validation stale, so the flag is cleared and the result bar is
                // hidden.
                valid = false;
                hideValidation();
            }
        });
        mRecyclerView.setAdapter(listAdapter);

        view.findViewById(R.id.validate).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        final SearchView searchView = (SearchView) view.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));


        mRecyclerView.setHasFixedSize(true);

        // Set number of columns
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        // Filled only once equationTV exists; a later details broadcast fills it again.
        if (indicator != null) {
            fillViewWithData();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.validate:
                validate();
                break;
        }
    }

    private void submit() {
        String eq = equationTV.getText().toString();
        boolean hasEq = eq != null && !eq.equals("");

        // Validation is required for a new indicator, or for an existing one whose ID-form
        // equation differs from the stored one; an edit that keeps the same equation is submitted
        // without validating.
        if (indicator.getIndicatorID() == null || (indicator.getIndicatorID() != null && !indicator.getActualCompositeEquation().equals(getEquation(eq)))) {
            if (!hasEq) {
                Toast.makeText(activity, getResources().getString(R.string.equation_error), Toast.LENGTH_SHORT).show();
                return;
            } else if (hasEq && !valid) {
                Toast.makeText(activity, getResources().getString(R.string.equation_validation_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        showProgressDialog();
        // The indicator stores both forms: IDs in the actual equation for the service, and names
        // in the composite equation for display.
        indicator.setActualCompositeEquation(getEquation(eq));
        indicator.setCompositeEquation(eq);
        indicator.setComplex(true);

        if (create) {
            ((C2doApplication) (activity.getApplication())).getC2doService().startCreateKPIService(indicator);
        } else {
            ((C2doApplication) (activity.getApplication())).getC2doService().startEditKPIService(indicator);
        }
    }

    /**
     * Turns each {Name} into {ID} using allIndicators in list order; with Sales as id 12 and
     * Visits as id 7, "{Sales}/{Visits}" becomes "{12}/{7}". Names not in the list stay as typed,
     * and so does the whole text while the list is empty.
     */
    private String getEquation(String eq) {
        String composite = eq;
        for (Indicator indicator : allIndicators) {
            composite = composite.replace("{" + indicator.getName() + "}", "{" + indicator.getIndicatorID() + "}");
        }
        return composite;
    }

    private void validate() {
        String eq = equationTV.getText().toString();
        boolean hasEq = eq != null && !eq.equals("");

        if (!hasEq) {
            Toast.makeText(activity, getResources().getString(R.string.equation_error), Toast.LENGTH_SHORT).show();
        } else {

            // The bar shows a spinner and no icon (image 0) until ValidateKPIEquationReceiver
            // replaces them with the result.
            showValidation(R.string.Validating, R.color.light_green, true, 0);
            showProgressDialog();
            ((C2doApplication) (activity.getApplication())).getC2doService().validateKPIEquation(getEquation(eq));
        }
    }

    /**
     * Shows the validation bar with a message, a text colour, an optional spinner and an icon, all
     * given as resource IDs.
     */
    private void showValidation(int resourceID, int colorID, boolean progress, int image) {
        view.findViewById(R.id.validationLL).setVisibility(View.VISIBLE);
        if (!progress) {
            view.findViewById(R.id.validationPB).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.validationPB).setVisibility(View.VISIBLE);
        }
        ((ImageView) view.findViewById(R.id.validationIcon)).setImageResource(image);
        ((TextView) view.findViewById(R.id.ValidationString)).setText(activity.getResources().getString(resourceID));
        ((TextView) view.findViewById(R.id.ValidationString)).setTextColor(activity.getResources().getColor(colorID));
    }

    private void hideValidation() {
        view.findViewById(R.id.validationLL).setVisibility(View.GONE);
    }

    private class GetCompanyKPIsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            Indicators indicators = (Indicators) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicators");
            // Both lists are refilled from the broadcast, so the grid shows every indicator again
            // whatever text the search view holds.
            allIndicators.clear();
            allIndicators.addAll(indicators.getIndicators());
            filteredIndicators.clear();
            filteredIndicators.addAll(indicators.getIndicators());
            listAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        // On an error the validation bar is hidden, which also removes a spinner left showing by
        // validate.
        hideValidation();
    }


    private class EditPPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            openNext();
            Log.d(TAG, "onReceive " + intent.getAction());
        }
    }


    private class GetPPIDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // The broadcast's indicator replaces the current one, and the equation field is
            // refilled from it.
            indicator = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
            if (indicator != null) {
                fillViewWithData();
            }
        }
    }

    private class CreatePPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            openNext();
        }
    }

    /**
     * popBackStack is asynchronous, so the count stays the same through the loop and one pop is
     * queued per entry, which returns to the bottom of the stack.
     */
    private void openNext() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }


    private class ValidateKPIEquationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            // A missing extra counts as invalid; the result is kept in valid for submit to check.
            valid = intent.getBooleanExtra("com.gi.cloud2do.extras.equationValidation", false);
            dismissProgressDialog();
            int res = R.string.NotValidEquation;
            int color = R.color.seek_red;
            int drawable = R.drawable.sign_error_icon;
            // The defaults describe failure, and a valid result swaps in the success text, colour
            // and check icon.
            if (valid) {
                res = R.string.ValidEquation;
                color = R.color.dark_green;
                drawable = R.drawable.sign_check_icon;
            }
            showValidation(res, color, false, drawable);
        }
    }

    @Override
    public void onButtonClicked(Object object) {
        if (object instanceof Indicator) {
            String equation = equationTV.getText().toString();
            // Appends at the end whatever the cursor position: "{Sales}/" plus Visits gives
            // "{Sales}/{Visits}", and the cursor then moves to the end. The text change also
            // clears valid.
            String finalEq = equation + "{" + ((Indicator) object).getName() + "}";
            equationTV.setText(finalEq);
            equationTV.setSelection(finalEq.length());
        }
    }

    @Override
    public void onCellClicked(View v) {

    }

    @Override
    public void onButtonClicked(int position, Object object) {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A null or empty query shows every indicator; otherwise the subset is rebuilt from
        // allIndicators each time, so shortening the query widens the result again.
        filteredIndicators.clear();
        if (s != null && !"".equals(s)) {
            filteredIndicators.addAll(filter(allIndicators, s));
        } else {
            filteredIndicators.addAll(allIndicators);
        }
        listAdapter.notifyDataSetChanged();
        return true;
    }


}
