/*
 * Wraps a nullable list of WalletHistory items; data stays null until assigned.
 */
package com.ixdaza.smartvillage.user

import com.ixdaza.smartvillage.model.WalletHistory

import java.util.ArrayList

class WalletHistoryListResult {
    var data: ArrayList<WalletHistory>? = null
}
