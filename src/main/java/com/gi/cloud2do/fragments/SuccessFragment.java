package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;

/**
 * Shown in the authentication screen after a successful registration. Registration does not log
 * the user in, so its button leads to the login screen.
 */
public class SuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_success, container, false);
        v.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame_auth, new LoginFragment()).commit();
            }
        });
        return v;
    }
}
