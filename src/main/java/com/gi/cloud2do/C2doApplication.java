/*
 * Sets up the process-wide state before any screen runs. attachBaseContext applies the saved
 * language first, and onCreate then starts crash reporting, the ad SDK and Joda time, and builds
 * the shared C2doService singleton. Screens share FilterData objects through a map keyed by a tag
 * string, and onTerminate releases the database helper.
 */
package com.gi.cloud2do;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.gi.cloud2do.database.DatabaseHelperManager;
import com.gi.cloud2do.model.FilterData;
import com.millennialmedia.MMException;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

public class C2doApplication extends Application {
    private static final String TAG = C2doApplication.class.getName();

    /**
     * Keyed by caller-chosen tag; getFilterData returns null for a tag never set, and
     * setFilterData replaces any earlier entry under the same tag.
     */
    public HashMap<String, FilterData> filterData = new HashMap<>();

    public C2doService c2doService;

    public FilterData getFilterData(String tag) {
        return filterData.get(tag);
    }

    public void clearFilterData() {
        filterData.clear();
    }

    public void setFilterData(String tag, FilterData fData) {
        filterData.put(tag, fData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // keep the app's saved language instead of the system one
        Locale locale = new Locale(LocaleHelper.getLanguage(getApplicationContext()));
        Locale.setDefault(locale);
        Configuration config = new Configuration(newConfig);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the saved language before super attaches it, so
        // resources read from the first moment use that language; MultiDex.install then runs on
        // the attached context.
        super.attachBaseContext(LocaleHelper.onAttach(base, LocaleHelper.getLanguage(base)));
        MultiDex.install(this);
    }

    /**
     * Fallback for callers reaching the service while the field is still null; onCreate normally
     * fills it first.
     */
    public C2doService getC2doService() {
        if (c2doService == null) {
            c2doService = C2doService.getInstance(getApplicationContext());
        }
        return c2doService;
    }

    @Override
    public void onCreate() {
        // Resources are updated with the saved language before Crashlytics and super.onCreate, so
        // anything initialised afterwards sees that locale.
        LocaleHelper.updateResources(this, LocaleHelper.getLanguage(this));

        Fabric.with(this, new Crashlytics());

        super.onCreate();

        // A failure of the ad SDK is only printed, so the app still starts without it.
        try {
            com.millennialmedia.MMSDK.initialize(this);
        } catch (MMException e) {
            e.printStackTrace();
        }
        JodaTimeAndroid.init(this);
        // Passing the application context means the singleton holds the long-lived context rather
        // than an activity.
        c2doService = C2doService.getInstance(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android calls onTerminate only in emulated processes, so on devices this release
        // normally does not run.
        DatabaseHelperManager.releaseHelper();
    }
}
