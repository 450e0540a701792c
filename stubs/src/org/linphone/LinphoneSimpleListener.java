// Stand-in for the customised Linphone SDK: what the SIP core reports to the app's service.
package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public interface LinphoneSimpleListener {
    interface LinphoneServiceListener {
        void tryingNewOutgoingCallButAlreadyInCall();

        void tryingNewOutgoingCallButCannotGetCallParameters();

        void tryingNewOutgoingCallButWrongDestinationAddress();

        void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken);

        void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);

        void onDisplayStatus(String message);

        void onGlobalStateChanged(LinphoneCore.GlobalState state, String message);

        void onRegistrationStateChanged(LinphoneCore.RegistrationState state, String message);
    }
}
