/*
 * Read-only row filled from JSON; userId identifies the blocked user and the other two fields are
 * for display.
 */
package com.ixdaza.smartvillage.bean;

/**
 * One blocked user of the black list.
 */
public class BlackListBean {
    private long userId;
    private String nickName;
    private String headPicUrl;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }
}
