/*
 * Holds a single return_result string, which stays null until it is set.
 */
package com.ixdaza.smartvillage.model

class PayStatusModel{

    var return_result:String? = null
}
