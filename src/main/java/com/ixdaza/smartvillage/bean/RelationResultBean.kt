/*
 * Models a response whose body wraps a list of relation entries, each pairing a code with a
 * description, as the sample shows.
 */
package com.ixdaza.smartvillage.bean

class RelationResultBean : BaseBean(){

    /**
     * body : {"data":[{"code":"01","desc":"业主"},{"code":"02","desc":"家属"},{"code":"03","desc":"租客"},{"code":"04","desc":"其他"}]}
     */
    var body: RelationBodyBean? = null

    class RelationBodyBean {
        /**
         * Stays null until filled, so callers must null-check before iterating.
         */
        var data: java.util.ArrayList<RelationBean>? = null

    }

    class RelationBean {
        /**
         * code : 01
         * desc : 业主
         */
        var code: String? = null
        var desc: String? = null
    }



}
