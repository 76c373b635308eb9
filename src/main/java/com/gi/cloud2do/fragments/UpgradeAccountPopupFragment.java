package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.R;

/**
 * Popup telling a free account that the feature it tried needs an upgraded account. One instance
 * is kept by BaseFragment and C2DoMainActivity and shown again when needed.
 */
public class UpgradeAccountPopupFragment extends PopupDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, R.layout.upgrade_account_popup, container);
    }
}
