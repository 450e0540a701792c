/*
 * Typed wrapper around the black-list reply, each nesting level a static class that mirrors one
 * JSON object.
 */
package com.ixdaza.smartvillage.bean;

import java.util.List;

/**
 * Reply of getBlackList: body.data.blacks holds the users the current user has blocked.
 */
public class BlackListResultBean extends BaseBean {
    private BlackListBodyBean body;

    public BlackListBodyBean getBody() {
        return body;
    }

    public static class BlackListBodyBean {
        private BlackListDataBean data;

        public BlackListDataBean getData() {
            return data;
        }
    }

    public static class BlackListDataBean {
        /**
         * Stays null when the reply lacks the field, so callers must check before iterating.
         */
        private List<BlackListBean> blacks;

        public List<BlackListBean> getBlacks() {
            return blacks;
        }
    }
}
