/*
 * One shared holder of the account id, 0 until setAccountId is called; the field is volatile, so a
 * value set on one thread is seen by reads on any other.
 */
package com.telvozo.cloud.intercom.common;

/**
 * The signed-in user of the intercom: the account id that addresses packets and calls.
 */
public final class IntercomUser {
    private static final IntercomUser INSTANCE = new IntercomUser();

    private volatile long accountId;

    private IntercomUser() {
    }

    public static IntercomUser getInstance() {
        return INSTANCE;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
