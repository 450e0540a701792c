/*
 * Option classes for third-party accounts. HaUserManager sends Bind for both binding calls, and
 * UnBind, which carries only a phone, for unbinding.
 */
package com.ixdaza.smartvillage.user

/**
 * 第三方
 */
class PlatformOption {

    class Bind(var phone: String,
               var bindType: Int,
               var weixinId: String,
               var weixinName: String? = null,
               var weixinIcon: String? = null,
               var validateCode: String? = null
    )

    class UnBind(var phone: String)

}
