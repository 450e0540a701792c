// Stand-in for the Alibaba Cloud feedback SDK: answer to an unread-count query.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String message);
}
