/*
 * Plain mutable bean with a getter and setter for each of its three fields; nothing checks the
 * values, and unset fields stay null.
 */
package com.ixdaza.smartvillage.yzx.accountmanager;

/**
 * The client account sent to the video-call cloud under the "client" key.
 */
public class TUcsUserOption {
    private String appId;
    private String userId;
    private String friendlyName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
