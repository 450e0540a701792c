/*
 * Copies the two entries from the SDK's map; both are null for a null map.
 */
package com.ixdaza.smartvillage.model

/**
 * Result map of the pay SDK's pay call; resultStatus "9000" means paid.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
