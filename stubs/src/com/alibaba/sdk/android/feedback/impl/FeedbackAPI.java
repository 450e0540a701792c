// Stand-in for the Alibaba Cloud feedback SDK: the feedback service can't be reached from here,
// so counts fail and the feedback page does not open.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public final class FeedbackAPI {
    /** Error code of a service that could not be reached. */
    private static final int ERROR_NOT_REACHED = -1;

    private FeedbackAPI() {
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onError(ERROR_NOT_REACHED, "feedback service not reached");
    }

    /**
     * Kept nowhere here; the real SDK shows this icon on its page.
     */
    public static void setBackIcon(int resId) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setDefaultUserContactInfo(String contact) {
    }

    public static void openFeedbackActivity() {
    }
}
