/*
 * Lazily created singleton holding the WeChat Open SDK API object, created and registered with
 * APP_ID.
 */
package com.ixdaza.smartvillage

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付接口单例：创建并注册 IWXAPI
 */
class HaPayAPI private constructor() {
    /**
     * Built with MainApplication.appContext, so payApi must not be touched before
     * MainApplication.onCreate has set it. registerApp runs once, when the singleton is created.
     */
    val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(MainApplication.appContext, APP_ID).apply { registerApp(APP_ID) }

    companion object {
        const val APP_ID = "YOUR_APP_ID"
        /**
         * Kotlin's lazy is synchronized by default, so only one instance is created even under
         * concurrent first access.
         */
        val payApi: HaPayAPI by lazy { HaPayAPI() }
    }
}
