// Stand-in for the WeChat Open SDK: base of every request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
