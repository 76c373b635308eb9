/*
 * Shows the entry screen of the sign-in flow, whose two buttons lead to registration and login.
 * Each choice replaces the auth container content and pushes a back stack entry named after the
 * target class, so Back returns to this screen.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;
import com.gi.cloud2do.customview.SpeedometerView;

public class IntroFragment extends Fragment implements View.OnClickListener {

    private SpeedometerView speedometer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.getStarted).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both cases build a new fragment on every click and add to the back stack before
            // replacing, so pressing Back pops the login or registration screen.
            case R.id.getStarted:
                RegistrationFragment fragmentR = new RegistrationFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(RegistrationFragment.class.getName())
                        .replace(R.id.content_frame_auth, fragmentR).commit();
                break;
            case R.id.login:
                LoginFragment fragment = new LoginFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(LoginFragment.class.getName())
                        .replace(R.id.content_frame_auth, fragment).commit();
                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
