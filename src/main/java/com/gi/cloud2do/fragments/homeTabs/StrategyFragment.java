/*
 * Strategy screen with three buttons. Perspectives swaps the parent's home content area for the
 * objectives screen, while mission and vision open a popup with that text and the company logo.
 * Company settings are first read from the current user in onCreate. Each resume then registers a
 * receiver and asks the service for fresh settings, and the broadcast reply replaces them; the
 * receiver is unregistered again on pause.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.MissionVissionPopupFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanySettings;
import com.gi.cloud2do.ws.UserNotFoundException;

public class StrategyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A new receiver is made on each resume, and onPause unregisters that same instance.
     */
    private GetCompanySettingsReceiver getCompanySettingsReceiver;
    /**
     * Stays null when no current user is found; mission and vision clicks do nothing until a
     * settings broadcast arrives.
     */
    private CompanySettings companySettings;

    @Override
    public void onClick( View v ) {
        switch (v.getId()){
            case  R.id.prespectives :
                MyObjectivesFragment pInstance = MyObjectivesFragment.createInstance();
                // Uses the parent's child fragment manager, so this fragment must be nested inside
                // a parent that has the home_content container.
                this.getParentFragment().getChildFragmentManager().beginTransaction()
                        .replace(R.id.home_content, pInstance)
                        .commit();
                break;
            case R.id.mission :
                // The popup opens only when the settings and the mission text both exist;
                // otherwise the click is ignored.
                if(companySettings!=null&&companySettings.getMission()!=null) {
                    MissionVissionPopupFragment popupFragment = MissionVissionPopupFragment.createInstance(companySettings.getMission(), companySettings.getCompanyLogo());
                    popupFragment.show(getActivity().getSupportFragmentManager(), MissionVissionPopupFragment.class.getName());
                }
                break;
            case R.id.vission :
                if(companySettings!=null&&companySettings.getVision()!=null) {
                    MissionVissionPopupFragment popupFragment = MissionVissionPopupFragment.createInstance(companySettings.getVision(), companySettings.getCompanyLogo());
                    popupFragment.show(getActivity().getSupportFragmentManager(), MissionVissionPopupFragment.class.getName());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        activity.unregisterReceiver(getCompanySettingsReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        getCompanySettingsReceiver = new  GetCompanySettingsReceiver();
        // The receiver is registered before the request starts, so the reply broadcast cannot
        // arrive while nothing is listening.
        C2doUtilities.registerAppReceiver(activity, getCompanySettingsReceiver, new IntentFilter("com.gi.cloud2do.release.action.RequestedCompanyConfiguration"));
        ((C2doApplication)activity.getApplication()).getC2doService().startGetCompanySettings(false);
    }
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // A missing user is logged and leaves the settings null instead of failing creation.
        try {
            companySettings = ((C2doApplication)activity.getApplication()).getC2doService().getCurrentUser().getCompanySettings();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_strategy, container, false);
        v.findViewById(R.id.prespectives).setOnClickListener(this);
        v.findViewById(R.id.vission).setOnClickListener(this);
        v.findViewById(R.id.mission).setOnClickListener(this);
        return v;
    }
    @Override
    public void init() {
        super.init();
        screenTitleID = R.string.Stragtegy;
    }

    /**
     * init sets the screen title before the fragment is added.
     */
    public static StrategyFragment createInstance(){
        StrategyFragment errorFragment = new StrategyFragment();
        errorFragment.init();
        return errorFragment;
    }

    private class GetCompanySettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent ) {
            Log.d(TAG, "onReceivessssssssssss xxxxxxxxxxxxxxxxxxxxxxx" + intent.getAction());

            dismissProgressDialog();

            // Overwrites the settings with the broadcast's extra, so later clicks use the newest
            // mission, vision and logo.
            companySettings = (CompanySettings) intent.getExtras().get("com.gi.cloud2do.extras.CompanySettings");

        }
    }
}
