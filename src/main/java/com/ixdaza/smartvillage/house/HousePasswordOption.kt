/*
 * Two nested holders: Query takes village and room ids, and Create adds start and end date
 * strings.
 */
package com.ixdaza.smartvillage.house

class HousePasswordOption {

    class Query(var villageId: Long, var roomId: Long)

    /**
     * 创建开门密码
     */
    class Create(var villageId: Long, var roomId: Long, var startDate: String, var endDate: String)
}
