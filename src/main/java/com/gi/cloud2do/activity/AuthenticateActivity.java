/*
 * Shows the sign-in screen, choosing between the login form and the company picker from the stored
 * user state, and lets the user flip the interface between English and Arabic by restarting itself
 * with the new locale applied.
 */
package com.gi.cloud2do.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.fragments.LoginFragment;
import com.gi.cloud2do.fragments.SelectCompanyFragment;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.Language;
import com.gi.cloud2do.ws.UserNotFoundException;

public class AuthenticateActivity extends FragmentActivity {

    private static final String TAG = AuthenticateActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are updated before setContentView so the layout inflates in the saved
        // language.
        LocaleHelper.updateResources(this, LocaleHelper.getLanguage(this));
        setContentView(R.layout.activity_authenticate);

        Button language = (Button) findViewById(R.id.language);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedLocale = null;

                // Any saved language other than en switches to English, and only en switches to
                // Arabic, so repeated taps alternate between the two.
                if (!"en".equals(LocaleHelper.getLanguage(AuthenticateActivity.this))) {
                    selectedLocale = Language.ENGLISH.getLocale();
                } else {
                    selectedLocale = Language.ARABIC.getLocale();
                }

                LocaleHelper.setLocale(AuthenticateActivity.this, selectedLocale);
                if (selectedLocale != null) {
                    LocaleHelper.updateResources(AuthenticateActivity.this, selectedLocale);
                    restartActivity();
                }

            }
        });

        boolean showLoginScreen = true;
        try {
            User user = ((C2doApplication) getApplication()).getC2doService().getCurrentUser();
            // The company picker appears only for a user who is logged in and has not selected a
            // company; a selected company or a logged-out user leads to the login form.
            if (user.isCompanySelected() || !user.isLoggedIn()) {
                showLoginScreen = true;
            } else {
                showLoginScreen = false;
            }
        } catch (UserNotFoundException e) {
            // When no current user exists, showLoginScreen keeps its initial true, so the login
            // form is shown.
            e.printStackTrace();
        }

        Fragment fragment = showLoginScreen ? new LoginFragment() : new SelectCompanyFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame_auth, fragment)
                .commit();
    }


    /**
     * A fresh instance is started before this one finishes, so onCreate runs again and reads the
     * new language.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, AuthenticateActivity.class);
        startActivity(intent);
        finish();
    }
}
