package com.ixdaza.smartvillage.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * <pre>
 *     desc   : 项目中所有分享的回调都将会在这个Activity中做出回复
 * </pre>
 */
class WXEntryActivity : WXCallbackActivity()
