/*
 * Base fragment that the app's screens extend, sharing progress-dialog handling, broadcast-driven
 * service callbacks, favorites toggling, help popups and action-bar setup. Service calls are
 * started through the application's service object, and their results come back as broadcasts to
 * receivers that onResume registers and onPause or onDestroy unregisters. Each receiver dismisses
 * the shared progress dialog and then updates the UI. Subclasses set the protected fields such as
 * screenTitleID, menueIconId, showSort, showFilter and favType before onResume, which reads them
 * to set the subtitle, floating buttons, menu and favorite receivers. Subclasses override reload
 * and the onErrorOccured hooks.
 */
package com.gi.cloud2do.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.interfaces.OnSubKpiSelected;
import com.gi.cloud2do.interfaces.WhatCanIDo;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.util.HashMap;

public class BaseFragment extends Fragment implements WhatCanIDo, OnSubKpiSelected {

    public static final String TAG = BaseFragment.class.getName();
    /**
     * One dialog is shared by every fragment. It is rebuilt when the calling fragment's activity
     * differs from the one it was built with; otherwise later calls reuse that window.
     */
    public static ProgressDialog progressDialog;
    /**
     * A single upgrade popup instance is shared by every fragment, so openUpgrade can check
     * whether it is already visible before showing it again.
     */
    public static UpgradeAccountPopupFragment showMsg = new UpgradeAccountPopupFragment();
    /**
     * Static so that only one receiver for complex-indicator results is registered at a time
     * across all fragments; the fragment that creates it owns it and clears it in onDestroy.
     */
    public static GetComplexKpiSubIndicatorsReceiver getComplexKpiSubIndicatorsReceiver;
    public ScreenName screenName;
    public ErrorReceiver errorReceiver;
    public Activity activity;
    // add fav
    public ImageButton addToFavorite;
    /**
     * favType and favoriteItem must agree: KPI pairs with an Indicator and MEMBER with a
     * TeamMember, because handleFavorite and the favorite receivers cast favoriteItem by favType.
     */
    public Favoriteype favType;
    public Object favoriteItem;
    public RemoveFromFavoriteReceiver removeFromFavoriteReceiver;
    public ADDToFavoriteReceiver addToFavoriteReceiver;
    public View reloadView;
    /**
     * Maps each expected endpoint to whether its response has arrived; dismissProgressDialog keeps
     * the dialog up while any value is false, and an empty map lets it dismiss at once.
     */
    protected HashMap<String, Boolean> receivedEndpoints = new HashMap<String, Boolean>();
    /**
     * -1 means no title resource, and init and onResume then set an empty subtitle.
     */
    protected int screenTitleID = -1;
    /**
     * Menu item id to leave visible in onCreateOptionsMenu; the default -1 matches no item, so
     * every item stays hidden.
     */
    protected int menueIconId = -1;
    protected boolean showSort = false;
    protected boolean showFilter = false;
    /**
     * When false, init and onResume leave the action-bar subtitle and the sort and filter buttons
     * untouched.
     */
    protected boolean affectTitle = true;
    /**
     * Set by subclasses that need complex-indicator results; onResume registers the shared
     * receiver only if no fragment has already done so.
     */
    protected boolean registerComplexKpisReceiver = false;
    /**
     * True only in the fragment that created the shared receiver, so onDestroy unregisters it
     * once, from its owner.
     */
    private boolean ownsComplexKpisReceiver = false;

    /**
     * A complex indicator is loaded from the service, and GetComplexKpiSubIndicatorsReceiver later
     * shows its sub-indicators; any other indicator opens a score screen, but only if the
     * authorization check passes.
     */
    public void onSubKpiSelected(Indicator indicator, boolean isKPI) {
        if (indicator.getComplex() != null && indicator.getComplex()) {
            showProgressDialog();
            ((C2doApplication) activity.getApplication()).getC2doService()
                    .startGetComplexIndicatorSubIndicators(indicator);
        } else if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator,
                (AppCompatActivity) getActivity(), R.string.notAllowedToUpdateKpi)) {
            // Closes an open sub-indicator popup first, so the new screen is not left under it.
            Fragment pop = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(ComplexKpiSubIndicatorsPopupFragment.class.getName());
            if (pop != null && pop instanceof ComplexKpiSubIndicatorsPopupFragment) {
                ((ComplexKpiSubIndicatorsPopupFragment) pop).dismiss();
            }
            // Uses add rather than replace, so the current fragment stays in the container beneath
            // the score screen; the back-stack name is the class name.
            if (isKPI) {
                ((C2DoMainActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, KPIScoreHistoryFragment.createInstance(indicator))
                        .addToBackStack(KPIScoreHistoryFragment.class.getName())
                        .commit();
            } else {
                ((C2DoMainActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, EnterKPIScoreFragment.createInstance(indicator))
                        .addToBackStack(EnterKPIScoreFragment.class.getName())
                        .commit();
            }

        }
    }


    public void openUpgrade() {
        if (!showMsg.isVisible()) {
            showMsg.show(getFragmentManager(), UpgradeAccountPopupFragment.class.getName());
        }
    }

    /**
     * Returns true for a free account and opens the upgrade popup. If the user lookup throws, free
     * stays false, so the caller proceeds as for a paid account and no popup appears.
     */
    public boolean checkAccount() {
        boolean free = false;
        try {
            free = ((C2doApplication) activity.getApplication()).getC2doService().isFreeAccount();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (free) {
            openUpgrade();
        }
        return free;

    }

    /**
     * Returns the fragment currently shown in the home content container.
     */
    protected Fragment currentFragment() {
        // Reads R.id.home_content, whereas the navigation methods here use R.id.content_frame.
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /**
     * Toggles the favorite state of favoriteItem by asking the service to add it when it is not a
     * favorite and to remove it when it is. The matching receiver later flips the icon and the
     * model flag. A favType other than KPI or MEMBER leaves id null, so nothing is sent and no
     * dialog shows.
     */
    public void handleFavorite() {
        if (favType != null && favoriteItem != null) {
            Long id = null;
            Boolean isFav = false;
            if (favType.equals(Favoriteype.KPI)) {
                id = ((Indicator) favoriteItem).getIndicatorID();
                isFav = ((Indicator) favoriteItem).getFavorite();
            } else if (favType.equals(Favoriteype.MEMBER)) {
                // Members are sent by their team ID, not a member ID.
                id = ((TeamMember) favoriteItem).getTeamID();
                isFav = ((TeamMember) favoriteItem).getFavorite();
            }
            if (id != null) {
                showProgressDialog();
                if (!isFav) {
                    // fav
                    ((C2doApplication) activity.getApplication()).getC2doService()
                            .startAddToFavoriteService(favType, id);
                } else {
                    // remove
                    ((C2doApplication) activity.getApplication()).getC2doService()
                            .startRemoveFromFavoriteService(favType, id);

                }
            }

        }
    }

    /**
     * Wires the favorite button when the fragment's layout has one; the favorite receivers use
     * addToFavorite, so they rely on this having found it.
     */
    public void setupAddToFavorite(View fragmentView) {
        addToFavorite = (ImageButton) fragmentView.findViewById(R.id.add_to_favorites);
        if (addToFavorite != null) {
            addToFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleFavorite();
                }
            });
        }
    }


    /**
     * Brings back an earlier instance of the same fragment class if one is on the back stack, and
     * otherwise shows the given instance. The flag 0 pops entries above the named one but keeps
     * that entry, so with a stack of A, B, C, calling this with a B pops C and shows the existing
     * B rather than the new instance.
     */
    protected void retrieveFragmentFromBackStack(Fragment fragment) {
        final String fragmentTag = fragment.getClass().getName();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        boolean fragmentPopBackStack = fragmentManager.popBackStackImmediate(fragmentTag, 0);

        // Nothing was popped, so the new fragment replaces the content and is pushed under its
        // class name, so a later call can find it.
        if (!fragmentPopBackStack) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(fragmentTag);
            transaction.commit();
        }
    }

    /**
     * Fills the shared indicator header views from indicator; a null fragmentView is ignored.
     * getKpiScore is read for both the colour and the percentage.
     */
    protected void fillViewWithData(View fragmentView, final Indicator indicator) {
        if (fragmentView != null) {
            ((TextView) fragmentView.findViewById(R.id.screenName)).setText(indicator.getName());

            ((ImageView) fragmentView.findViewById(R.id.color)).setBackgroundColor(
                    C2doUtilities.getColorRange(indicator.getColorRanges(),
                            indicator.getKpiScore(), indicator.getCounter()));

            ((TextView) fragmentView.findViewById(R.id.name)).setText(indicator.getName());

            // The position row is hidden when there is no monitoring position, so empty space is
            // not shown.
            if (indicator.getMonitoringByPosition() != null) {
                ((TextView) fragmentView.findViewById(R.id.position)).setVisibility(View.VISIBLE);
                ((TextView) fragmentView.findViewById(R.id.position))
                        .setText(indicator.getMonitoringByPosition());
            } else {
                ((TextView) fragmentView.findViewById(R.id.position)).setVisibility(View.GONE);
            }

            // Status styling is applied only for a non-zero status; with null or 0 the view keeps
            // its layout defaults.
            if (indicator.getUpdateStatus() != null && indicator.getUpdateStatus() != 0) {
                ((TextView) fragmentView.findViewById(R.id.status))
                        .setBackgroundResource(
                                C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
                ((TextView) fragmentView.findViewById(R.id.status)).setTextColor(getResources()
                        .getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            }

            // The reporting-to name opens that member's details, but only when a monitoring ID
            // exists; the click uses replace, so the current screen leaves the container.
            if (indicator.getMonitoringByName() != null) {
                ((TextView) fragmentView.findViewById(R.id.reportingTo))
                        .setText("" + indicator.getMonitoringByName());
                ((TextView) fragmentView.findViewById(R.id.reportingTo))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (indicator.getMonitoringByID() != null) {
                                    TeamMemberDetailsFragment fragment =
                                            TeamMemberDetailsFragment
                                                    .createInstance(
                                                            indicator.getMonitoringByID());
                                    ((C2DoMainActivity) activity).getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.content_frame, fragment)
                                            .addToBackStack(fragment.getClass().getName())
                                            .commit();
                                }
                            }
                        });
            }

            // The avatar shows while the image loads or when there is no URL, and the image is
            // cached on disk.
            Glide.with(activity).load(indicator.getMonitoringMemberImageUrl())
                    .placeholder(R.drawable.avatar_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) fragmentView.findViewById(R.id.image));

            ((TextView) fragmentView.findViewById(R.id.percentage)).setText("" + C2doUtilities
                    .formatNumber(Math.round(indicator.getKpiScore().floatValue()), getActivity()));
        }
    }

    public ScreenName getScreenName() {
        return screenName;
    }

    /**
     * Finds the reload view in the activity's layout, not in this fragment's view, and points its
     * button at this fragment's reload, so the last fragment to call this receives the clicks.
     */
    public void showReloadView() {
        reloadView = activity.findViewById(R.id.reload);
        if (reloadView != null) {
            reloadView.findViewById(R.id.reloadBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
            reloadView.setVisibility(View.VISIBLE);
        }

    }

    public void hideReloadView() {
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing here; subclasses override it to retry their requests when the reload button is
     * pressed.
     */
    protected void reload() {

    }

    public void hideSoftKeyboard() {
        Log.d(TAG, "hideSoftKeyboardhideSoftKeyboard :  base reg fragment");
        // Works only while a view has focus, since the window token is taken from the focused
        // view.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onHelpButtonClicked(ScreenName screenName) {
        if (screenName != null) {
            int helpID = screenName.getFreeMsgID();
            try {
                if (!((C2doApplication) activity.getApplication()).getC2doService().isFreeAccount()) {
                    helpID = screenName.getNotFreeMsgID();
                }
            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }
            HelpGalleryPopupFragment.createInstance(helpID, screenTitleID)
                    .show(getFragmentManager(), "show what can we do");
        }
    }

    @Override
    public void onHelpButtonClicked(String whatCanIdoXmlTag) {
        // A null or empty tag shows nothing.
        if (whatCanIdoXmlTag != null && !"".equals(whatCanIdoXmlTag)) {
            WhatCanIDoFragment.createInstance(whatCanIdoXmlTag).show(getFragmentManager(), "details");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    /**
     * Shows the shared dialog with the given message. Unlike the no-argument form, it also updates
     * the message when the dialog is reused.
     */
    public void showProgressDialog(String message) {
        Log.d(TAG, "c2do.service showProgressDialog : msg " + message + " -- " +
                getClass().getName());
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setTitle(getResources().getString(R.string.processing));
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
        } else {
            progressDialog.setMessage(message);
        }
        // Showing can throw, e.g. when the owner activity's window is gone; the error is logged
        // and ignored.
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.d(TAG, "error : " + e);
        }
    }

    /**
     * Reuses the shared dialog without resetting its message, so a message from an earlier
     * showProgressDialog(String) call remains.
     */
    protected void showProgressDialog() {
        Log.d(TAG, "c2do.service showProgressDialog : " +
                getClass().getName());
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setTitle(getResources().getString(R.string.processing));
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
        }
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.d(TAG, "error : " + e);
        }
    }

    /**
     * Dismisses the shared dialog only when every tracked endpoint has reported; for example, with
     * {a=true, b=false} it stays up until b is set true and this is called again.
     */
    protected void dismissProgressDialog() {
        Log.d(TAG, "c2do.service dismissProgressDialog : " +
                getClass().getName());
        boolean allReceived = true;
        if (receivedEndpoints.size() > 0) {
            for (String key : receivedEndpoints.keySet()) {
                if (!receivedEndpoints.get(key)) {
                    allReceived = false;
                }
            }
        }
        if (allReceived) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(R.menu.main, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        if (menu.findItem(menueIconId) != null) {
            menu.findItem(menueIconId).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the subtitle from screenTitleID and shows or hides the sort and filter buttons. It runs
     * only while the fragment is added and the host is the main activity with an action bar,
     * because getResources and the button lookups need that.
     */
    public void init() {
        if (isAdded()) {
            String title = "";
            if (screenTitleID != -1)
                title = getResources().getString(screenTitleID);
            System.out.println("init" + showSort + " " + activity.getClass().getName() + " " + showFilter);
            if (affectTitle) {

                if (getActivity() != null && getActivity() instanceof C2DoMainActivity) {
                    if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(title);
                        if (showSort)
                            getActivity().findViewById(R.id.fab_sort).setVisibility(View.VISIBLE);
                        else
                            getActivity().findViewById(R.id.fab_sort).setVisibility(View.GONE);
                        if (showFilter)
                            getActivity().findViewById(R.id.fab_filter).setVisibility(View.VISIBLE);
                        else
                            getActivity().findViewById(R.id.fab_filter).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected void onErrorOccured() {

    }

    protected void onErrorOccured(String action, int responseCode, int typeError) {

    }

    /**
     * Inflates an empty-list message, adds it to the list's parent and makes it the list's empty
     * view, so it shows only while the list's adapter has no items.
     */
    public void handleNoData(LayoutInflater inflater, ListView list, ViewGroup container, String
            msg) {
        View fragmentView = inflater.inflate(R.layout.empty_list, container, false);
        ((TextView) fragmentView.findViewById(R.id.noData)).setText(msg);
        ViewGroup vg = (ViewGroup) list.getParent();
        vg.addView(fragmentView);
        list.setEmptyView(fragmentView);
    }

    /*
     * Called when the Fragment is visible to the user. This is generally tied to
     * Activity.onResume of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();

        // onResume runs init, then registers receivers and applies the same subtitle and button
        // settings again.
        init();


        System.out.println("onResume" + showSort + " " + activity.getClass().getName() + " " + showFilter);
        // Creates and registers the shared complex-indicator receiver only if none exists, and
        // marks this fragment as its owner.
        if (registerComplexKpisReceiver && getComplexKpiSubIndicatorsReceiver == null) {
            getComplexKpiSubIndicatorsReceiver = new GetComplexKpiSubIndicatorsReceiver();
            ownsComplexKpisReceiver = true;
            registerAppReceiver(getComplexKpiSubIndicatorsReceiver,
                    new IntentFilter(
                            "com.gi.cloud2do.release.action.GotComplexIndicatorSubIndicators"));
        }

        // A new error receiver is made on each resume; onPause unregisters it, so the two calls
        // must stay paired.
        errorReceiver = new ErrorReceiver();

        registerAppReceiver(errorReceiver,
                new IntentFilter("com.starthouse.strike.action.ShowErrorDialog"));

        // Favorite receivers are registered only when a subclass set favType before resuming.
        if (favType != null) {
            removeFromFavoriteReceiver = new RemoveFromFavoriteReceiver();
            registerAppReceiver(removeFromFavoriteReceiver,
                    new IntentFilter(
                            "com.gi.cloud2do.release.action.RemovedFromFavorite"));

            addToFavoriteReceiver = new ADDToFavoriteReceiver();
            registerAppReceiver(addToFavoriteReceiver,
                    new IntentFilter(
                            "com.gi.cloud2do.release.action.AddedToFavorite"));
        }
        String title = "";
        if (screenTitleID != -1)
            title = getResources().getString(screenTitleID);
        if (affectTitle) {
            if (getActivity() != null && getActivity() instanceof C2DoMainActivity) {
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(title);
                    if (showSort)
                        getActivity().findViewById(R.id.fab_sort).setVisibility(View.VISIBLE);
                    else
                        getActivity().findViewById(R.id.fab_sort).setVisibility(View.GONE);
                    if (showFilter)
                        getActivity().findViewById(R.id.fab_filter).setVisibility(View.VISIBLE);
                    else
                        getActivity().findViewById(R.id.fab_filter).setVisibility(View.GONE);
                }
            }
        }
        // Forces the menu to be rebuilt so that this fragment's menueIconId is applied.
        activity.invalidateOptionsMenu();
    }

    /**
     * Registers the receiver for this app's own broadcasts only (see C2doUtilities.registerAppReceiver).
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        C2doUtilities.registerAppReceiver(activity, receiver, filter);
    }

    /*
     * Called when the Fragment is no longer resumed. This is generally tied to
     * Activity.onPause of the containing Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Goes through the endpoint check, so the dialog stays visible on pause while tracked
        // responses are still pending.
        dismissProgressDialog();

        activity.unregisterReceiver(errorReceiver);
        // Favorite receivers are created only when favType was set, hence the null checks;
        // errorReceiver is always registered in onResume, so it is always unregistered.
        if (addToFavoriteReceiver != null) {
            activity.unregisterReceiver(addToFavoriteReceiver);
        }
        if (removeFromFavoriteReceiver != null) {
            activity.unregisterReceiver(removeFromFavoriteReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the owner unregisters and clears the shared receiver, letting another fragment that
        // needs it register its own on its next resume.
        if (ownsComplexKpisReceiver && getComplexKpiSubIndicatorsReceiver != null) {
            activity.unregisterReceiver(getComplexKpiSubIndicatorsReceiver);
            getComplexKpiSubIndicatorsReceiver = null;
        }
        ownsComplexKpisReceiver = false;
    }


    /**
     * Missing int extras read as 0.
     */
    private class ErrorReceiver extends BroadcastReceiver {
        /**
         * Dismisses the dialog, then calls the no-argument hook followed by the detailed one. The
         * action string is null when the extra is absent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            Log.d(TAG, "base registration onReceive ErrorReceiver" + intent.getAction());
            dismissProgressDialog();
            onErrorOccured();
            int type = intent.getIntExtra("com.gi.cloud2do.extras.ErrorType", 0);
            String action = intent.getStringExtra("com.gi.cloud2do.extras.ErrorRequestAction");
            int responseCode = intent.getIntExtra("com.gi.cloud2do.extras.ResponseCode", 0);
            Log.d(TAG, "Error Receiver : " + action + " -- " + responseCode + " -- " + type);
            onErrorOccured(action, responseCode, type);
        }
    }

    /**
     * Handles the service's complex-indicator result: it closes any open sub-indicator popup and
     * opens a new one for the received sub-indicators and parent indicator. It tells the popup
     * whether the current content is a KPIDetailsFragment.
     */
    private class GetComplexKpiSubIndicatorsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();

            Indicators subindicators = (Indicators) intent.getSerializableExtra(
                    "com.gi.cloud2do.extras.ComplexSubIndicators");
            Indicator indicator = (Indicator) intent.getSerializableExtra(
                    "com.gi.cloud2do.extras.Indicator");

            FragmentManager fragmentManager = null;
            Fragment fragment = null;
            // getActivity is null when this fragment is detached, so the stored activity, cast to
            // the main activity, is used instead.
            if (getActivity() != null) {
                Fragment pop = getActivity().getSupportFragmentManager()
                        .findFragmentByTag(ComplexKpiSubIndicatorsPopupFragment.class.getName());
                fragmentManager = getActivity().getSupportFragmentManager();
                if (pop != null && pop instanceof ComplexKpiSubIndicatorsPopupFragment) {
                    ((ComplexKpiSubIndicatorsPopupFragment) pop).dismiss();
                }
                fragment = getActivity().getSupportFragmentManager().
                        findFragmentById(R.id.content_frame);

            } else {
                fragmentManager = ((C2DoMainActivity) activity).getSupportFragmentManager();
                Fragment pop = ((C2DoMainActivity) activity).getSupportFragmentManager()
                        .findFragmentByTag(ComplexKpiSubIndicatorsPopupFragment.class.getName());

                if (pop != null && pop instanceof ComplexKpiSubIndicatorsPopupFragment) {
                    ((ComplexKpiSubIndicatorsPopupFragment) pop).dismiss();
                }

                fragment = ((C2DoMainActivity) activity).getSupportFragmentManager().
                        findFragmentById(R.id.content_frame);
            }
            ComplexKpiSubIndicatorsPopupFragment.getInstance(
                            subindicators, indicator, fragment instanceof KPIDetailsFragment)
                    .show(fragmentManager,
                            ComplexKpiSubIndicatorsPopupFragment.class.getName()
                    );
        }
    }

    /**
     * Marks favoriteItem as no longer a favorite and switches to the plain icon. It expects
     * addToFavorite to be set by setupAddToFavorite and favType to be non-null.
     */
    private class RemoveFromFavoriteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());

            dismissProgressDialog();
            addToFavorite.setImageResource(R.drawable.favorites);
            if (favType.equals(Favoriteype.KPI)) {
                ((Indicator) favoriteItem).setFavorite(false);
            } else if (favType.equals(Favoriteype.MEMBER)) {
                ((TeamMember) favoriteItem).setFavorite(false);
            }
        }
    }

    /**
     * Marks favoriteItem as a favorite and switches to the orange icon. It relies on the same
     * addToFavorite and favType setup as the remove receiver.
     */
    private class ADDToFavoriteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());

            dismissProgressDialog();
            addToFavorite.setImageResource(R.drawable.favorites_orange);
            if (favType.equals(Favoriteype.KPI)) {
                ((Indicator) favoriteItem).setFavorite(true);
            } else if (favType.equals(Favoriteype.MEMBER)) {
                ((TeamMember) favoriteItem).setFavorite(true);
            }
        }
    }
}
