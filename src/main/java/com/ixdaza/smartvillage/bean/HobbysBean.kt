/*
 * Carries a hobby list inside a nested body under BaseBean's fields.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class HobbysBean : BaseBean() {
     var body: HobbysBodyBean? = null

    class HobbysBodyBean {
        var data: ArrayList<HobbysResultBean>? = null
    }
}
