// Stand-in for the WeChat Open SDK: WeChat sign-in.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    /**
     * Unlike the WeChat SDK's, this Resp carries only code, not state, lang or country.
     */
    public static class Resp extends BaseResp {
        /** The sign-in code; null unless the user signed in. */
        public String code;
    }
}
