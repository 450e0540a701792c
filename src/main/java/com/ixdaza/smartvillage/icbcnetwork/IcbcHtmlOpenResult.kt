/*
 * Wraps a single form string that defaults to empty rather than null.
 */
package com.ixdaza.smartvillage.icbcnetwork

/**
 * h5返回成功，打开银行页面
 */
class IcbcHtmlOpenResult {
    var form: String = ""
}
