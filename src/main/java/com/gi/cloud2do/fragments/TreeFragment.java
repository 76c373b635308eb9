/*
 * An intro screen whose login and get-started buttons replace the host's content frame with a new
 * LoginFragment or RegistrationFragment. Each transaction goes on the back stack under the
 * target's class name, so back returns to this screen.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;
import com.gi.cloud2do.customview.SpeedometerView;

public class TreeFragment extends Fragment implements View.OnClickListener
{
    private SpeedometerView speedometer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);
        // Both buttons share this fragment's onClick, which picks the destination by view id.
        v.findViewById(R.id.login).setOnClickListener(this);
        v.findViewById(R.id.getStarted).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.login:
            LoginFragment login = new LoginFragment();
            // replace takes this fragment out of content_frame, and addToBackStack lets back
            // restore it. The host activity must contain a content_frame view.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(LoginFragment.class.getName())
                            .replace(R.id.content_frame, login).commit();
            break;
        case R.id.getStarted:
            RegistrationFragment fragment = new RegistrationFragment();
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(RegistrationFragment.class.getName())
                            .replace(R.id.content_frame, fragment).commit();
            break;
        default:
            break;
        }
    }


}
