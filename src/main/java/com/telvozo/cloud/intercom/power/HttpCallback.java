/*
 * Receives one round trip's outcome: the answer text, an int failure code, or cookie expiry.
 */
package com.telvozo.cloud.intercom.power;

/**
 * Outcome of one transport round trip; the answer comes as a string of one char per byte
 * (ISO-8859-1).
 */
public interface HttpCallback {
    void onSuccess(String data);

    void onFail(int code);

    void onCookieExpired();
}
