// Stand-in for the customised Linphone SDK: there is no SIP server or native core here, so the
// core starts unregistered and says so.
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCore;

public final class LinphoneManager {
    private LinphoneManager() {
    }

    public static void createAndStart(Context context, LinphoneSimpleListener.LinphoneServiceListener listener) {
        listener.onRegistrationStateChanged(LinphoneCore.RegistrationState.RegistrationFailed,
                "SIP server not reached");
    }
}
