package com.ixdaza.smartvillage.yzx.accountmanager;

/**
 * Ucpaas Client listener event
 * @param <T>
 */
public interface IUcsUserListener<T> {

    void success(T t);

    /**
     * statueCode is the server response code, or -1 for an exception raised locally.
     */
    void failure(long statueCode, String msg);
}
