/*
 * Callback pair for one request packet: the answer body on success, otherwise an int failure code.
 */
package com.telvozo.cloud.intercom.base;

/**
 * Outcome of a request packet: the body of a successful answer, or the failure code (the answer's
 * status byte, -1 for a malformed answer, 1001 for an expired cookie).
 */
public interface ResponseListener {
    void onSuccess(byte[] body);

    void onFail(int code);
}
