/*
 * Base for the authentication screens. It holds a shared progress dialog, routes to the next
 * screen after login and reacts to error broadcasts. onAttach captures the host activity, and
 * onCreate then builds the dialog with it. Between onResume and onPause an inner receiver
 * dismisses the dialog and shows any error message as a toast or as a dialog fragment.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.model.Companies;

public class BaseRegistrationFragment extends Fragment {

    public static final String TAG = BaseRegistrationFragment.class.getName();
    /**
     * Set only when the attached context is an Activity; otherwise it stays null, and onCreate,
     * goToHome and the receiver registration all use it.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    private ErrorReceiver errorReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /*
    Dismiss the progress dialog and show the success screen
     */
    public void authenticationSuccess() {
        progressDialog.dismiss();
        SuccessFragment successFragment = new SuccessFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_auth, successFragment).commit();
    }

    /*
    Check is it multicompany and navigate to accordingly fragments
     */
    public void goToHome(Companies companies) {
        // More than one company leads to company selection. Zero or one company goes straight to
        // the main activity, and this host finishes so back does not return to login.
        if (companies.getCompanies().size() > 1) {
            SelectCompanyFragment selectCompanyFragment = new SelectCompanyFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_auth, selectCompanyFragment).commit();
        } else {
            final Intent intent = new Intent(activity, C2DoMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Built here rather than when the field is declared because it needs the activity captured
        // in onAttach, which runs before onCreate.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.LoadingData));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is registered on each resume and removed in onPause, so errors are
        // handled only while the fragment is in the foreground.
        errorReceiver = new ErrorReceiver();
        C2doUtilities.registerAppReceiver(activity, errorReceiver, new IntentFilter("com.starthouse.strike.action.ShowErrorDialog"));
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(errorReceiver);
    }

    private class ErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            Log.d(TAG, "base registration onReceive ErrorReceiver" + intent.getAction());

            String errorMessage;
            progressDialog.dismiss();
            if (intent.hasExtra("com.gi.cloud2do.extras.ErrorMessageID")) {
                errorMessage = getResources().getString(intent.getIntExtra("com.gi.cloud2do.extras.ErrorMessageID", R.string.app_name));
            } else {
                errorMessage = intent.getStringExtra("com.gi.cloud2do.extras.ErrorMessage");
            }
            // True only for a non-null, non-empty message; with no usable message the dialog is
            // still dismissed but nothing is shown.
            boolean result = errorMessage != null && !errorMessage.equals("");
            Log.e(TAG, " error message from error receiver " + errorMessage + " -- boolean : " + result + " -- " + (errorMessage != null ? "not null --- " + !errorMessage.equals("") +
                    " -- " + !errorMessage.matches(".*\\w.*") : "null"));
            int responseCode = intent.getIntExtra("com.gi.cloud2do.extras.ResponseCode", 0);

            if (result) {
                // A 20-character message with response code 500 becomes a toast. The same message
                // with the unauthorized code, or any message of 50 or more characters, opens the
                // dialog fragment instead.
                if (errorMessage.length() < 50 && responseCode != ApplicationException.UNAUTHORIZED_ERROR_CODE)
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                else
                    WhatCanIDoFragment.createInstance(errorMessage).show(getActivity().getSupportFragmentManager(), "show what can we do");
            }

        }
    }

}
