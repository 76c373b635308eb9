/*
 * Hosts the app's main screen: a navigation drawer whose rows swap fragments into the content
 * frame, a floating action menu for creating, sorting, filtering and sharing, an inline banner ad
 * for free accounts, and a language switch that restarts the activity. onCreate builds the drawer,
 * toolbar and keyboard watcher and shows the home fragment. onResume checks registration, starts
 * service requests, registers three broadcast receivers and starts the five-minute
 * unseen-notifications poll; onPause unregisters the receivers and stops the poll. Drawer
 * positions double as the HOME to LOG_OUT constants because the header view takes position 0, and
 * hiding general settings shifts them. Sharing draws the visible content into a bitmap, writes it
 * to external storage and hands it to a chooser, asking for storage permission first when needed.
 */
package com.gi.cloud2do.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.DrawerListAdapter;
import com.gi.cloud2do.customview.ExpandableHeightListView;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.Creation.CreateComplexKPIFragment;
import com.gi.cloud2do.fragments.Creation.CreateComplexKPIWithOperationsFragment;
import com.gi.cloud2do.fragments.Creation.CreateKPIFromTemplateFragment;
import com.gi.cloud2do.fragments.Creation.CreateKPIStepOneFragment;
import com.gi.cloud2do.fragments.Creation.SelectKPICreationTypeFragment;
import com.gi.cloud2do.fragments.EnterKPIScoreFragment;
import com.gi.cloud2do.fragments.FavoritesFragment;
import com.gi.cloud2do.fragments.FilterPopupFragment;
import com.gi.cloud2do.fragments.GeneralSettingsFragment;
import com.gi.cloud2do.fragments.HomeFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.KPIManagementFragment;
import com.gi.cloud2do.fragments.NotificationsAndAlertsFragment;
import com.gi.cloud2do.fragments.NotificationsFilterPopupFragment;
import com.gi.cloud2do.fragments.NotificationsFragment;
import com.gi.cloud2do.fragments.ResetPasswordFragment;
import com.gi.cloud2do.fragments.SelectCompanyFragment;
import com.gi.cloud2do.fragments.SettingsFragment;
import com.gi.cloud2do.fragments.SortPopupFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.UserManagementFragment;
import com.gi.cloud2do.fragments.WhatCanIDoFragment;
import com.gi.cloud2do.fragments.homeTabs.MyKPISFragment;
import com.gi.cloud2do.fragments.homeTabs.PagerExpandableBaseFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.Language;
import com.gi.cloud2do.ws.UserNotFoundException;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so one onClick handles the drawer buttons, company logo and
 * floating action buttons, and OnConnectionFailedListener because enableAutoManage in onCreate
 * passes this activity as the failure listener.
 */
public class C2DoMainActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private final static int SAVE_LOGS = 5999;

    private static final String TAG = C2DoMainActivity.class.getName();
    private ExpandableHeightListView mDrawerListView;
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    /**
     * List position of the selected drawer row; it starts at 0, the header row, and selectItem
     * stores each clicked position here.
     */
    private int mCurrentSelectedPosition = 0;
    private GetCompanySettingsReceiver getCompanySettingsReceiver;
    /**
     * One static popup shared by every instance of this activity; openUpgrade checks isVisible
     * before showing it so repeated account checks don't stack dialogs.
     */
    public static UpgradeAccountPopupFragment showMsg = new UpgradeAccountPopupFragment();
    public ErrorReceiver errorReceiver;
    public MessageReceiver messageReceiver;
    private View mAdView;
    private ProgressDialog progressDialog;
    /**
     * Set in onRequestPermissionsResult when the ad permissions are refused, so setupAds stops
     * asking again on each resume; cleared only when both permissions are granted.
     */
    private boolean adsPermissionsDenied;
    InlineAd inlineAd;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Drawer positions: the header view sits at position 0, so HOME at 1 is the first menu row and
     * each following constant is one row lower, up to LOG_OUT at 10.
     */
    public static final int HOME = 1;
    public static final int NOTIFICATIONS = HOME + 1;
    public static final int ORGANIZATION_KPI = NOTIFICATIONS + 1;
    public static final int TEAM_KPI = ORGANIZATION_KPI + 1;
    public static final int FAVORITES = TEAM_KPI + 1;
    public static final int KPI_MANAGEMENT = FAVORITES + 1;
    public static final int USER_MANAGEMENT = KPI_MANAGEMENT + 1;
    public static final int GENERAL_SETTINGS = USER_MANAGEMENT + 1;
    public static final int SWITCH_ACCOUNT = GENERAL_SETTINGS + 1;
    public static final int LOG_OUT = SWITCH_ACCOUNT + 1;
    /**
     * Request code for the storage permission asked for before sharing; onRequestPermissionsResult
     * resumes the share under this code.
     */
    private final static int SHARE_CODE = 5789;

    private DrawerListAdapter drawerAdapter;

    //Permissions
    private static final int ADS_PERMISSIONS = 8569;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as the read result and
     * grantResults[1] as the write result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Likewise, under ADS_PERMISSIONS the location result is read at index 0 and the audio result
     * at index 1.
     */
    private static String[] PERMISSIONS_ADS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the drawer toggle's icon and state in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved language to resources before setContentView, so every string inflated
        // into the layout uses it.
        LocaleHelper.updateResources(this, LocaleHelper.getLanguage(this));

        setContentView(R.layout.activity_main);
        AppBarLayout appBarLyt = (AppBarLayout) findViewById(R.id.appBarLyt);
        MMLog.setLogLevel(Log.LEVEL);
        ((C2doApplication) getApplication()).getC2doService().isRegistered();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .build();
        // Passing false keeps the invitation from launching its deep link automatically; on
        // success the deep link is read from the invitation intent, otherwise only a debug line is
        // logged.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                if (result.getStatus().isSuccess()) {
                                    Intent intent = result.getInvitationIntent();
                                    AppInviteReferral.getDeepLink(intent);
                                } else {
                                    Log.d(TAG, "getInvitation: no deep link found.");
                                }
                            }
                        });

        Switch switchButton = (Switch) findViewById(R.id.language);
        String language = LocaleHelper.getLanguage(this);
        // The switch is on for any saved language other than English, so checked stands for
        // Arabic.
        if (!"en".equals(language)) {
            switchButton.setChecked(true);
        }
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the chosen locale, applies it and restarts the activity so the whole
                // layout is inflated again in the new language; nothing restarts if getLocale
                // returns null.
                String language = isChecked ? Language.ARABIC.getLocale() : Language.ENGLISH.getLocale();
                LocaleHelper.setLocale(C2DoMainActivity.this, language);
                if (language != null) {
                    LocaleHelper.updateResources(C2DoMainActivity.this, language);
                    restartActivity();
                }
            }
        });
        final CoordinatorLayout rootView = (CoordinatorLayout) findViewById(R.id.coordinateLayout);
        // Runs on every layout pass to tell whether the soft keyboard is showing, and hides the
        // footer while it is.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d(TAG, "keypadHeight = " + keypadHeight);
                // A gap above 15% of the screen counts as the keyboard: screen 2000 px and
                // r.bottom 1200 give 800 > 300, so the footer goes; a 100 px navigation bar gives
                // 100 < 300 and the footer stays.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened

                    findViewById(R.id.footer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.footer).setVisibility(View.VISIBLE);

                    // keyboard is closed
                }
            }
        });
        // The handler binds to the main thread's looper here, so mStatusChecker runs on the UI
        // thread; it must exist before startRepeatingTask posts to it.
        mHandler = new Handler();
        startRepeatingTask();


        TextView versionName = (TextView) findViewById(R.id.versionName);
        versionName.setText(getResources().getString(R.string.Version) + " 2.0.9");
        mDrawerListView = (ExpandableHeightListView) findViewById(R.id.list);
        View header = getLayoutInflater().inflate(R.layout.navigation_drawer_header, null);
        // The header is added before setAdapter, as older ListView versions require, and it shifts
        // each menu row down one position so the rows line up with the HOME to SWITCH_ACCOUNT
        // constants.
        mDrawerListView.addHeaderView(header);
        mDrawerListView
                .setExpanded(true);

        findViewById(R.id.english).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.closeDrawer).setOnClickListener(this);
        findViewById(R.id.arabic).setOnClickListener(this);
        findViewById(R.id.details).setOnClickListener(this);
        findViewById(R.id.tutorial).setOnClickListener(this);
        findViewById(R.id.fab_create_kpi).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
        findViewById(R.id.fab_sort).setOnClickListener(this);
        findViewById(R.id.fab_filter).setOnClickListener(this);


        String[] titlesArray = getResources().getStringArray(R.array.menu_drawer_array);
        final List<String> titles = new ArrayList<>(Arrays.asList(titlesArray));

        // Nine icons in drawer-row order from home to switch account, following the row constants
        // above; the two management rows and general settings reuse the settings icon.
        List<Integer> iconsArray = new ArrayList<>(Arrays.asList(
                R.drawable.ic_home,
                R.drawable.notifications,
                R.drawable.organaization,
                R.drawable.team,
                R.drawable.favorites,
                R.drawable.settings,//kpi management
                R.drawable.settings,//user management
                R.drawable.settings,
                R.drawable.switch_icon
        ));


        // When general settings is hidden, the second-to-last entry of both lists is dropped: of
        // nine icons, index 7 goes and switch account moves to index 7, list position 8, which
        // equals GENERAL_SETTINGS; selectItem and setSelectedItem map that position back.
        if (!C2doUtilities.showGeneralSettings(C2DoMainActivity.this)) {
            titles.remove(titles.size() - 2);
            iconsArray.remove(iconsArray.size() - 2);
        }

        drawerAdapter = new DrawerListAdapter(this, titles, iconsArray);

        mDrawerListView.setAdapter(drawerAdapter);
        // Position 0 is the header, so at start no menu row is checked.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_blue));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_blue));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The same string resource serves as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, //nav menu toggle icon
                R.string.navigation_drawer_open, // nav drawer open - description for accessibility
                R.string.navigation_drawer_open // nav drawer close - description for accessibility
        ) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Invalidating the menu on both open and close makes the system call
                // onPrepareOptionsMenu again.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // With the toggle's own indicator off, the toolbar shows a custom icon, and its click
        // listener must open the drawer itself.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.close_drawer);
        Drawable icon = toolbar.getNavigationIcon();
        // MULTIPLY tints the navigation icon with the same dark blue used for the toolbar title.
        icon.setColorFilter(getResources().getColor(R.color.dark_blue), PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.companyLogo).setOnClickListener(C2DoMainActivity.this);
        // Fills in the company name, title and logos now; GetCompanySettingsReceiver calls it
        // again when settings arrive.
        updateCompanyLogo();

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragments, and adding home again would put a second one on screen.
        if (savedInstanceState == null) {
            openHome("Oncreate");
        }
    }

    /**
     * Shows the inline banner only for free accounts and hides the ad view otherwise. It is called
     * on every resume and after ad permissions are granted, so it destroys any earlier ad before
     * creating a new one. App info goes to the ad SDK only when location and audio are granted; if
     * they aren't, verifyAdsPermissions asks once and the answer comes back to
     * onRequestPermissionsResult. When no current user exists, the ad view is left as it is.
     */
    private void setupAds() {
        try {
            if (((C2doApplication) getApplication()).getC2doService().isFreeAccount()) {
                mAdView = findViewById(R.id.adView);
                AppInfo appInfo = new AppInfo();
                appInfo.setSiteId(getResources().getString(R.string.aol_site_id));
                try {
                    // Short-circuit: once adsPermissionsDenied is set, verifyAdsPermissions isn't
                    // called, so no new permission request starts.
                    if (!adsPermissionsDenied && verifyAdsPermissions(C2DoMainActivity.this, ADS_PERMISSIONS)) {
                        MMSDK.setAppInfo(appInfo);
                    }
                    // Destroying the previous instance keeps repeated resumes from leaving several
                    // live ads on the same container.
                    if (inlineAd != null) {
                        inlineAd.destroy();
                        inlineAd = null;
                    }
                    inlineAd = InlineAd.createInstance(getResources().getString(R.string.aol_placement_id), (ViewGroup) mAdView);
                    inlineAd.setListener(new InlineAd.InlineListener() {
                        @Override
                        public void onRequestSucceeded(InlineAd inlineAd) {
                            // The view change is posted to the UI thread because the listener
                            // callback may arrive on another thread; the ad view appears only
                            // after a successful request.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            });

                            Log.i(TAG, "Inline Banner Ad loaded.");
                        }

                        @Override
                        public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus inlineErrorStatus) {
                            Log.i(TAG, inlineErrorStatus.toString());
                        }

                        @Override
                        public void onClicked(InlineAd inlineAd) {
                            Log.i(TAG, "Inline Banner Ad clicked.");
                        }

                        @Override
                        public void onResize(InlineAd inlineAd, int i, int i1) {
                            Log.i(TAG, "Inline Banner Ad starting resize.");
                        }

                        @Override
                        public void onResized(InlineAd inlineAd, int i, int i1, boolean b) {
                            Log.i(TAG, "Inline Banner Ad resized.");
                        }

                        @Override
                        public void onExpanded(InlineAd inlineAd) {
                            Log.i(TAG, "Inline Banner Ad expanded.");
                        }

                        @Override
                        public void onCollapsed(InlineAd inlineAd) {
                            Log.i(TAG, "Inline Banner Ad collapsed.");
                        }

                        @Override
                        public void onAdLeftApplication(InlineAd inlineAd) {
                            Log.i(TAG, "Inline Banner Ad left application.");
                        }
                    });
                    requestAd();
                } catch (MMException e) {
                    Log.e(TAG, "Error creating inline ad", e);
                }
            } else {
                findViewById(R.id.adView).setVisibility(View.GONE);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Requests a banner-size ad; does nothing when setupAds created no ad, as for paid accounts or
     * after an SDK error.
     */
    private void requestAd() {
        if (inlineAd != null) {
            InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata().setAdSize(InlineAd.AdSize.BANNER);
            inlineAd.request(inlineAdMetadata);
        }
    }


    /**
     * Shows the current user's company name, sets the toolbar title from the login name, and loads
     * the company logo into both the drawer icon and the toolbar logo. Glide is given the
     * application context, so the loads aren't tied to this activity's lifecycle; it caches both
     * source and resized images on disk, and a failed load shows the launcher icon. When no
     * current user exists, nothing changes.
     */
    public void updateCompanyLogo() {
        try {
            User user = ((C2doApplication) getApplication()).getC2doService().getCurrentUser();

            ((TextView) findViewById(R.id.userName)).setText(user.getCompanyName());
            // A null or empty login name keeps the current title.
            if (user.getLoginName() != null && !"".equals(user.getLoginName())) {
                getSupportActionBar().setTitle(C2doUtilities.cutMail(user.getLoginName()));
            }

                Glide.with(getApplicationContext())
                        .load(user.getCompanyLogo())
                        .fitCenter()
                        .error(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ImageView) findViewById(R.id.companyIcon)));

                Glide.with(getApplicationContext())
                        .load(user.getCompanyLogo())
                        .fitCenter()
                        .error(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ImageView) findViewById(R.id.companyLogo)));
                Log.d(TAG, "Company logo : " + user.getCompanyLogo());
                Log.d(TAG, "User logo : " + user.getImage());

        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks a drawer row as selected in the adapter; callers pass a row constant. Without general
     * settings, switch account sits at the GENERAL_SETTINGS position, so SWITCH_ACCOUNT 9 becomes
     * 8.
     */
    public void setSelectedItem(int item) {

        if (!C2doUtilities.showGeneralSettings(this) && item == SWITCH_ACCOUNT) {
            item = GENERAL_SETTINGS;
        }
        drawerAdapter.setCurrentSelected(item);
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a drawer click. It collapses the action menu, empties the back stack so the root
     * fragment that openHome commits outside the stack is shown again, resets the home tab extra
     * to 1, then opens the chosen screen and closes the drawer. The HOME case needs no more work
     * because clearing the stack already returns to home; position 0 (the header) and LOG_OUT
     * match no case and only clear the stack.
     */
    private void selectItem(int position) {

        ((FloatingActionsMenu) findViewById(R.id.fab_menu)).collapse();
        clearBackStack();
        // Default tab for the home fragment; the organization and team branches overwrite it
        // before reopening home.
        getIntent().putExtra("com.gi.cloud2do.extras.HomeSelectedTab", 1);
        // without general settings in the drawer, its position belongs to the switch account item
        int item = position;
        if (!C2doUtilities.showGeneralSettings(this) && position == GENERAL_SETTINGS) {
            item = SWITCH_ACCOUNT;
        }

        switch (item) {
            case HOME:
                break;
            case NOTIFICATIONS:

                openNotificationsFragment();
                break;

            case ORGANIZATION_KPI:
                // checkAccount returns true and shows the upgrade popup for free accounts, so
                // those users stay on the cleared screen instead of the organization tab.
                if (!checkAccount()) {
                    getIntent().putExtra("com.gi.cloud2do.extras.HomeSelectedTab", 3); // 3 for organization tab
                    openHome("ORGANIZATION_KPI");
                }

                break;
            case TEAM_KPI:
                if (!checkAccount()) {
                    getIntent().putExtra("com.gi.cloud2do.extras.HomeSelectedTab", 4); // 4 for TEAM tab

                    openHome("TEAM_KPI");
                }

                break;
            case FAVORITES:

                openFavoritesFragment();
                break;
            case KPI_MANAGEMENT:
                openKPIFragment();

                break;
            case USER_MANAGEMENT:

                openUserFragment();
                break;
            case SWITCH_ACCOUNT:

                openSwitchFragment();
                break;
            case GENERAL_SETTINGS:
                openSettingsFragment();
                break;
        }
        // Stores the raw position, not the remapped item, because that is the row checked in the
        // list.
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Creates a new indeterminate, cancelable dialog on each call and keeps it in progressDialog;
     * logout dismisses the one it started.
     */
    protected void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.processing));
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);


        progressDialog.show();
    }

    /**
     * Returns the deepest visible fragment: the first visible top-level fragment is passed to
     * getChildFragments, which descends through visible children. Returns null when no top-level
     * fragment is visible; the help, sort and filter buttons act on the result.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return getChildFragments(fragment);
            }
        }
        return null;
    }

    /**
     * Shows progress, stops the notification poll, asks the service to log out and clears saved
     * filter data. After 100 ms, on a Timer thread, it completes the service logout, starts the
     * authentication screen with CLEAR_TOP, dismisses the dialog and finishes this activity.
     */
    private void logout() {
        showProgressDialog();
        stopRepeatingTask();
        ((C2doApplication) getApplication()).getC2doService().requestLogout();
        ((C2doApplication) getApplication()).clearFilterData();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside the task makes this the timer's last run, so its thread
                // ends after this one-shot job.
                timer.cancel();
                try {
                    ((C2doApplication) getApplication()).getC2doService().logout();
                } catch (UserNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent(C2DoMainActivity.this, AuthenticateActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                progressDialog.dismiss();
                finish();
            }
        }, 100);
    }

    /**
     * Pushes the favorites screen onto the back stack so back or clearBackStack returns to the
     * screen below; the entry is named after the settings class, as in the user management, KPI
     * management and general settings methods.
     */
    private void openFavoritesFragment() {
        Fragment fragment = null;
        fragment = new FavoritesFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(SettingsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();

    }

    private void openUserFragment() {
        UserManagementFragment fragment = new UserManagementFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(SettingsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    private void openKPIFragment() {
        KPIManagementFragment fragment = new KPIManagementFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(SettingsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Notifications and company switching name their back-stack entries after their own classes
     * instead.
     */
    private void openNotificationsFragment() {
        NotificationsAndAlertsFragment fragment = new NotificationsAndAlertsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(NotificationsAndAlertsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    private void openSwitchFragment() {
        SelectCompanyFragment fragment = new SelectCompanyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(SelectCompanyFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    private void openSettingsFragment() {
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(SettingsFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    private void openResetPasswordFragment() {
        ResetPasswordFragment fragment = new ResetPasswordFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(ResetPasswordFragment.class.getName()).replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Sends the user to authentication with CLEAR_TOP and finishes; onResume calls it when the
     * service reports the app isn't registered.
     */
    public void openAuthenticateActivity() {
        Intent intent = new Intent(this, AuthenticateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Pops one entry at a time, synchronously, until none remain, so the next transaction sees the
     * bare root fragment; popBackStackImmediate also runs any pending transactions first.
     */
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() != 0) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Single click handler for the drawer buttons, company logo and floating action buttons; the
     * action menu is collapsed both before and after the chosen action.
     */
    @Override
    public void onClick(View v) {

        ((FloatingActionsMenu) findViewById(R.id.fab_menu)).collapse();
        switch (v.getId()) {
            case R.id.closeDrawer:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                break;

            // The logo acts as a home button: emptying the back stack leaves the root home
            // fragment.
            case R.id.companyLogo:
                clearBackStack();
                break;

            case R.id.details:
                // Help goes to the deepest visible fragment, and only when it is a BaseFragment,
                // which is passed its own screen name.
                Fragment fragment = getVisibleFragment();
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onHelpButtonClicked(baseFragment.getScreenName());
                }

                break;

            case R.id.english:
                Language.ENGLISH.getLocale();
                break;
            case R.id.arabic:
                Language.ARABIC.getLocale();
                break;
            case R.id.logout:
                System.out.println("view.getId()Samaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

                logout();

                break;
            case R.id.tutorial:
                // Joins a fixed base address with the HELP_URL string resource and opens the
                // result with ACTION_VIEW.
                String tutorialURL = "http://www.app.example/webapp/" + getResources().getString(R.string.HELP_URL);
                Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(tutorialURL));
                startActivity(i1);
                break;
            case R.id.fab_create_kpi:
                // Clears the stack first so the creation flow starts from home, then pushes the
                // type picker so back returns there.
                clearBackStack();
                SelectKPICreationTypeFragment createKPIFragmentValue = new SelectKPICreationTypeFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().addToBackStack(SelectKPICreationTypeFragment.class.getName()).replace(R.id.content_frame, createKPIFragmentValue).commit();
                break;
            case R.id.fab_sort:
                Fragment fragmentValue = getVisibleFragment();
                Log.d(TAG, "Sort current fragment : " + fragmentValue);
                SortPopupFragment sortPopupFragment = new SortPopupFragment();
                // The popup reports back to the visible fragment as its target with request code
                // 9090 and is shown on that fragment's own manager.
                sortPopupFragment.setTargetFragment(fragmentValue, 9090);
                sortPopupFragment.show(fragmentValue.getFragmentManager(), SortPopupFragment.class.getName());
                break;
            case R.id.fab_filter:
                Fragment fragmentValue1 = getVisibleFragment();
                Log.d(TAG, "Sort current fragment : " + fragmentValue1);
                // The notifications-and-alerts container isn't the filter target; the fragment in
                // notifications_content is. A NotificationsFragment gets its own filter popup type
                // and every other target gets FilterPopupFragment, and both are shown under the
                // same tag.
                if (fragmentValue1 instanceof NotificationsAndAlertsFragment) fragmentValue1 = getSupportFragmentManager().findFragmentById(R.id.notifications_content);

                DialogFragment filterPopupFragment = new FilterPopupFragment();
                if(fragmentValue1 instanceof NotificationsFragment){
                    filterPopupFragment = new NotificationsFilterPopupFragment();
                }

                filterPopupFragment.setTargetFragment(fragmentValue1, 9090);
                filterPopupFragment.show(fragmentValue1.getFragmentManager(), FilterPopupFragment.class.getName());
                break;
            case R.id.fab_share:
                // When storage isn't granted yet this only starts the request; share then runs
                // from onRequestPermissionsResult under SHARE_CODE.
                if (verifyStoragePermissions(C2DoMainActivity.this, SHARE_CODE)) {
                    share();
                }

                break;
        }
        ((FloatingActionsMenu) findViewById(R.id.fab_menu)).collapse();
    }


    /**
     * Captures the current screen as an image and sends it through a share chooser. The action
     * menu is hidden during the capture so it isn't drawn into the image, then shown again.
     * Detail, creation and score screens in a scroll view are captured at full content height with
     * the toolbar above. The operations-based complex KPI screen does the same with its nested
     * scroll view, and any other screen captures the visible root layout with no header.
     */
    private void share() {
        BaseFragment baseFragment = ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame));
        findViewById(R.id.fab_menu).setVisibility(View.GONE);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        Bitmap bitmap = null;
        if (scrollView != null && (baseFragment instanceof KPIDetailsFragment ||
                baseFragment instanceof TeamMemberDetailsFragment ||
                baseFragment instanceof CreateComplexKPIFragment ||
                baseFragment instanceof CreateKPIStepOneFragment ||
                baseFragment instanceof CreateKPIFromTemplateFragment ||
                baseFragment instanceof EnterKPIScoreFragment)) {
            // Height and width come from the scroll view's child, so content scrolled off screen
            // is included, e.g. 1080 x 3000 px for a long detail page.
            bitmap = getScreenShot(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth(), findViewById(R.id.toolbar));

        } else if (baseFragment instanceof CreateComplexKPIWithOperationsFragment) {
            bitmap = getScreenShot(nestedScrollView, nestedScrollView.getChildAt(0).getHeight(), nestedScrollView.getChildAt(0).getWidth(), findViewById(R.id.toolbar));
        } else {

            final CoordinatorLayout rootView = (CoordinatorLayout) findViewById(R.id.coordinateLayout);
            bitmap = getScreenShot(rootView, rootView.getHeight(), rootView.getWidth(), null);
        }
        findViewById(R.id.fab_menu).setVisibility(View.VISIBLE);

        // The file name is the current time in milliseconds, so each share writes a new file.
        File image = store(bitmap, System.currentTimeMillis() + ".jpg");

        // store deletes the file when writing fails, so nothing is shared in that case.
        if (image.exists()) {
            shareImage(image);
        }
    }

    /**
     * Stacks c above s on a new ARGB bitmap as wide as the wider input and as tall as both
     * together: a 1080 x 168 toolbar and a 1080 x 3000 body give 1080 x 3168, with s drawn from y
     * = 168. Area not covered by a narrower input stays transparent.
     */
    public static Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        if (c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight();
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }


    /**
     * Walks down from fragment through the first visible child at each level and returns the last
     * one reached; a fragment with no visible children is returned itself. Descent stops at a
     * PagerExpandableBaseFragment, which is returned as it is even when it hosts children.
     */
    private Fragment getChildFragments(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0 && !(fragment instanceof PagerExpandableBaseFragment)) {
            for (Fragment childFragment : fragments) {
                if (childFragment != null && childFragment.isVisible()) {
                    fragment = getChildFragments(childFragment);
                    break;
                }
            }
        }
        return fragment;
    }

    /**
     * Exposes the file through the app's FileProvider, whose authority is the package name plus
     * .provider and must match the provider declared for the app; when no app can handle the
     * share, a short toast appears instead of the chooser.
     */
    private void shareImage(File file) {
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(C2DoMainActivity.this, "No App Available", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Writes bm into a Screenshots folder at the root of external storage, creating the folder
     * when needed, and returns the file. On any write error the partial file is deleted, so
     * callers test exists() before using it; the stream is closed in every case.
     */
    public static File store(Bitmap bm, String fileName) {
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Draws view into a new width x height bitmap over its background, or over white when it has
     * none. When header is given, it is drawn into its own bitmap on the same background and
     * stacked on top with combineImages. Callers pass the sizes instead of letting the view supply
     * them, so a scroll view's full content can be captured rather than only its visible part.
     */
    public static Bitmap getScreenShot(View view, int height, int width, View
            header) {

        Bitmap toolBarimage = null;
        if (header != null) {
            toolBarimage = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(toolBarimage);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            header.draw(c);

        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);

        if (header != null) {
            bitmap = combineImages(toolBarimage, bitmap);
        }

        return bitmap;
    }

    /**
     * Starts a fresh copy and finishes this one, so onCreate runs again and reads the newly saved
     * locale.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, C2DoMainActivity.class);
        this.startActivity(intent);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Shows the shared upgrade popup unless it is already visible.
     */
    public void openUpgrade() {

        if (!showMsg.isVisible()) {
            showMsg.show(getSupportFragmentManager(), UpgradeAccountPopupFragment.class.getName());
        }
    }

    /**
     * Returns true for a free account after showing the upgrade popup; a missing user counts as
     * not free and returns false.
     */
    public boolean checkAccount() {
        boolean isCheckAccount = false;
        try {
            isCheckAccount = ((C2doApplication) getApplication()).getC2doService().isFreeAccount();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (isCheckAccount) {
            openUpgrade();
        }
        return isCheckAccount;
    }

    /**
     * Back first closes an open drawer, then collapses an expanded action menu, and only otherwise
     * pops the fragment stack. After the pop, init is called again on the fragment now in the
     * content frame and on the nested fragments that home, favorites and notifications host, so
     * the revealed screens set themselves up anew. The casts expect a BaseFragment in each of
     * those containers.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (((FloatingActionsMenu) findViewById(R.id.fab_menu)).isExpanded()) {
            ((FloatingActionsMenu) findViewById(R.id.fab_menu)).collapse();
        } else {

            super.onBackPressed();

            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment != null) {
                fragment.init();
                if (fragment instanceof HomeFragment) {
                    HomeFragment f = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    BaseFragment homefragment = (BaseFragment) f.getChildFragmentManager().findFragmentById(R.id.home_content);
                    homefragment.init();

                    if (homefragment instanceof MyKPISFragment) {
                        MyKPISFragment kpiFragment = (MyKPISFragment) f.getChildFragmentManager().findFragmentById(R.id.home_content);
                        BaseFragment kpisTab = (BaseFragment) kpiFragment.getChildFragmentManager().findFragmentById(R.id.my_kpis);
                        kpisTab.init();
                    }
                } else if (fragment instanceof FavoritesFragment) {
                    FavoritesFragment f = (FavoritesFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    BaseFragment favoritesFragment = (BaseFragment) f.getChildFragmentManager().findFragmentById(R.id.favorites_content);
                    favoritesFragment.init();
                } else if (fragment instanceof NotificationsAndAlertsFragment) {
                    NotificationsAndAlertsFragment f = (NotificationsAndAlertsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    BaseFragment notificationsFragment = (BaseFragment) f.getFragmentManager().findFragmentById(R.id.notifications_content);
                    notificationsFragment.init();
                }
            }
        }
    }

    /**
     * Pops the whole back stack, then replaces the content with a new HomeFragment without adding
     * it to the stack, which makes home the root that clearBackStack and back presses return to.
     * Nothing happens once the activity is finishing.
     */
    public void openHome(String methodName) {
        if (!isFinishing()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            HomeFragment fragment = new HomeFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    private Handler mHandler;
    private int mInterval = 300000; // 5 minutes

    /**
     * Asks the service for the unseen notifications count, then posts itself again; the finally
     * block keeps the five-minute chain going even when the request throws.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                ((C2doApplication) getApplication()).getC2doService().startGetUnseenNotificationsCount(false);
            } finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    /**
     * Removing pending callbacks before the immediate run keeps a single chain alive, although
     * both onCreate and onResume start it.
     */
    void startRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
        mStatusChecker.run();
    }

    /**
     * Cancels the next scheduled run; onPause, logout and onDestroy call it.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * An unregistered user is sent to authentication. Otherwise ads, the poll, basic
     * configuration, team members and company settings are requested, and the team members request
     * is skipped when nothing is visible or user management is on screen. The three receivers are
     * registered on every resume, paired with unregistering in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!((C2doApplication) getApplication()).getC2doService().isRegistered()) {
            openAuthenticateActivity();
        } else {
            setupAds();
            startRepeatingTask();
            ((C2doApplication) getApplication()).getC2doService().requestBasicConfigurations();
            Fragment fragment = getVisibleFragment();
            if (fragment != null && !(fragment instanceof UserManagementFragment)) {
                ((C2doApplication) getApplication()).getC2doService().startGetOrganizationTeamMembers(null);
            }
            ((C2doApplication) getApplication()).getC2doService().startGetCompanySettings(false);

        }
        errorReceiver = new ErrorReceiver();
        C2doUtilities.registerAppReceiver(this, errorReceiver, new IntentFilter("com.starthouse.strike.action.ShowErrorDialog"));
        getCompanySettingsReceiver = new GetCompanySettingsReceiver();
        C2doUtilities.registerAppReceiver(this, getCompanySettingsReceiver, new IntentFilter("com.gi.cloud2do.release.action.RequestedCompanyConfiguration"));
        messageReceiver = new MessageReceiver();
        C2doUtilities.registerAppReceiver(this, messageReceiver, new IntentFilter("com.starthouse.strike.action.ShowMessageDialog"));
    }


    /**
     * Returns true when Play services are available. Otherwise it shows the resolution dialog with
     * request code 9000 when the user can fix the problem, or finishes the activity when they
     * can't, and returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Shows errors broadcast under the show-error action. The text comes from a string resource ID
     * extra when present, otherwise from a plain message extra. An unauthorized response code logs
     * the user out. Messages of 50 characters or more, or with that code, open the WhatCanIDo
     * dialog, and shorter ones a toast, so a 20-character message with another code is a toast. A
     * null or empty message shows nothing.
     */
    private class ErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            Log.d(TAG, "base registration onReceive ErrorReceiver" + intent.getAction());
            String errorMessage = "";
            if (intent.hasExtra("com.gi.cloud2do.extras.ErrorMessageID")) {

                // hasExtra already holds here, so the app_name default is never returned.
                errorMessage = getResources().getString(intent.getIntExtra("com.gi.cloud2do.extras.ErrorMessageID", R.string.app_name));
            } else
                errorMessage = intent.getStringExtra("com.gi.cloud2do.extras.ErrorMessage");

            boolean isMessage = (errorMessage != null && !errorMessage.equals("")) ? true : false;
            Log.e(TAG, " error message from error receiver " + errorMessage + " -- boolean : " + isMessage + " -- " + (errorMessage != null ? "not null " + !errorMessage.equals("") + " -- " + !errorMessage
                    .matches(".*\\w.*") : "null --- "));
            // A missing response code reads as 0.
            int reasonCode = intent.getIntExtra("com.gi.cloud2do.extras.ResponseCode", 0);

            if (reasonCode == ApplicationException.UNAUTHORIZED_ERROR_CODE) {
                System.out.println("UNAUTHORIZED_ERROR_CODESamaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                C2DoMainActivity.this.logout();//application error code 401 : user need to be sign in again
            }
            if (isMessage) {
                if (errorMessage.length() >= 50 || reasonCode == ApplicationException.UNAUTHORIZED_ERROR_CODE) {
                    WhatCanIDoFragment whyCanWeDo = WhatCanIDoFragment.createInstance(errorMessage);
                    whyCanWeDo.show(getSupportFragmentManager(), "show what can we do");
                } else {
                    Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

        }
    }

    /**
     * Refreshes the company name, title and logos when company settings arrive, which
     * startGetCompanySettings in onResume asks for.
     */
    private class GetCompanySettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            updateCompanyLogo();
        }
    }

    /**
     * Handles the show-message action like ErrorReceiver but never logs out, and it reads only the
     * resource ID extra, so a broadcast without it leaves the message empty and shows nothing.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            Log.d(TAG, "base registration onReceive ErrorReceiver" + intent.getAction());
            String errorMessage = "";
            if (intent.hasExtra("com.gi.cloud2do.extras.ErrorMessageID")) {

                errorMessage = getResources().getString(intent.getIntExtra("com.gi.cloud2do.extras.ErrorMessageID", R.string.app_name));
            }

            boolean isMessage = (errorMessage != null && !errorMessage.equals("")) ? true : false;
            Log.e(TAG, " error message from error receiver " + errorMessage + " -- boolean : " + isMessage + " -- " + (errorMessage != null ? "not null " + !errorMessage.equals("") + " -- " + !errorMessage
                    .matches(".*\\w.*") : "null --- "));
            // getInt on the extras bundle gives 0 when the code is absent.
            int reasonCode = intent.getExtras().getInt("com.gi.cloud2do.extras.ResponseCode");

            if (isMessage) {
                if (errorMessage.length() >= 50 || reasonCode == ApplicationException.UNAUTHORIZED_ERROR_CODE) {
                    WhatCanIDoFragment whyCanWeDo = WhatCanIDoFragment.createInstance(errorMessage);
                    whyCanWeDo.show(getSupportFragmentManager(), "show what can we do");
                } else {
                    Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

        }
    }

    /**
     * Unregisters each receiver that onResume registered and nulls its field, so a second pause
     * without a resume doesn't unregister twice, then stops the poll so it doesn't keep running
     * while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (errorReceiver != null) {
            unregisterReceiver(errorReceiver);
            errorReceiver = null;
        }
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        if (getCompanySettingsReceiver != null) {
            unregisterReceiver(getCompanySettingsReceiver);
            getCompanySettingsReceiver = null;
        }

        stopRepeatingTask();
    }


    /**
     * Resumes the action that asked for permissions. Under SHARE_CODE, share runs only when both
     * read and write are granted. Under ADS_PERMISSIONS, setupAds runs again only when both
     * location and audio are granted. Any other code goes to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        boolean permissionWRITE_EXTERNAL_STORAGE = false;
        boolean permissionREAD_EXTERNAL_STORAGE = false;
        boolean permissionACCESS_FINE_LOCATION = false;
        boolean permissionRECORD_AUDIO = false;
        switch (requestCode) {
            case SHARE_CODE:
                if (grantResults.length > 0) {
                    // Check Permissions Granted or not
                    permissionREAD_EXTERNAL_STORAGE = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    permissionWRITE_EXTERNAL_STORAGE = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    if (permissionWRITE_EXTERNAL_STORAGE && permissionREAD_EXTERNAL_STORAGE) {
                        share();
                    }
                }

                break;
            case ADS_PERMISSIONS:
                // Marked denied first and cleared only when both grants arrive, so a refusal or a
                // cancelled request stops setupAds from asking again.
                adsPermissionsDenied = true;
                if (grantResults.length > 0) {
                    // Check Permissions Granted or not
                    permissionACCESS_FINE_LOCATION = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    permissionRECORD_AUDIO = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    if (permissionACCESS_FINE_LOCATION && permissionRECORD_AUDIO) {
                        adsPermissionsDenied = false;
                        setupAds();
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only when both read and write are already granted; otherwise it starts the
     * asynchronous request with requestCode and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public static boolean verifyStoragePermissions(Activity activity, int requestCode) {
        // Check if we have read and write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(
                    activity,

                    PERMISSIONS_STORAGE,
                    requestCode
            );
            return false;
        }
    }

    /**
     * Same pattern for location and audio, used by setupAds before it hands app info to the ad
     * SDK.
     */
    public static boolean verifyAdsPermissions(Activity activity, int requestCode) {
        // Check if we have location and audio permission
        int locationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int audioPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

        if (locationPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(
                    activity,

                    PERMISSIONS_ADS,
                    requestCode
            );
            return false;
        }
    }


    /**
     * Unregisters the receiver BaseFragment keeps in a static field, ignoring the exception thrown
     * when it wasn't registered with this context, and clears the field; then destroys the ad and
     * stops the poll.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseFragment.getComplexKpiSubIndicatorsReceiver != null) {
            try {
                unregisterReceiver(BaseFragment.getComplexKpiSubIndicatorsReceiver);
                BaseFragment.getComplexKpiSubIndicatorsReceiver = null;
            } catch (Exception e) {

            }
        }
        if (inlineAd != null) {
            inlineAd.destroy();
        }

        stopRepeatingTask();
    }


}
