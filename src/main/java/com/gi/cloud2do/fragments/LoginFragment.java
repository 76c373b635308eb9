/*
 * Lets a user log in, or leave this screen for registration, password recovery or an external web
 * page. submit() checks that both fields are non-empty, asks the application's service to log in
 * and shows the progress dialog. The login result comes back as a broadcast to LoginReceiver,
 * which is registered in onResume and unregistered in onPause, so results are only handled while
 * the screen is in front. The receiver then hides the keyboard, closes the dialog and passes the
 * received companies to goToHome.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Companies;

public class LoginFragment extends BaseRegistrationFragment implements View.OnClickListener {

    /**
     * A new instance is made on every resume, and onPause unregisters that same instance.
     */
    private LoginReceiver loginReceiver;
    private EditText userName, password;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getStarted:
                RegistrationFragment registrationFragment = new RegistrationFragment();
                // Added to the back stack, so Back returns to this login screen.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(RegistrationFragment.class.getName()).replace(R.id.content_frame_auth, registrationFragment).commit();


                break;

            case R.id.cloud2Do:
                String cloudURL = getResources().getString(R.string.PoweredByMail);
                String url = "http://www." + cloudURL;
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
                break;

            case R.id.submit:
                submit();
                break;

            case R.id.forgetPassword:
                ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
                // Also kept on the back stack, so Back from password recovery comes back here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_auth, forgetPasswordFragment).addToBackStack(ForgetPasswordFragment.class.getName()).commit();


                break;


        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginReceiver = new LoginReceiver();
        // Listens for the broadcast that the login service sends when it finishes.
        C2doUtilities.registerAppReceiver(activity, loginReceiver, new IntentFilter("com.gi.cloud2do.release.action.LoggedIn"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a login that finishes while paused is not
        // delivered here.
        activity.unregisterReceiver(loginReceiver);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        rootView.findViewById(R.id.getStarted).setOnClickListener(this);
        rootView.findViewById(R.id.cloud2Do).setOnClickListener(this);
        rootView.findViewById(R.id.forgetPassword).setOnClickListener(this);
        userName = (EditText) rootView.findViewById(R.id.userName);
        password = (EditText) rootView.findViewById(R.id.password);
        // Pressing Go on the password keyboard clicks Submit, and returning true marks the key
        // event as consumed.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handeled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    rootView.findViewById(R.id.submit).performClick();
                    handeled = true;
                }
                return handeled;
            }
        });
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        return rootView;

    }

    /**
     * Only length is checked, not whitespace, so "  " passes. An empty user name is reported
     * first: user "a" with an empty password shows only the password toast and makes no service
     * call.
     */
    private void submit() {

        String user = userName.getText().toString();
        if (user.length() == 0) {
            Toast.makeText(activity, getResources().getString(R.string.register_user_name_error), Toast.LENGTH_SHORT).show();
            return;
        }

        String pass = password.getText().toString();
        if (pass.length() == 0) {
            Toast.makeText(activity, getResources().getString(R.string.register_password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        C2doApplication application = (C2doApplication) activity.getApplication();
        application.getC2doService().startLoginService(user, pass);
        // Stays open until LoginReceiver dismisses it.
        progressDialog.show();
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            hideSoftKeyboard();
            // getSerializableExtra yields null if the broadcast carries no companies, and that
            // null is handed on to goToHome.
            Companies companies = (Companies) intent.getSerializableExtra("com.gi.cloud2do.extras.Companies");
            progressDialog.dismiss();

            goToHome(companies);
        }
    }

    public void hideSoftKeyboard() {
        Log.d(TAG, "hideSoftKeyboardhideSoftKeyboard :  base reg fragment");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the token of the focused view's window, so nothing happens when no view has
        // focus.
        if (activity != null && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

}
