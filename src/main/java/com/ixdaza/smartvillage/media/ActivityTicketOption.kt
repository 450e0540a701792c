/*
 * Request options: only redeemCode is required; the other three fields have defaults.
 */
package com.ixdaza.smartvillage.media

class ActivityTicketOption (var redeemCode: String,
                            var activityId: Long = 65L,
                            var couponId: Long = 67L,
                            var describle: String? = "")
