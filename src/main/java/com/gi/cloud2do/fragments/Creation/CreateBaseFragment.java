/*
 * Base for the creation screens: it keeps the inflated root view in a public field and passes both
 * error callbacks straight to BaseFragment.
 */
package com.gi.cloud2do.fragments.Creation;

import android.view.View;

import com.gi.cloud2do.fragments.BaseFragment;

public class CreateBaseFragment extends BaseFragment {

    /**
     * Component's instance
     */
    public View view;

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
    }

    @Override
    protected void onErrorOccured(String networkError, int httpCode, int errorCode) {
        super.onErrorOccured(networkError, httpCode, errorCode);
    }
}
