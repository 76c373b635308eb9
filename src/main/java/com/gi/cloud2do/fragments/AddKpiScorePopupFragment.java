/*
 * Dialog for entering one score for an Indicator: a value, a budget, a comment and a date chosen
 * from a date picker. The indicator arrives as a serialized argument from createInstance and is
 * read back in onCreate. Saving checks the date against the indicator's start and end. It asks for
 * confirmation when the date is earlier than the last score update, then shows a progress dialog
 * and starts the service call. The dialog stays open until an AddedIndicatorScore broadcast,
 * received between onResume and onPause, dismisses it.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class AddKpiScorePopupFragment extends BaseDialogFragment implements 
View.OnClickListener{

	private TextView dateTV;
	private EditText valueTV;
	private EditText budgetTV, commentTV;
	/**
	 * Chosen date in epoch milliseconds; null until the picker sets it, and save() refuses to send
	 * while it is null.
	 */
	private Long date;
	private Indicator indicator;
	private SendScoreReceiver sendScoreReceiver;
	private Activity activity;

	public static AddKpiScorePopupFragment createInstance(Indicator indicator){
		AddKpiScorePopupFragment fragment = new AddKpiScorePopupFragment();
		Bundle args = new Bundle(2);
		args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
		fragment.setArguments(args);
		return fragment;
	}
	
	public AddKpiScorePopupFragment() {
	}

	@Override
	public void onAttach(Context context) {
		// Kept for toasts, dialogs, the application object and receiver registration; the cast
		// requires the host Context to be an Activity.
		activity = (Activity) context;
		super.onAttach(context);
	}

	/**
	 * Called functions on view click events.
	 */
	@Override
	public void onClick(View view){
		switch(view.getId())  {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.save:
			save();
			break;
		case R.id.date:
			openDatePicker();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			// A color of 0 is fully transparent, so only the inflated layout's own background
			// shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
    	// Hides the keyboard when the dialog opens, drops the title bar and stops taps outside
    	// from closing it; setCancelable(true) in onCreateView still lets Back close it.
    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setStyle(STYLE_NORMAL, R.style.DialogStyle);

		if( getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")){
			indicator= (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
		}
	}

	/**
	 * The system calls this to get the DialogFragment's layout, regardless
	 * of whether it's being displayed as a dialog or an embedded fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enter_score_popup, container, false);

		// Make a custom dialog 
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		view.findViewById(R.id.date).setOnClickListener(this);
		
	
		dateTV = (TextView) view.findViewById(R.id.date_value);
		valueTV = (EditText) view.findViewById(R.id.value);
		budgetTV= (EditText) view.findViewById(R.id.budget);
		
		commentTV= (EditText) view.findViewById(R.id.comment);
		
		// Pressing the keyboard's Go action on the comment field acts like tapping Save, so it
		// runs the same validation.
		commentTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            if (actionId == EditorInfo.IME_ACTION_GO) {
		            	view.findViewById(R.id.save).performClick();
		                return true;
		            }
		            return false;
		        }
		    });		
		
		setCancelable(true);

		return view;

	}
	
	
	boolean isWithinRange(Date testDate, Date startDate, Date endDate) {
	   // Both bounds count as inside: a date that is neither before the start nor after the end is
	   // accepted, so a date equal to the end passes.
	   return !(testDate.before(startDate) || testDate.after(endDate))||testDate.equals(endDate)||testDate.equals(startDate);
	}
	
	/**
	 * Send score statistics data
	 */
	private void save(){

		Float value = null;
		Long budget = null;
		try {
			// Empty or non-numeric text leaves the value null and prints the stack trace; the null
			// is then passed on to the service as it is.
			value = Float.parseFloat(valueTV.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			budget = Long.parseLong(budgetTV.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(date == null){
			Toast.makeText(activity, getResources().getString(R.string.score_date_error), Toast.LENGTH_SHORT).show();
		}else if(indicator.getStartDate()!= null && indicator.getEndDate()!= null
				&&!isWithinRange(new Date(date), new Date (indicator.getStartDate()), new Date(indicator.getEndDate())))
			Toast.makeText(activity, getResources().getString(R.string.score_date_period_error), Toast.LENGTH_SHORT).show();
		else {
			// A date earlier than the last score update needs a Yes from the user before anything
			// is sent; otherwise the score is sent straight away.
			if(indicator.getLastScoreUpdated()!= null  && date < indicator.getLastScoreUpdated()){
				// Copied into final locals so the button listener can capture them.
				final Float val = value;
				final Long bVal = budget;
			new AlertDialog.Builder(activity)
			.setTitle(getResources().getString(R.string.Warning))
			.setMessage(getResources().getString(R.string.WarningUpdateScoreMSG))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) { 
			    	showProgressDialog();

					((C2doApplication) activity.getApplication()).getC2doService().startEnterScoreService(indicator.getIndicatorID(), indicator.getMonitoringByID(), val, bVal, date, commentTV.getText().toString());					
			    	
			    }
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) {

			        // Do nothing.
			    }
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}else{
			
			showProgressDialog();

			((C2doApplication) activity.getApplication()).getC2doService().startEnterScoreService(indicator.getIndicatorID(), indicator.getMonitoringByID(), value, budget, date, commentTV.getText().toString());
				
		
		
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregisterReceiver call in onPause, which expects this receiver to have
		// been registered.
		sendScoreReceiver= new SendScoreReceiver();
		C2doUtilities.registerAppReceiver(activity, sendScoreReceiver, new IntentFilter("com.gi.cloud2do.release.AddedIndicatorScore"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(sendScoreReceiver);

	}
	
	/**
	 * Show a {@link DatePickerDialog} to select the date for the score.
	 */
	private void openDatePicker() {

		// Starts at the current moment and only year, month and day are replaced, so the stored
		// millis keep the current time of day, which affects comparisons with the indicator's
		// start and end.
		final Calendar myCalendar = Calendar.getInstance();

		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Qualified because the local listener variable named date hides the field.
				AddKpiScorePopupFragment.this.date = myCalendar.getTimeInMillis();
				updateLabel(myCalendar.getTime());

			}
		};
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				activity, date, myCalendar.get(Calendar.YEAR),
				myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.getDatePicker().setCalendarViewShown(true);
		datePickerDialog.getDatePicker().setSpinnersShown(false);
		// The latest selectable day is one day after the current moment.
		long lastDayInMonth = new DateTime(System.currentTimeMillis()).plusDays(1).getMillis();
		datePickerDialog.getDatePicker().setMaxDate(lastDayInMonth);
		datePickerDialog.show();
	}

	/**
	 * Format the current date and set the date {@link TextView}.
	 * 
	 * @param date
	 *            - the date to set
	 */
	private void updateLabel(Date date) {

		// Pattern is day/month/two-digit year.
		String myFormat = "dd/MM/yy";
		dateTV.setText(C2doUtilities.getDateWithFormate(myFormat, date));

	}
	
	/**
	 * Broadcast receiver when adding indicator score to server finished
	 *
	 */
	private class SendScoreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Any broadcast with this action closes the dialog; the intent's contents are not
			// checked.
			dismiss();
		}
	}
}
