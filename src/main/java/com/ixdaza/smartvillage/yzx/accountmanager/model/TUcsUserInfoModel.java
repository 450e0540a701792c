/*
 * Has no setters, so userId and loginToken are filled only by reflective parsing; it is the type
 * of UcsResultModel's client.
 */
package com.ixdaza.smartvillage.yzx.accountmanager.model;

/**
 * A client account of the video-call cloud; loginToken connects it.
 */
public class TUcsUserInfoModel {
    private String userId;
    private String loginToken;

    public String getUserId() {
        return userId;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
