/*
 * A fragment that only inflates the tabs layout and returns it unattached, with no behaviour of
 * its own.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;

public class TabFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.tabs, container, false);
        return view;
    }
}
