// Stand-in for the Umeng share SDK: third-party sign-in answers as a user who cancelled, so the
// user stays signed out, unless a test has set the profile that the platform answers with.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    /** UMAuthListener action of getPlatformInfo. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** The profile (openid, screen_name, profile_image_url) a test signs in with; null = cancel. */
    public static Map<String, String> answer;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Unlike Umeng, the listener is answered at once, before this returns; the activity is
        // never used.
        listener.onStart(platform);
        if (answer == null) listener.onCancel(platform, ACTION_GET_PROFILE);
        else listener.onComplete(platform, ACTION_GET_PROFILE, answer);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
