// Stand-in for the customised Linphone SDK: a SIP call (none is ever made here).
package org.linphone.core;

public interface LinphoneCall {
    enum State {
    }
}
