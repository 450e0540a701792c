// Stand-in for the customised Linphone SDK: the SIP core and its states.
package org.linphone.core;

public interface LinphoneCore {
    enum GlobalState {
    }

    enum RegistrationState {
        RegistrationFailed
    }
}
