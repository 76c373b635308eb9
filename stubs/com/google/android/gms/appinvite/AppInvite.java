// Stand-in for Google Play services (com.google.android.gms.appinvite): invitations are not rebuilt; every request answers
// "no invitation" (a non-success status and no intent).
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {

    public static final Api API = new Api("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                      boolean autoLaunchDeepLink) {
            // Ignores the client, the activity and autoLaunchDeepLink; the real API looks up the
            // invitation and, when asked, launches its deep link.
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return new Status(ConnectionResult.SERVICE_MISSING);
                }

                @Override
                public Intent getInvitationIntent() {
                    return null;
                }
            });
        }
    };

    private AppInvite() {
    }
}
