/*
 * Asks the service to send a password-reset request for an entered email address, then leaves the
 * screen when the result broadcast arrives. Pressing the button or the keyboard's Go action both
 * call submit. submit checks the address, shows the progress dialog and starts the request. The
 * receiver is registered in onResume and removed in onPause, so it only gets a result while the
 * screen is showing.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;

public class ForgetPasswordFragment extends BaseRegistrationFragment implements View.OnClickListener
{
	Button submitButton;
	EditText emailTV;
	private ForgetPasswordReceiver forgetPasswordReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.forget_password_fragment, container, false);
		
		emailTV = ((EditText) view.findViewById(R.id.email));
		emailTV.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Go action is consumed; returning false for other actions leaves them to
				// the default handling.
				if( actionId == EditorInfo.IME_ACTION_GO )
				{
					submit();
					return true;
				}
				return false;
			}
		});
		submitButton = ((Button) view.findViewById(R.id.forgetPassword));
		submitButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.forgetPassword:
				submit();
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		forgetPasswordReceiver = new ForgetPasswordReceiver();
		IntentFilter intentFilter = new IntentFilter("com.starthouse.strike.action.ForgotPassword");
		C2doUtilities.registerAppReceiver(activity, forgetPasswordReceiver, intentFilter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		activity.unregisterReceiver(forgetPasswordReceiver);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void submit()
	{
		String email = emailTV.getText().toString();
		// An invalid address only shows a toast; no request is sent and the progress dialog is not
		// shown.
		if( !C2doUtilities.isValidEmail(email) )
		{
			Toast.makeText(activity, "Please enter valid email", Toast.LENGTH_LONG).show();
		}
		else
		{
			progressDialog.show();
			((C2doApplication) activity.getApplication()).getC2doService().forgetPassword(email);
		}
	}
	
	private class ForgetPasswordReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "onReceive forgetpassword : " + intent.getAction());
			// Any broadcast with this action counts as completion; the intent's extras are not
			// read, so success and failure take the same path.
			if( progressDialog != null && progressDialog.isShowing() )
			{
				progressDialog.dismiss();
			}
			
			emailTV.setText("");
			// Clears the field, then goes back as if the back key were pressed, leaving this
			// fragment.
			activity.onBackPressed();
		}
	}
}
