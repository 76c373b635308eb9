/*
 * Shows the companies attached to the current user in a spinner. On the login button it copies the
 * chosen company's details onto the user and hands the user to the application's service, then
 * restarts the main activity. Each onResume shows a progress dialog, registers ListCompanyReceiver
 * and asks the service to refresh the company list. The receiver then calls fillCompanies, which
 * loads the user and its companies from the service into the spinner's adapter, and dismisses the
 * dialog. submit reads the user field that fillCompanies sets, so it relies on a list broadcast
 * having arrived first.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Companies;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.User;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyFragment extends BaseFragment
{
    /**
     * Spinner showing one entry per company of the current user.
     */
    private Spinner frequencySpinner;

    User user;
    ListCompanyReceiver listCompanyReceiver;

    /**
     * The spinner adapter's backing list. fillCompanies replaces it with the user's own list
     * rather than filling it in place.
     */
    List<CompanyDetails> frequencies = new ArrayList<CompanyDetails>();

    @Override
    public void init()
    {

        super.init();
        // Sets the inherited screen title id to the SelectCompany string.
        screenTitleID = R.string.SelectCompany;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The receiver is registered before the refresh is requested, so a fast reply broadcast is
        // not missed while the dialog is up.
        showProgressDialog();
        listCompanyReceiver = new ListCompanyReceiver();
        C2doUtilities.registerAppReceiver(activity, listCompanyReceiver, new IntentFilter("com.gi.cloud2do.release.action.UpdatedComanyList"));
        ((C2doApplication) getActivity().getApplication()).getC2doService().updateCompanyList();

        // Only applies when the host is C2DoMainActivity; other hosts skip the menu selection.
        if (getActivity() instanceof C2DoMainActivity)
            ((C2DoMainActivity) getActivity()).setSelectedItem(9);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        activity.unregisterReceiver(listCompanyReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_select_company, container, false);
        v.findViewById(R.id.login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submit();
            }
        });
        frequencySpinner = (Spinner) v.findViewById(R.id.company);
        return v;
    }

    private void fillCompanies()
    {
        // The list is cleared first, so if the lookup below throws, the spinner is given an empty
        // list.
        frequencies.clear();
        try
        {
            user = ((C2doApplication) getActivity().getApplication()).getC2doService().getCurrentUser();
            frequencies = user.getCompanies();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If the fragment has been detached, getActivity is null. The lookup above then throws
        // into the catch, and this return skips building the adapter.
        if (getActivity() == null)
            return;
        // ArrayAdapter fills the txt view of each row with the item's toString, so that method
        // decides the text shown for each company.
        ArrayAdapter<CompanyDetails> frequencyArrayAdapter = new ArrayAdapter<CompanyDetails>(getActivity(), R.layout.view_spinner_item_white,
                        R.id.txt, frequencies);
        frequencySpinner.setAdapter(frequencyArrayAdapter);
    }

    private void submit()
    {

        // getSelectedItem is null when the list is empty, which leads to the Company_error toast.
        if (frequencySpinner.getSelectedItem() != null)
        {
            CompanyDetails company = (CompanyDetails) frequencySpinner.getSelectedItem();

            // Inactive companies are not selected; a dialog explains the message instead.
            if (company.isActive())
            {
                // Copies the chosen company's identity, token, logo, fiscal dates and privileges
                // onto the shared user before the service records the selection.
                user.setCompanySelected(true);
                user.setCompanyName(company.getCompanyName());
                user.setCompanyID(company.getCompanyID());
                user.setImage(company.getImageUrl());
                user.setAccessToken(company.getAccessToken());
                user.setCompanyLogo(company.getCompanyLogo());
                user.setUserId(company.getMemberID());
                user.setFiscalYearend(company.getFiscalYearend());
                user.setFiscalYearStart(company.getFiscalYearStart());
                user.setAccountType(company.getAccountType());
                user.setAccountPrivilegeType(company.getUserPrivilegeID());
                user.setLoginName(company.getName());
                user.setAccessToken(company.getAccessToken());
                user.setAllowEditKpi(company.isAllowEditKpi());
                ((C2doApplication) getActivity().getApplication()).getC2doService().selectCompany(user);
                Intent myIntent = new Intent(activity, C2DoMainActivity.class);
                // CLEAR_TOP plus finish leaves the main activity as the screen the user returns
                // to, without this selection screen behind it.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                activity.finish();
            }
            else
            {
                WhatCanIDoFragment.createInstance(getResources().getString(R.string.companyNotActiveMsg)).show(getActivity().getSupportFragmentManager(),
                                "show what can we do");
            }

        }
        else
        {
            Toast.makeText(activity, getResources().getString(R.string.Company_error), Toast.LENGTH_SHORT).show();
        }

    }

    private class ListCompanyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive " + intent.getAction());
            // Hides the keyboard when the list arrives, before the spinner is refilled.
            hideSoftKeyboard();

            Companies companies = (Companies) intent.getSerializableExtra("com.gi.cloud2do.extras.Companies");
            // fillCompanies reloads the list from the service's current user rather than from the
            // intent.
            fillCompanies();
            progressDialog.dismiss();
        }
    }

}
