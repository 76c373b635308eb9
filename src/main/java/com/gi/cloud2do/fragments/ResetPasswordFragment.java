/*
 * Lets the user change their password. submit checks the current password, a new one and its
 * confirmation, and if all pass it hides the keyboard, shows a progress dialog and asks the
 * application's service to reset the password. Both the reset button (through onClick) and the Go
 * action on the confirmation field lead to submit. ResetPasswordReceiver is registered in onResume
 * and unregistered in onPause. It handles the completion broadcast by closing the dialog, clearing
 * all three fields and navigating back.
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

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Recreated on each onResume and passed to unregisterReceiver in onPause, so the two calls
     * must stay paired.
     */
    private ResetPasswordReceiver resetPasswordReceiver;

    Button submitButton;

    EditText confirmPassword;
    EditText oldPassword;
    EditText newPassword;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);

        confirmPassword = (EditText) v.findViewById(R.id.confirmPassword);
        oldPassword = (EditText) v.findViewById(R.id.currentPassword);
        newPassword = (EditText) v.findViewById(R.id.newPassword);

        // The Go key calls submit directly rather than clicking the button, and returning true
        // consumes the action.
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    submit();

                    return true;
                }
                return false;
            }
        });

        submitButton = (Button) v.findViewById(R.id.reset);
        submitButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.reset:
            submit();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resetPasswordReceiver = new ResetPasswordReceiver();
        // The filter matches only the reset-done action, so the receiver ignores every other
        // broadcast.
        C2doUtilities.registerAppReceiver(activity, resetPasswordReceiver, new IntentFilter("com.starthouse.strike.action.hadResetPassword"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        activity.unregisterReceiver(resetPasswordReceiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The nested checks are evaluated from the outside in, each with its own long toast. For
     * example, an empty current password shows register_password_error no matter what the other
     * fields hold. A current password with new "abc12" fails the length check before the
     * confirmation is read.
     */
    private void submit()
    {

        String oldPas = oldPassword.getText().toString();
        String newPas = newPassword.getText().toString();
        String confirmPas = confirmPassword.getText().toString();

        if (oldPas != null && !"".equals(oldPas))
        {

            if (newPas != null && !"".equals(newPas))
            {
                // Same six-character minimum as registration: a length of 5 is rejected and a
                // length of 6 goes on.
                if (newPas.length() < 6)
                {
                    Toast.makeText(activity, getResources().getString(R.string.new_password_error_length), Toast.LENGTH_LONG).show();
                    return;
                }
                if (confirmPas != null && !"".equals(confirmPas))
                {
                    // Exact, case-sensitive match between the new password and its confirmation.
                    if (newPas.equals(confirmPas))
                    {

                        // The keyboard is hidden and the dialog shown before the request starts,
                        // so the user cannot edit while it is pending.
                        hideSoftKeyboard();
                        showProgressDialog();
                        ((C2doApplication) activity.getApplication()).getC2doService().startResetPasswordService(oldPas, newPas);

                    }
                    else
                        Toast.makeText(activity, getResources().getString(R.string.confirm_and_new_password_error), Toast.LENGTH_LONG)
                                        .show();
                }
                else
                    Toast.makeText(activity, getResources().getString(R.string.confirm_password_error), Toast.LENGTH_LONG).show();

            }
            else
                Toast.makeText(activity, getResources().getString(R.string.new_password_error), Toast.LENGTH_LONG).show();

        }
        else

            Toast.makeText(activity, getResources().getString(R.string.register_password_error), Toast.LENGTH_LONG).show();

    }

    private class ResetPasswordReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive forgetpassword : " + intent.getAction());
            // Guards against a dialog that was never created or is already closed, before
            // dismissing it.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Clears the entered passwords so they do not remain in the fields when the screen is
            // left.
            newPassword.setText("");
            oldPassword.setText("");
            confirmPassword.setText("");
            // Leaves the screen through the activity's back handling once the reset is confirmed.
            activity.onBackPressed();

        }

    }

}
