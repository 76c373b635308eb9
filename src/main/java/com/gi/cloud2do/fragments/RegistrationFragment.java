/*
 * Collects an email address, a password with its confirmation and a terms checkbox, checks them in
 * a fixed order, and asks the application's service to register the account. onCreateView wires
 * the submit button, the terms and policy links and the keyboard Go action to onClick, which sends
 * submit presses to submit(). submit stops at the first failing check with a short toast. Only
 * when every check passes does it start the register service and show the inherited progress
 * dialog. A receiver added in onResume and removed in onPause waits for the registered broadcast,
 * then dismisses the dialog and calls the inherited authenticationSuccess.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.log.Log;

public class RegistrationFragment extends BaseRegistrationFragment implements View.OnClickListener
{

    private Button submit;
    private EditText password;
    private EditText passwordConfirmation;
    private EditText email;
    private CheckBox privacyPolicyCB;

    /**
     * A new instance is created on every onResume, and onPause must unregister that same instance,
     * so this field carries it between the two calls.
     */
    private RegisterReceiver registerReceiver;

    @Override
    public void onClick(View v)
    {

        // Only the submit, terms and policy views are given this listener in onCreateView, so
        // these are the only ids that reach the switch.
        switch (v.getId())
        {
        case R.id.submit:

            submit();
            break;
        case R.id.terms:
            // Opens the terms page in whatever app handles ACTION_VIEW; the page path comes from a
            // string resource appended to a fixed base address.
            Intent intentTerm = new Intent(Intent.ACTION_VIEW);
            intentTerm.setData(Uri.parse("http://www.tasks.example/webapp/" + getResources().getString(R.string.TERMS_URL)));
            startActivity(intentTerm);
            break;
        case R.id.policy:
            Intent intentPrivacy = new Intent(Intent.ACTION_VIEW);
            intentPrivacy.setData(Uri.parse("http://www.tasks.example/webapp/" + getResources().getString(R.string.POLICY_URL)));
            startActivity(intentPrivacy);
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(com.gi.cloud2do.R.layout.fragment_registration, container, false);

        privacyPolicyCB = (CheckBox) v.findViewById(com.gi.cloud2do.R.id.termsAndPrivacy);
        password = (EditText) v.findViewById(com.gi.cloud2do.R.id.password);
        passwordConfirmation = (EditText) v.findViewById(com.gi.cloud2do.R.id.confirmPassword);
        email = (EditText) v.findViewById(com.gi.cloud2do.R.id.email);
        submit = (Button) v.findViewById(R.id.submit);
        // Lets the Go key on the last field submit the form. performClick goes through onClick, so
        // the keyboard and the button take the same path, and returning true marks the action as
        // handled.
        passwordConfirmation.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    submit.performClick();
                    return true;
                }
                return false;
            }
        });
        submit.setOnClickListener(this);
        v.findViewById(R.id.terms).setOnClickListener(this);
        v.findViewById(R.id.policy).setOnClickListener(this);
        return v;
    }

    /**
     * Each check returns at its first failure with its own toast. For example, the password
     * "abc12" passes the empty check but stops at the length check, while "abc123" goes on to the
     * confirmation checks.
     */
    private void submit()
    {
        String user = email.getText().toString();

        if (user.length() == 0)
        {
            Toast.makeText(activity, getResources().getString(R.string.register_empty_email_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached for a non-empty address; the format rule lives in
        // C2doUtilities.isValidEmail.
        if (!C2doUtilities.isValidEmail(user))
        {
            Toast.makeText(activity, getResources().getString(R.string.register_email_error), Toast.LENGTH_SHORT).show();
            return;
        }

        String pw = password.getText().toString();

        if (pw.length() == 0)
        {
            Toast.makeText(activity, getResources().getString(R.string.register_password_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Six characters is the minimum: a length of 5 shows the length error and a length of 6
        // passes.
        if (pw.length() < 6)
        {
            Toast.makeText(activity, getResources().getString(R.string.register_password_error_length), Toast.LENGTH_SHORT).show();
            return;
        }

        String confirm = passwordConfirmation.getText().toString();
        if (confirm.length() == 0)
        {
            Toast.makeText(activity, getResources().getString(R.string.passwordConfirmationError), Toast.LENGTH_SHORT).show();
            return;
        }
        // An exact, case-sensitive comparison, so "Secret1" and "secret1" count as a mismatch.
        if (!pw.equals(confirm))
        {
            Toast.makeText(activity, getResources().getString(R.string.passwordConfirmationNotMatchError), Toast.LENGTH_SHORT).show();
            return;
        }
        // The terms checkbox is checked last, so a user sees any field errors before the terms
        // error.
        if (!privacyPolicyCB.isChecked())
        {
            Toast.makeText(activity, getResources().getString(R.string.TermsError), Toast.LENGTH_SHORT).show();
            return;
        }

        ((C2doApplication) activity.getApplication()).getC2doService().startRegisterService("C2Do", "", user, user, pw);
        // The dialog is shown after the request starts and is dismissed in RegisterReceiver when
        // the registered broadcast arrives.
        progressDialog.show();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        registerReceiver = new RegisterReceiver();
        // Registered through C2doUtilities for the registered action only, so a broadcast sent
        // while the fragment is paused is not delivered here.
        C2doUtilities.registerAppReceiver(activity, registerReceiver, new IntentFilter("com.gi.cloud2do.release.action.Registered"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        activity.unregisterReceiver(registerReceiver);
    }

    private class RegisterReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive " + intent.getAction());
            // Any broadcast matching the filter is treated as success: the dialog closes and
            // authenticationSuccess runs, and the intent's extras are not inspected.
            progressDialog.dismiss();
            authenticationSuccess();

        }
    }

}
