/*
 * Keeps string values in one named, app-private SharedPreferences file. The preferences field is
 * static, so each construction rebinds every instance to the same file. put commits synchronously
 * and returns its success, while remove applies asynchronously and returns nothing.
 */
package com.gi.cloud2do.dataaccess.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implementation for cache using SharedPreferences.
 */
public class CacheSharedPreferencesImpl implements Cache<String> {

    private static SharedPreferences sharedPreferences;

    public CacheSharedPreferencesImpl(final Context context) {

        sharedPreferences = context.getSharedPreferences(
                "com.gi.Cloud2Dorelease", Context.MODE_PRIVATE);



    }

    @Override
    public boolean put(final String key, final String val) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, val);
        return edit.commit();
    }

    @Override
    public String get(final String key) {
        // Returns null when the key is absent, matching the Cache contract.
        return sharedPreferences.getString(key, null);
    }

    @Override
    public void remove(final String key) {
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.apply();
    }

    @Override
    public void removeAll() {
        // Removes the keys one by one, each through its own editor and apply call, rather than in
        // one batch.
        for (String key : sharedPreferences.getAll().keySet()) {
            remove(key);
        }
    }

}
