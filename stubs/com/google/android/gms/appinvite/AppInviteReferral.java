// Stand-in for Google Play services (com.google.android.gms.appinvite): reads the deep link of an invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

    private AppInviteReferral() {
    }

    /** The link the invitation opens (the intent's data), or null. */
    public static String getDeepLink(Intent referralIntent) {
        return referralIntent != null ? referralIntent.getDataString() : null;
    }
}
