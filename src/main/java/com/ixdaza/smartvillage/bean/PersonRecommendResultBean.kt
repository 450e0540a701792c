/*
 * Adds a nullable recommendation body to the fields BaseBean supplies.
 */
package com.ixdaza.smartvillage.bean

class PersonRecommendResultBean : BaseBean() {
    var body: PersonRecommendBodyBean? = null
}
