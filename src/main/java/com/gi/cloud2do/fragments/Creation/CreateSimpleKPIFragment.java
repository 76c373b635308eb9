/*
 * Shows a form for creating or editing a simple indicator and hands it to the app's service.
 * onCreate takes the Indicator from the arguments and defaults its dates to a year from the user's
 * fiscal start. onCreateView builds the inputs and the frequency list. onResume registers three
 * receivers and fills the inputs, and onPause unregisters them. startingDate and endDate are
 * working copies shared by the pickers, the frequency listener and submit: pickers snap them to
 * week, month or quarter bounds, validateDates checks them on save, and submit copies them into
 * the indicator before starting the create or edit service.
 */
package com.gi.cloud2do.fragments.Creation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.Extras;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.enums.KPIType;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;

/**
 * Implements OnClickListener so the save button and both date buttons share the one onClick switch
 * below.
 */
public class CreateSimpleKPIFragment extends CreateBaseFragment implements View.OnClickListener {

    /**
     * Set to false once onCreate sees an indicator with an ID; it makes submit choose edit over
     * create and turns off the frequency listener's date resets.
     */
    private boolean create = true;

    /**
     * Each receiver is built anew in onResume and unregistered in onPause, so these fields hold
     * live receivers only between those two calls.
     */
    private CreatePPIReceiver createPPIReceiver;
    private EditPPIReceiver editPPIReceiver;
    private GetPPIDetailsReceiver getPPIDetailsReceiver;

    /**
     * The indicator being created or edited; submit writes the form values into this same object
     * before passing it to the service, and GetPPIDetailsReceiver can replace it.
     */
    private Indicator indicator;

    private EditText target, unit, budget;
    private Spinner frequencySpinner;

    private RadioGroup percentageValueRG;
    private RadioGroup typeRG;
    /**
     * Working start and end dates in epoch milliseconds; they can differ from the indicator's
     * dates until submit copies them over, and the edit warning in submit compares the two.
     */
    private Long startingDate;
    private Long endDate;

    TextWatcher tt;

    List<LookUp> frequencies = new ArrayList<LookUp>();

    /**
     * Shared by both pickers, so each opening first loads the date of the field being edited, or
     * keeps the last picked value when that field is null or zero.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Epoch milliseconds of the current user's fiscal year start, read in onCreate; it stays 0 if
     * the user lookup fails.
     */
    long fiscalStart = 0;

    //---- Private functions -----
    /**
     * Returns the DaysMAP key whose value is the given day index, or an empty string.
     */
    private String getNameFromIndex(int day) {
        // Each map value is unboxed to compare with the int; if two keys share an index, the one
        // met first in the map's iteration wins.
        for (String name : Extras.DaysMAP.keySet()) {
            if (day == Extras.DaysMAP.get(name)) {
                return name;
            }
        }
        return "";
    }


    //---- View Cycle --------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An Indicator is read only when the arguments hold one under this key; otherwise
        // indicator stays null.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
                indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
            }
        }
        if (indicator != null) {
            startingDate = indicator.getStartDate();
            endDate = indicator.getEndDate();

            // A passed indicator without an ID still counts as a new one, so create stays true.
            if (indicator.getIndicatorID() != null) {
                create = false;
            }

        }
        // The defaults below need the current user; if it can't be found, the dates keep whatever
        // the indicator had and fiscalStart stays 0.
        try {
            fiscalStart = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getFiscalYearStart();
            // A null or zero start falls back to the fiscal year start and is written into the
            // indicator as well.
            if (startingDate == null || startingDate == 0) {
                startingDate = fiscalStart;
                indicator.setStartDate(startingDate);
            }
            if (endDate == null || endDate == 0) {
                // One year is added and one day taken off, so a fiscal start of 1 April gives an
                // end of 31 March the following year.
                endDate = new DateTime(startingDate).plusYears(1).minusDays(1).getMillis();

                indicator.setEndDate(endDate);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the indicator into the inputs; it runs from onResume and when details arrive, both
     * after onCreateView has set view, typeRG, percentageValueRG and frequencySpinner.
     */
    private void fillViewWithData() {
        if (screenTitleID != -1) {
            TextView tv = (TextView) view.findViewById(R.id.screenName);
            tv.setText(activity.getResources().getString(screenTitleID) + ": " + indicator.getName());
        }

        // A null counter flag counts as false, so the target type is checked; checking fires the
        // group listener, which shows or hides the target section.
        if (indicator.getCounter() != null && indicator.getCounter()) {
            typeRG.check(R.id.isCounter);
        } else {
            typeRG.check(R.id.isTarget);
        }

        // Checking fires the listener set in onCreateView: isValue clears and enables the target
        // field, isPercentage sets it to 100 and disables it, so the stored target has to be
        // written after this step, as it is below.
        if (indicator.getNumericTarget() != null && indicator.getNumericTarget()) {
            percentageValueRG.check(R.id.isValue);
        } else {
            percentageValueRG.check(R.id.isPercentage);
        }

        // Dates come from the working fields, not the indicator, so a date picked before a pause
        // survives the refill on resume.
        if (startingDate != null) {
            updateLabel(new Date(startingDate), R.id.startDate, R.id.start_value);
        }


        if (endDate != null) {
            updateLabel(new Date(endDate), R.id.endDate, R.id.end_value);
        }

        // A null or zero target leaves the field as the radio listener set it, for example 100 in
        // percentage mode.
        if (indicator.getTarget() != null && indicator.getTarget() != 0) {
            EditText editText = (EditText) view.findViewById(R.id.target);
            editText.setText("" + indicator.getTarget());
        }


        if (indicator.getBudget() != null) {
            EditText editText = (EditText) view.findViewById(R.id.budget);
            editText.setText("" + indicator.getBudget());
        }

        if (indicator.getUnit() != null) {
            EditText editText = (EditText) view.findViewById(R.id.unit);
            editText.setText("" + indicator.getUnit());
        }

        // Finds the spinner row by lookup ID; with no match the current selection stays.
        // setSelection fires onItemSelected, which may move the dates while creating.
        if (indicator.getUpdateFrequencyID() != null) {
            for (int i = 0; i < frequencies.size(); i++) {
                LookUp lookUp = frequencies.get(i);
                if (lookUp.getId() == indicator.getUpdateFrequencyID()) {
                    frequencySpinner.setSelection(i);
                    break;
                }
            }
        }


    }

    @Override
    public void init() {
        super.init();
        if (indicator == null || (indicator != null && indicator.getIndicatorID() == null)) {
            screenTitleID = R.string.CreateSimplePPI;
        } else {
            screenTitleID = R.string.EditSimplePPI;
        }
        screenName = ScreenName.CREATE_SIMPLE_PPI;
    }


    /**
     * Stores the indicator under the same key onCreate reads, so the new fragment picks it up once
     * it is created.
     */
    public static CreateSimpleKPIFragment createInstance(Indicator reccuring) {
        CreateSimpleKPIFragment f = new CreateSimpleKPIFragment();
        Bundle args = new Bundle(2);
        f.init();
        args.putSerializable("com.gi.cloud2do.extras.Indicator", reccuring);
        f.setArguments(args);
        return f;
    }

    /**
     * Every receiver in onResume is registered through this one helper against the host activity.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Only broadcasts from this app and the system reach the receivers.
        C2doUtilities.registerAppReceiver(activity, receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fresh receivers are made on each resume; onPause must unregister these same instances,
        // since unregistering a receiver that isn't registered throws IllegalArgumentException.
        createPPIReceiver = new CreatePPIReceiver();
        registerAppReceiver(createPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.CreatedIndicator"));

        editPPIReceiver = new EditPPIReceiver();
        registerAppReceiver(editPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));

        getPPIDetailsReceiver = new GetPPIDetailsReceiver();
        registerAppReceiver(getPPIDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));

        // Refilling on every resume can overwrite typed values such as the unit with the
        // indicator's stored ones.
        if (indicator != null) {
            fillViewWithData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        activity.unregisterReceiver(createPPIReceiver);
        activity.unregisterReceiver(editPPIReceiver);

        activity.unregisterReceiver(getPPIDetailsReceiver);
    }

    /**
     * creates view from XML and assign buttons then return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fields the listeners use, such as target, are assigned before the radio groups are
        // wired, because checking a button below fires those listeners at once.
        view = inflater.inflate(R.layout.fragment_create_simple_kpi, container, false);

        target = (EditText) view.findViewById(R.id.target);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.startDate).setOnClickListener(this);
        view.findViewById(R.id.endDate).setOnClickListener(this);

        typeRG = (RadioGroup) view.findViewById(R.id.kpi_type);
        typeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Counter type hides the whole target section; target type shows it again.
                switch (checkedId) {
                    case R.id.isCounter:
                        view.findViewById(R.id.allTargetLL).setVisibility(View.GONE);
                        break;

                    case R.id.isTarget:
                        view.findViewById(R.id.allTargetLL).setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

            }
        });

        percentageValueRG = (RadioGroup) view.findViewById(R.id.valuePercentage);
        percentageValueRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Value mode clears and enables the target and shows the unit row; percentage mode
                // fixes the target at 100, disables it and hides the unit row.
                switch (checkedId) {
                    case R.id.isValue:
                        target.setText("");
                        target.setEnabled(true);
                        view.findViewById(R.id.unitLL).setVisibility(View.VISIBLE);
                        break;

                    case R.id.isPercentage:
                        target.setText("100");
                        target.setEnabled(false);
                        view.findViewById(R.id.unitLL).setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }

            }
        });
        // Set after the listener is attached so it runs and leaves the target at 100 and disabled;
        // the fill in onResume may then switch to value mode.
        percentageValueRG.check(R.id.isPercentage);


        budget = (EditText) view.findViewById(R.id.budget);
        budget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Pressing Go on the budget keyboard acts like tapping save and goes through the
                // same onClick path.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    CreateSimpleKPIFragment.this.view.findViewById(R.id.save).performClick();
                    return true;
                }
                return false;
            }
        });

        unit = (EditText) view.findViewById(R.id.unit);

        frequencySpinner = (Spinner) view.findViewById(R.id.frequency);

        // On a missing configuration the list stays as it was, empty at first, so the spinner has
        // no rows and submit stops in validateDates without a message.
        try {
            frequencies = ((C2doApplication) activity.getApplication()).getC2doService().getConfiguration().getFrequencies();
        } catch (ConfigurationNotFoundException e1) {
            e1.printStackTrace();
        }


        ArrayAdapter<LookUp> frequenciesAdapter = new ArrayAdapter<LookUp>(CreateSimpleKPIFragment.this.getActivity(), R.layout.view_spinner_item, R.id.txt, frequencies);
        frequencySpinner.setAdapter(frequenciesAdapter);

        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long itemId) {
                // Dates are reset only while creating; in edit mode a selection just updates the
                // indicator's frequency ID below.
                if (create) {
                    // Position 0 snaps to whole weeks. The start moves forward one day at a time
                    // until it falls on the user's week start day, so with a Monday start a
                    // Wednesday becomes the next Monday; if the week start name isn't in DaysMAP
                    // the loop is skipped.
                    if (position == 0) {
                        try {
                            String week = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getWeekStartDay();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(CreateSimpleKPIFragment.this.startingDate);
                            while (Extras.DaysMAP.get(week) != null && !Extras.DaysMAP.get(week).equals(calendar.get(Calendar.DAY_OF_WEEK))) {
                                calendar.add(Calendar.DATE, 1);
                            }
                            startingDate = calendar.getTimeInMillis();
                            indicator.setStartDate(CreateSimpleKPIFragment.this.startingDate);
                            // The end moves forward until its weekday is the one six days after
                            // the new start, so a Monday start needs a Sunday end; the end is only
                            // ever moved forward.
                            DateTime endDate = new DateTime(calendar.getTimeInMillis()).plusDays(6);
                            calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(CreateSimpleKPIFragment.this.endDate);
                            while (getDayFromDate(endDate.getMillis()) != calendar.get(Calendar.DAY_OF_WEEK)) {
                                calendar.add(Calendar.DATE, 1);
                            }
                            CreateSimpleKPIFragment.this.endDate = calendar.getTimeInMillis();
                            indicator.setEndDate(CreateSimpleKPIFragment.this.endDate);
                            updateLabel(new Date(indicator.getStartDate()), R.id.startDate, R.id.start_value);
                            updateLabel(new Date(indicator.getEndDate()), R.id.endDate, R.id.end_value);
                        } catch (UserNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else if (position == 1 || position == 2) {
                        // Positions 1 and 2 reset the range to the fiscal year unless the
                        // indicator is a copy whose stored frequency matches the new choice. The
                        // stored ID still holds the previous choice here, because it is updated
                        // only after this block.
                        if (!indicator.isCopy() || (indicator.isCopy() && indicator.getUpdateFrequencyID() != null && indicator.getUpdateFrequencyID() != ((LookUp) frequencySpinner.getSelectedItem()).getId())) {
                            startingDate = fiscalStart;
                            indicator.setStartDate(startingDate);
                            endDate = new DateTime(startingDate).plusYears(1).minusDays(1).getMillis();
                            indicator.setEndDate(endDate);

                        }
                        updateLabel(new Date(indicator.getStartDate()), R.id.startDate, R.id.start_value);
                        updateLabel(new Date(indicator.getEndDate()), R.id.endDate, R.id.end_value);
                    }
                }
                // Records the choice in the indicator on every selection, create or edit.
                if (frequencySpinner.getSelectedItem() != null) {
                    indicator.setUpdateFrequencyID(((LookUp) frequencySpinner.getSelectedItem()).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Trace: editing an indicator that has a type ID returns here and keeps the spinner as
        // filled; creating, or editing one with no type ID, goes on to the default below.
        if (!create || indicator.getTypeID() == null) {
            if (indicator == null || indicator.getTypeID() != null) {
                return view;
            }
        }

        // Defaults to position 1 unless the type ID is the PROJECT or TASK ordinal; while
        // creating, the listener then resets the dates to the fiscal year as traced above.
        if (indicator.getTypeID() == null || (KPIType.PROJECT.ordinal() != indicator.getTypeID() && KPIType.TASK.ordinal() != indicator.getTypeID())) {
            frequencySpinner.setSelection(1);
        }


        return view;
    }


    //----- Override ----
    @Override
    public void onClick(View view) {
        // Routes the three clickable views wired in onCreateView; each date button opens the
        // picker for its own label.
        switch (view.getId()) {
            case R.id.startDate:
                this.openDatePicker(view.getId(), R.id.start_value);
                break;

            case R.id.endDate:
                this.openDatePicker(view.getId(), R.id.end_value);
                break;

            case R.id.save:
                submit();
                break;
        }
    }


    //----- WS ---------
    private void submit() {
        // Reads the inputs and checks them in order, stopping with a toast at the first failure:
        // missing start, missing end, end before start, then a value target with no number.
        String unitStr = unit.getText().toString();

        Float budgetValue = null;
        Float targetValue = null;

        try {
            // Float.parseFloat throws on empty or non-numeric text, which leaves the value null
            // and the indicator's old target untouched; "12.5" gives 12.5.
            targetValue = Float.parseFloat(target.getText().toString());
            indicator.setTarget(targetValue);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            budgetValue = Float.parseFloat(budget.getText().toString());
            indicator.setBudget(budgetValue);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (startingDate == null) {
            Toast.makeText(activity, getResources().getString(R.string.ppi_start_date_error), Toast.LENGTH_SHORT).show();
        } else if (endDate == null) {
            Toast.makeText(activity, getResources().getString(R.string.ppi_end_date_error), Toast.LENGTH_SHORT).show();
        } else if (startingDate != null && endDate != null && endDate < startingDate) {
            Toast.makeText(activity, getResources().getString(R.string.endDate_less_than_startDate), Toast.LENGTH_SHORT).show();
        } else if (typeRG.getCheckedRadioButtonId() == R.id.isTarget && percentageValueRG.getCheckedRadioButtonId() == R.id.isValue && targetValue == null) {
            Toast.makeText(activity, getResources().getString(R.string.Target_Value_error), Toast.LENGTH_SHORT).show();
        } else {
            indicator.getUpdateFrequencyID();
            if (frequencySpinner.getSelectedItem() != null)
                indicator.setUpdateFrequencyID(((LookUp) frequencySpinner.getSelectedItem()).getId());
            // validateDates shows its own toast and returns false when the range doesn't fit the
            // frequency, or returns false with no toast when nothing is selected.
            if (validateDates(startingDate, endDate, (LookUp) frequencySpinner.getSelectedItem())) {

                indicator.setComplex(false);
                // When editing, a range that starts after the earliest entry or ends before the
                // latest one would leave entries outside it; null or zero entry bounds skip that
                // test.
                if (!create && ((indicator.getMinEntryDate() != null && indicator.getMinEntryDate() != 0 &&
                        startingDate > indicator.getMinEntryDate()) || (indicator.getMaxEntryDate() != null
                        && indicator.getMaxEntryDate() != 0 && endDate < indicator.getMaxEntryDate()))) {

                    // The warning appears only while the working dates differ from the
                    // indicator's. Accepting copies them into the indicator and calls submit
                    // again, so the second pass finds them equal and goes on to save; declining
                    // changes nothing.
                    if (!indicator.getStartDate().equals(startingDate) || !indicator.getEndDate().equals(endDate)) {
                        new AlertDialog.Builder(activity)
                                .setTitle(getResources().getString(R.string.Warning))
                                .setMessage(getResources().getString(R.string.WarningMSG))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        indicator.setStartDate(startingDate);
                                        indicator.setEndDate(endDate);
                                        submit();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        return;
                    }


                }

                // Dates and frequency reach the indicator here only after every check has passed.
                indicator.setStartDate(startingDate);
                indicator.setEndDate(endDate);
                if (frequencySpinner.getSelectedItem() != null)
                    indicator.setUpdateFrequencyID(((LookUp) frequencySpinner.getSelectedItem()).getId());

                // The progress dialog stays until one of the receivers dismisses it.
                hideSoftKeyboard();
                showProgressDialog();

                // A counter clears the targeted flag; a target type stores numeric-target and
                // unit, and sets targeted only when a number was parsed.
                if (typeRG.getCheckedRadioButtonId() == R.id.isCounter) {
                    indicator.setCounter(true);
                    indicator.setTargeted(false);
                } else {
                    indicator.setCounter(false);
                    if (targetValue != null) {
                        indicator.setTargeted(true);
                    }
                    indicator.setNumericTarget(percentageValueRG.getCheckedRadioButtonId() == R.id.isValue);
                    indicator.setUnit(unitStr);
                }
                if (budgetValue != null) {
                    indicator.setBudgeted(true);
                }

                // The receivers registered in onResume close the screen when a created or edited
                // broadcast arrives.
                if (create) {
                    ((C2doApplication) activity.getApplication()).getC2doService().startCreateKPIService(indicator);
                } else {
                    ((C2doApplication) activity.getApplication()).getC2doService().startEditKPIService(indicator);
                }
            }
        }

    }

    /**
     * Checks that the range fits the frequency ID: 1 needs whole weeks aligned to the user's week
     * start, 2 whole months, 3 whole quarters; a null frequency or any other ID returns false.
     */
    private boolean validateDates(Long startingDate, Long endDate, LookUp frequency) {
        if (frequency == null) {
            return false;
        }

        DateTime startDateTime = new DateTime(startingDate);
        PeriodType type = null;
        DateTime endDateTime = null;

        switch (frequency.getId()) {
            case 1:
                // For ID 1 the end is taken as given, with no day added, and the period counts
                // years, weeks and days.
                type = PeriodType.yearWeekDay();
                endDateTime = new DateTime(endDate);
                break;

            case 2:
                // The end date is inclusive, so one day is added: 1 April to 30 June becomes 1
                // April to 1 July, exactly three months.
                endDateTime = new DateTime(endDate).plusDays(1);
                type = PeriodType.standard();
                break;
            case 3:
                endDateTime = new DateTime(endDate).plusDays(1);
                type = PeriodType.standard();
                break;
        }
        Period p = new Period(startDateTime, endDateTime, type);
        // Years fold into months, so 1 year and 2 months gives 14.
        int month = (p.getYears() * 12) + p.getMonths();
        int days = p.getDays();
        int hours = p.getHours();
        int seconds = p.getSeconds();
        int weeks = Weeks.weeksBetween(startDateTime, endDateTime).getWeeks();
        int daysNumberOfWeek = Days.daysBetween(startDateTime, endDateTime).getDays() % 7;
        // month / 3 is integer division before the floor, so 8 months gives 2 quarters.
        double quarterNumbers = Math.floor(month / 3);

        Log.d(TAG, "Create Simple KPI  Date check : frequency :  " + frequency.getName() + " --- month : " + month + " --- days:" + days
                + " --- hours : " + hours + " --- seconds : " + seconds + " --- quarter: " + quarterNumbers + " -- weeks : " + weeks + " -- daysNumberOfWeek : " + daysNumberOfWeek);
        switch (frequency.getId()) {
            case 1:

                // weeksBetween counts whole seven-day spans from the start to the end date as
                // given; fewer than one shows the too-short message.
                if (weeks < 1) {
                    Toast.makeText(activity, getResources().getString(R.string.weekly_date_error_less_than_week), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        String week = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getWeekStartDay();

                        // The expected end weekday comes from a calendar set to the week start day
                        // of the current week plus six days; only its weekday is used, so a Monday
                        // week start expects a Sunday end.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_WEEK, Extras.DaysMAP.get(week));
                        DateTime endDayDate = new DateTime(calendar.getTimeInMillis()).plusDays(6);

                        Log.d(TAG, "weekly : startDate  : " + week + " -- " + getDayFromDate(startingDate) + " -- " + getNameFromIndex(getDayFromDate(startingDate)));
                        Log.d(TAG, "weekly : enddate  : " + getDayFromDate(endDayDate.getMillis()) + " -- " + getDayFromDate(endDate));


                        // A start whose weekday isn't the user's week start is rejected; a weekday
                        // with no name in DaysMAP gives an empty name and fails too.
                        if (!getNameFromIndex(getDayFromDate(startingDate)).equals(week)) {
                            String error = String.format(getResources().getString(R.string.weekly_date_not_start_of_week), getNameFromIndex(getDayFromDate(startingDate)) + "");
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            if (getDayFromDate(endDate) != getDayFromDate(endDayDate.getMillis())) {
                                String error = String.format(getResources().getString(R.string.weekly_date_not_end_of_week), getNameFromIndex(getDayFromDate(endDayDate.getMillis())) + "");
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                return false;
                            } else {
                                return true;
                            }
                        }

                    } catch (UserNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If the user can't be loaded, the range passes on the week count alone.
                    return true;
                }
                return false;
            case 2:
                // Monthly needs at least one month and a zero day part; 1 April to 2 May becomes 1
                // April to 3 May, 1 month 2 days, and fails.
                if (month < 1) {
                    Toast.makeText(activity, getResources().getString(R.string.monthly_date_error_less_than_month), Toast.LENGTH_SHORT).show();
                } else if (days > 0) {
                    Toast.makeText(activity, getResources().getString(R.string.monthly_date_error_whole_number), Toast.LENGTH_SHORT).show();
                } else {
                    return true;
                }

                return false;
            case 3:
                // Quarterly needs at least three months; 1 April to 31 May gives 2 months and
                // fails.
                if (quarterNumbers < 1) {
                    Toast.makeText(activity, getResources().getString(R.string.quarterly_date_error_less_than_quarter), Toast.LENGTH_SHORT).show();
                } else if (days > 0) {
                    Toast.makeText(activity, getResources().getString(R.string.quarterly_date_error_whole_number), Toast.LENGTH_SHORT).show();
                } else {
                    return true;
                }

                return false;

            default:
                break;

        }
        return false;
    }

    /**
     * @return returns number between 1 to 7 assigned to days from sunday to saturday respectively
     */
    private int getDayFromDate(Long date) {
        // Uses the default time zone, so the weekday is that of the device's local date; a null
        // argument can't be unboxed here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Opens a calendar-style picker at the field's current date; a picked date is snapped by
     * adjustDatesAccordingToPeriods before it is stored in startingDate or endDate and shown in
     * the matching label.
     */
    private void openDatePicker(final int btnID, final int textID) {
        if (myCalendar == null) {
            myCalendar = Calendar.getInstance();
        }

        if (btnID == R.id.startDate) {
            if (startingDate != null && startingDate != 0) {
                myCalendar.setTimeInMillis(startingDate);
            }
        }

        if (btnID == R.id.endDate) {
            if (endDate != null && endDate != 0) {
                myCalendar.setTimeInMillis(endDate);
            }
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Snapping happens before storing, so the picked date is replaced by the period
                // bound, such as a monthly end moving to the day before a whole month.
                myCalendar = adjustDatesAccordingToPeriods(myCalendar, btnID, textID);
                if (btnID == R.id.startDate) {
                    startingDate = new DateTime(myCalendar.getTimeInMillis()).getMillis();
                    updateLabel(new Date(startingDate), btnID, textID);
                } else if (btnID == R.id.endDate) {
                    endDate = new DateTime(myCalendar.getTimeInMillis()).getMillis();
                    updateLabel(new Date(endDate), btnID, textID);
                }
            }

        };


        DatePickerDialog dialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setCalendarViewShown(true);
        dialog.getDatePicker().setSpinnersShown(false);
        dialog.getDatePicker().setMinDate(0);
        // Dates before the fiscal start can't be picked.
        dialog.getDatePicker().setMinDate(fiscalStart);

        dialog.show();

    }

    /**
     * Moves a picked date to a period bound chosen by spinner position, changing and returning the
     * same calendar. Position 0 snaps to weeks, 1 snaps only end dates to whole months from the
     * start, 2 snaps end dates to quarters from the start and start dates to quarters from the
     * fiscal start.
     */
    private Calendar adjustDatesAccordingToPeriods(Calendar calendar, int btnID, int textID) {

        if (frequencySpinner.getSelectedItemPosition() == 0) {
            try {
                // startCalendar is today moved forward to the next week start day; only its
                // weekday matters, to find the weekday six days later.
                Calendar startCalendar = Calendar.getInstance();
                String week = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getWeekStartDay();
                while (Extras.DaysMAP.get(week) != null && !Extras.DaysMAP.get(week).equals(startCalendar.get(Calendar.DAY_OF_WEEK))) {
                    startCalendar.add(Calendar.DATE, 1);
                }

                Log.d(TAG, "Adjust Weekly  : Calendar " + Extras.DaysMAP.get(week) + " --- from calendar : " + startCalendar.get(Calendar.DAY_OF_WEEK));
                if (btnID == R.id.startDate) {

                    // A start moves forward to the next week start day, and stays put if it
                    // already is one.
                    while (Extras.DaysMAP.get(week) != null && !Extras.DaysMAP.get(week).equals(calendar.get(Calendar.DAY_OF_WEEK))) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    Log.d(TAG, "Adjust Weekly  :  Start Date: " + Extras.DaysMAP.get(week) + " --- from calendar : " + calendar.get(Calendar.DAY_OF_WEEK));
                } else if (btnID == R.id.endDate) {
                    // An end moves forward to the weekday six days after the week start, so Sunday
                    // for a Monday start.
                    DateTime endDate = new DateTime(startCalendar.getTimeInMillis()).plusDays(6);
                    while (getDayFromDate(endDate.getMillis()) != calendar.get(Calendar.DAY_OF_WEEK)) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    Log.d(TAG, "Adjust Weekly  :  End Date: " + getDayFromDate(endDate.getMillis()) + " --- from calendar : " + calendar.get(Calendar.DAY_OF_WEEK));
                }

            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }
        } else if (frequencySpinner.getSelectedItemPosition() == 1) {
            if (btnID == R.id.endDate) {
                // Rounds the end up to the day before a whole number of months from the start:
                // with a 1 April start, 15 June gives 2 months 15 days, so 3 months are added and
                // a day taken off, 30 June; picking 30 June gives exactly 3 months and stays.
                DateTime startDateTime = new DateTime(startingDate);
                DateTime endDateTime = new DateTime(calendar.getTimeInMillis()).plusDays(1);
                PeriodType type = PeriodType.yearMonthDay();

                Period p = new Period(startDateTime, endDateTime, type);
                int month = (p.getYears() * 12) + p.getMonths();
                int days = p.getDays();

                Log.d(TAG, "Adjust Monthly end date :  EndDate  Before: " + C2doUtilities.getDateWithFormate("MM/dd/yy", endDateTime.getMillis()) + " --- month : " + month + " --- days:" + days);
                DateTime endDateResult = startDateTime.plusMonths(month);
                if (days > 0) {
                    endDateResult = endDateResult.plusMonths(1);
                }
                endDateResult = endDateResult.minusDays(1);


                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(endDateResult.getMillis());

                calendar.setTimeInMillis(cal.getTimeInMillis());

                Log.d(TAG, "Adjust Monthly end date :  EndDate  After: " + C2doUtilities.getDateWithFormate("MM/dd/yy", calendar.getTimeInMillis()));
            }
        } else if (frequencySpinner.getSelectedItemPosition() == 2) {
            if (btnID == R.id.endDate) {
                // Rounds the end up to the day before a whole quarter: a 1 April start and a 15
                // August pick give 4 months, one quarter with one month left, so 6 months are
                // added and a day taken off, 30 September.
                DateTime startDateTime = new DateTime(startingDate);
                DateTime endDateTime = new DateTime(calendar.getTimeInMillis()).plusDays(1);
                PeriodType type = PeriodType.yearMonthDay();

                Period p = new Period(startDateTime, endDateTime, type);
                int month = (p.getYears() * 12) + p.getMonths();
                int days = p.getDays();
                double quarterNumbers = Math.floor(month / 3);
                int redidualMonth = month % 3;

                DateTime endDateResult = startDateTime.plusMonths((int) (quarterNumbers * 3));
                if (redidualMonth > 0 || days > 0) {
                    endDateResult = endDateResult.plusMonths(3);
                }
                endDateResult = endDateResult.minusDays(1);

                Log.d(TAG, "Adjust Quarterly end date :  EndDate  Before: " + C2doUtilities.getDateWithFormate("MM/dd/yy", endDateResult.getMillis()) + " --- quarterNumbers : " + quarterNumbers + " --- days:" + days);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(endDateResult.getMillis());
                calendar.setTimeInMillis(cal.getTimeInMillis());

                Log.d(TAG, "Adjust Quarterly end date :  EndDate  After: " + C2doUtilities.getDateWithFormate("MM/dd/yy", calendar.getTimeInMillis()));
            } else if (btnID == R.id.startDate) {
                // A quarterly start is rounded up to a quarter bound counted from the fiscal
                // start, with no day taken off: with a 1 January fiscal start, 10 February gives 1
                // month, so it becomes 1 April; picking 1 April gives 3 months 1 day and stays,
                // since days must exceed 1.
                DateTime startDateTime = new DateTime(fiscalStart);
                DateTime endDateTime = new DateTime(calendar.getTimeInMillis()).plusDays(1);
                PeriodType type = PeriodType.yearMonthDay();

                Period p = new Period(startDateTime, endDateTime, type);
                int month = (p.getYears() * 12) + p.getMonths();
                int days = p.getDays();
                double quarterNumbers = Math.floor(month / 3);
                int redidualMonth = month % 3;

                DateTime endDateResult = startDateTime.plusMonths((int) (quarterNumbers * 3));
                if (redidualMonth > 0 || days > 1) {
                    endDateResult = endDateResult.plusMonths(3);
                }

                Log.d(TAG, "Adjust Quarterly start date :  EndDate  Before: " + C2doUtilities.getDateWithFormate("MM/dd/yy", endDateResult.getMillis()) + " --- quarterNumbers : " + quarterNumbers + " --- days:" + days);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(endDateResult.getMillis());
                calendar.setTimeInMillis(cal.getTimeInMillis());

                Log.d(TAG, "Adjust Quarterly start date :  EndDate  After: " + C2doUtilities.getDateWithFormate("MM/dd/yy", calendar.getTimeInMillis()));
            }
        }
        return calendar;
    }

    /**
     * Shows a date picker inside an alert dialog with the day column hidden, and on platforms
     * before API 21 the year column too; OK stores the picked date in startingDate or endDate
     * without any period snapping.
     */
    public void showMonthDatePicker(final int btnID, final int textID) {

        if (myCalendar == null) {
            myCalendar = Calendar.getInstance();
        }

        if (btnID == R.id.startDate) {
            if (startingDate != null && startingDate != 0) {
                myCalendar.setTimeInMillis(startingDate);
            }
        }

        if (btnID == R.id.endDate) {
            if (endDate != null && endDate != 0) {
                myCalendar.setTimeInMillis(endDate);
            }
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (btnID == R.id.startDate) {
                    startingDate = myCalendar.getTimeInMillis();
                } else if (btnID == R.id.endDate) {
                    endDate = myCalendar.getTimeInMillis();
                }
                updateLabel(myCalendar.getTime(), android.R.attr.id, textID);
            }

        };

        View monthPicker = LayoutInflater.from(activity).inflate(R.layout.custom_date_picker, null);

        final DatePicker dp = (DatePicker) monthPicker.findViewById(R.id.date);

        dp.updateDate(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // A reflection failure is logged and the dialog still opens, with whichever columns were
        // already hidden.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later the day spinner is looked up by its system resource name; a
                // zero ID or a missing view leaves it visible.
                final int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = dp.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {

                // older versions: hide the day and year pickers through their private fields
                Field[] f = dp.getClass().getDeclaredFields();
                for (Field field : f) {
                    if (field.getName().equals("mDaySpinner") || field.getName().equals("mDayPicker")) {
                        field.setAccessible(true);
                        Object dayPicker = new Object();
                        dayPicker = field.get(dp);
                        ((View) dayPicker).setVisibility(View.GONE);
                    }

                    if (field.getName().equals("mYearSpinner") || field.getName().equals("mYearPicker")) {
                        field.setAccessible(true);
                        Object yearPicker = new Object();
                        yearPicker = field.get(dp);
                        ((View) yearPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("ERROR", "eroooooooooooooooooooooor" + e.getMessage());

        } catch (IllegalArgumentException e) {
            Log.e("ERROR", "eroooooooooooooooooooooor" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("ERROR", "eroooooooooooooooooooooor" + e.getMessage());
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(monthPicker);

        if (btnID == R.id.startDate) {
            alertDialogBuilder.setTitle(getResources().getString(R.string.SelectStartDate));
        } else {
            alertDialogBuilder.setTitle(getResources().getString(R.string.SelectEndDate));
        }
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The hidden day column still holds a value, so the stored date keeps the
                        // day it was opened with.
                        myCalendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                        if (btnID == R.id.startDate) {
                            startingDate = myCalendar.getTimeInMillis();
                        }

                        if (btnID == R.id.endDate) {
                            endDate = myCalendar.getTimeInMillis();
                        }

                        updateLabel(myCalendar.getTime(), btnID, textID);

                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Shows the given date in the text view with id endorstartID.
     */
    private void updateLabel(Date date, int btnID, int endorstartID) {
        // Two-digit day, month and year, day first.
        String myFormat = "dd/MM/yy";

        TextView action = (TextView) view.findViewById(endorstartID);
        action.setText(C2doUtilities.getDateWithFormate(myFormat, date));


        System.out.println("daaaaaaaaaaate data : " + C2doUtilities.getDateWithFormate(myFormat, date));

    }

    //----- Logic After WS ----
    private void openNext() {
        // Requires the host to be a C2DoMainActivity; any other host makes the cast throw
        // ClassCastException.
        dismissProgressDialog();
        ((C2DoMainActivity) getActivity()).clearBackStack();
    }


    //-------------------------------------------
    //---------- Broadcast Receivers ------------

    private class EditPPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is dismissed here and again inside openNext.
            dismissProgressDialog();
            Log.d(TAG, "onReceive " + intent.getAction());
            openNext();
        }

    }

    private class GetPPIDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // Replaces the held indicator with the one in the broadcast; if that is null, the
            // inputs keep their values while indicator becomes null.
            indicator = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
            if (indicator != null) {
                fillViewWithData();
            }
        }

    }

    private class CreatePPIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen once a created-indicator broadcast arrives; a broadcast sent while
            // paused is not received, since the receiver is unregistered then.
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            openNext();
        }

    }


}
