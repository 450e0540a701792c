/*
 * Parses the SDK's result map once, at construction, into the status and two fields taken from the
 * result text.
 */
package com.ixdaza.smartvillage.model

/**
 * Result map of the pay SDK's auth call. Its "result" reads like k1="v1"&k2="v2"; resultCode and
 * authCode are its result_code and auth_code, without the quotes when removeBrackets is set.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    var resultCode: String? = null
    var authCode: String? = null

    init {
        // Each pair splits on its first '='; a pair without one gets an empty value, and other
        // keys are ignored. E.g. result_code="200" gives 200 when removeBrackets is set, or "200"
        // with quotes when not.
        rawResult?.get("result")?.split("&")?.forEach {
            var value = it.substringAfter('=', "")
            if (removeBrackets) value = value.removeSurrounding("\"")
            when (it.substringBefore('=')) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
            }
        }
    }
}
