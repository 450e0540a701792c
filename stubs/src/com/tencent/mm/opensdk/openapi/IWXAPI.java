// Stand-in for the WeChat Open SDK: the link to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** False when the intent does not come from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
