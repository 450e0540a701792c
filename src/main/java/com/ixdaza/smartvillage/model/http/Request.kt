/*
 * A Volley string request that POSTs a string body when built with parameters, or sends a plain
 * GET otherwise. Headers pass through unchanged from the base request. After normal error
 * delivery, any error that carries an HTTP response also shows its status code as a toast and
 * prints the response body to standard output.
 */
package com.ixdaza.smartvillage.model.http

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.util.ToastTool

class Request : StringRequest {
    private var mPara: String? = null

    constructor(url: String, para: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : super(com.android.volley.Request.Method.POST, url, listener, errorListener) {
        mPara = para
    }

    constructor(url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : super(com.android.volley.Request.Method.GET, url, listener, errorListener) {
    }

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray? {
        // Kotlin encodes the string as UTF-8; GET requests return null, so no body is sent.
        return if (mPara != null) mPara!!.toByteArray() else null
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
        val headerMap = super.getHeaders()
        return headerMap
    }

    override fun deliverError(error: VolleyError) {
        // The error listener runs before the toast and the print below.
        super.deliverError(error)

        if (null != error.networkResponse) {

            ToastTool.showDefaultSuperToast(MainApplication.appContext, " networkResponse statusCode = ${error.networkResponse.statusCode}")

            if (null != error.networkResponse.data) {
                println(String(error.networkResponse.data))
            }
        }

    }
}
