/*
 * Base dialog fragment that keeps the attached Activity, a reusable progress dialog and a receiver
 * for error broadcasts. onAttach stores the activity that later callbacks use. onResume registers
 * the error receiver, and onPause unregisters it, closes any progress dialog and rebuilds the
 * options menu. The receiver closes progress, calls the onErrorOccured hook and toasts a message
 * if it has one. onSubKpiSelected either requests a complex indicator's sub-indicators or opens
 * the score-entry or history screen.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;

public class BaseDialogFragment extends DialogFragment 
{  
 public static final String TAG = BaseDialogFragment.class.getName(); 
 /**
  * Static, so shared by every instance. This class only sets it to false, in onStart and
  * onCreateView.
  */
 public static boolean isHomeGridFragment;
 public Activity activity; 
 public ProgressDialog progressDialog;
 public ErrorReceiver errorReceiver;
 
 @Override
 public void onStart()
 {
  super.onStart();
  
  isHomeGridFragment = false; 
 }
 
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
	isHomeGridFragment = false;
	
	return super.onCreateView(inflater, container, savedInstanceState) ;
 }
 
 @Override
 public void onAttach(Context context)
 {
  super.onAttach(context);
  // Only an Activity context is stored; onCreate, the dialogs and the receiver all use this field.
  if(context instanceof Activity)
  {
   activity =  (Activity) context;
  }
  
 }
 
 @Override
 public void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  // Resize mode shrinks the window for the soft keyboard instead of letting it cover inputs.
  activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    
  
 }
 
 /**
  * A null complex flag counts as not complex. A complex indicator triggers a service request
  * instead of any navigation here.
  */
 public void onSubKpiSelected(Indicator indicator, boolean history)
	{
		// If the indicator is complex we need to get the tree .
		if(indicator.getComplex() != null && indicator.getComplex()){
			showProgressDialog();
			((C2doApplication)activity.getApplication()).getC2doService().startGetComplexIndicatorSubIndicators(indicator);
		}else{
			
				// Nothing opens unless the update-authorization check passes.
				if(C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)){
				Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag(ComplexKpiSubIndicatorsPopupFragment.class.getName());
				// An open sub-indicator popup found by its tag is dismissed, so the new screen is
				// not left beneath it.
				if (frag != null && frag instanceof ComplexKpiSubIndicatorsPopupFragment) {
					 ((ComplexKpiSubIndicatorsPopupFragment) frag).dismiss();
				}

				// The screen is added rather than replaced and put on the back stack, so Back
				// returns to the screen beneath.
				if(history){
					((C2DoMainActivity)getActivity()).getSupportFragmentManager().beginTransaction()
							.add(R.id.content_frame, KPIScoreHistoryFragment.createInstance(indicator))
							.addToBackStack(KPIScoreHistoryFragment.class.getName()).commit();
						
					
				}
				else{
					
					((C2DoMainActivity)getActivity()).getSupportFragmentManager().beginTransaction()
						.add(R.id.content_frame, EnterKPIScoreFragment.createInstance(indicator))
						.addToBackStack(EnterKPIScoreFragment.class.getName()).commit();
					
				}
				
			}
		}
		
	}
 
 @Override
 public void onResume()
 {
  super.onResume();
  
  // A fresh receiver each resume pairs with the unregister call in onPause.
  errorReceiver = new ErrorReceiver();
  C2doUtilities.registerAppReceiver(activity, errorReceiver, new IntentFilter("com.starthouse.strike.action.ShowErrorDialog"));
 
 }
 

 
 @Override
 public void onPause()
 {
  super.onPause();
  
  // The progress dialog is closed on pause so it does not outlive the visible screen.
  if(progressDialog!=null && progressDialog.isShowing())
  {
   progressDialog.dismiss();
  }
  
  
   activity.unregisterReceiver(errorReceiver);
   activity.invalidateOptionsMenu();
 
 }

 public void hideSoftKeyboard(){
 	Log.d(TAG, "hideSoftKeyboardhideSoftKeyboard :  base dialog fragment");
	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	 // The keyboard is hidden only when some view has focus, using that view's window token.
	 if (activity != null && activity.getCurrentFocus() != null) {
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
 }
 
 public void showProgressDialog()
 {
  // The dialog is created lazily once and reused. It is cancelable, so Back can close it.
  if(progressDialog ==null)
  {
   progressDialog = new ProgressDialog(activity);
   progressDialog.setTitle(getResources().getString(R.string.processing));
   progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
   progressDialog.setCancelable(true);
   progressDialog.setIndeterminate(true);

  }
  // Showing only when hidden keeps repeated calls from stacking dialogs.
  if(progressDialog!=null && !progressDialog.isShowing())
  {
   progressDialog.show();
  }
  
 
 }
 
 protected void dismissProgressDialog()
 {
  if(progressDialog!=null && progressDialog.isShowing())
  {
   progressDialog.dismiss();
  }
  
 
 }
 
 /**
  * Empty hook that subclasses override to react to an error broadcast.
  */
 protected void onErrorOccured() {
	
	}
	
	
 
 private class ErrorReceiver extends BroadcastReceiver
 {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "base dialog fragment onReceive ErrorReceiver"+intent.getAction());
  if(progressDialog!=null && progressDialog.isShowing())
   progressDialog.dismiss();
  
  // Runs before the message is built, so subclass state changes first.
  onErrorOccured();
  String errorMsg = "";
  // A resource id takes priority over a plain string. The app_name default is used only if the id
  // extra is not an int.
  if(intent.hasExtra("com.gi.cloud2do.extras.ErrorMessageID"))
  {
   errorMsg = BaseDialogFragment.this.getResources().getString(intent.getIntExtra("com.gi.cloud2do.extras.ErrorMessageID",R.string.app_name));
  }
  else
  {
   errorMsg = intent.getStringExtra("com.gi.cloud2do.extras.ErrorMessage");
  }
  // A null or empty message is only logged, with no toast.
  boolean showMessage = false;
  if(errorMsg!=null && !errorMsg.equals(""))
   showMessage = true;
  Log.e(TAG, " error message from error receiver "+errorMsg+" -- boolean : "+showMessage);
  if(showMessage)
  Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
 }


}
