// Stand-in for the WeChat Open SDK: base of every answer from the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -1 error, -2 cancelled by the user. */
    public int errCode;
}
