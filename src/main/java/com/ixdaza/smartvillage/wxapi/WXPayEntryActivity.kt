/*
 * Receives WeChat SDK callbacks through the IWXAPI of HaPayAPI and sends them on as broadcasts
 * inside the app. Payment results go out as a Contants.PAY_SUCCESS broadcast. Login authorization
 * results go out as AUTH_ACTION, limited to this package. Each broadcast carries errCode, and the
 * activity closes afterwards.
 */
package com.ixdaza.smartvillage.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixdaza.smartvillage.HaPayAPI
import com.ixdaza.smartvillage.util.Contants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val AUTH_ACTION = "com.palmgo.periodparking.wxapi.AUTH_ACTION"

    private val ACTION_WECHAT_PAY = "com.ixdaza.smartvillage.ACTION_WECHAT_PAY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       HaPayAPI.payApi.iwxapi.handleIntent(intent,this);

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for the newly delivered intent before it is handled;
        // the activity finishes right after.
        setIntent(intent)
        HaPayAPI.payApi.iwxapi.handleIntent(intent,this)
        finish()

    }

    override fun onReq(baseReq: BaseReq) {
    }

    override fun onResp(baseResp: BaseResp) {
        if (baseResp is PayResp) {
            val resp: PayResp = baseResp as PayResp
            //返回结果
            /*         * 0 成功
                        -1 错误 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
                        -2 用户取消 无需处理。发生场景：用户不支付了，点击取消，返回APP。*/
            val intent: Intent = Intent(Contants.PAY_SUCCESS)
            // This is sent for every payment result, not only success. errCode and code both hold
            // the same errCode, so receivers must check it.
            intent.putExtra("errCode", baseResp.errCode)
            intent.putExtra("code", resp.errCode)
            sendBroadcast(intent)
            finish()
        } else if (baseResp is SendAuth.Resp) {
            val resp: SendAuth.Resp = baseResp as SendAuth.Resp
            val intent: Intent = Intent(AUTH_ACTION)
            intent.setPackage(packageName)
            intent.putExtra("errCode", baseResp.errCode)
            // Here code is the code field of the SendAuth response, not an error number.
            intent.putExtra("code", resp.code)
            sendBroadcast(intent)
            finish()

        }
    }
}
