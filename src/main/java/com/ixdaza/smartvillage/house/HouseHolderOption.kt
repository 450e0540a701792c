/*
 * Request options for querying, adding and removing a room's authorised users.
 */
package com.ixdaza.smartvillage.house

class HouseHolderOption {
    class Query(var roomId:Long)
    class Create(var roomId:Long = 0, var authPhone: String, var description: String? = null, var expiredTime: String? = null)
    class Delete(var roomId:Long, var relateId: Long)
}
