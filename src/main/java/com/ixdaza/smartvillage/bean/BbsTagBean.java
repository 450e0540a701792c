/*
 * Read-only model of a forum tag filled from JSON; fields have only getters, and the participant
 * count is exposed only as formatted text.
 */
package com.ixdaza.smartvillage.bean;

import com.ixdaza.smartvillage.util.NumberFormatUtils;

import java.util.List;

/**
 * A forum tag on the home page: its name, how many take part, and some of their avatars.
 */
public class BbsTagBean {
    private String tagId;
    private String tagName;
    private int total;
    private List<String> headPicUrls;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * total formatted for display, as TopicBean formats its counts.
     */
    public String getTotalStr() {
        // Passes false as formatNum's second argument, the same flag CommentBean uses for its
        // reply count.
        return NumberFormatUtils.INSTANCE.formatNum(total, false);
    }

    public List<String> getHeadPicUrls() {
        return headPicUrls;
    }
}
