package com.gi.cloud2do;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.gi.cloud2do.model.enums.Language;

import java.util.Locale;

/**
 * Keeps the language the user picked ("en" or "ar", see Language) in the default
 * SharedPreferences and applies it to a context's resources.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "com.gi.cloud2do.SelectedLanguage";

    /**
     * Applies the saved language to the context, or the given default when none is saved yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = getPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
        return updateResources(context, language);
    }

    public static Context onAttach(Context context) {
        return onAttach(context, getLanguage(context));
    }

    /**
     * The saved language code; "en" until the user picks another one. Never null.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, Language.ENGLISH.getLocale());
    }

    /**
     * Saves the language choice. The caller applies it with updateResources.
     */
    public static void setLocale(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).commit();
    }

    /**
     * Sets the language as the default locale and as the locale of the context's resources, with
     * the layout direction that goes with it. Returns the same context.
     */
    public static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public static Locale getCurrentLocal(Context context) {
        return new Locale(getLanguage(context));
    }

    /**
     * True when the saved language is written right to left (Arabic).
     */
    public static boolean isRTL(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(getCurrentLocal(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
