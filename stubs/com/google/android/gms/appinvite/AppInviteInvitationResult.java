// Stand-in for Google Play services (com.google.android.gms.appinvite): the answer to an invitation request.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {

    Intent getInvitationIntent();
}
