/*
 * BaseBean subclass carrying an OpenDoor result in a nullable body field.
 */
package com.ixdaza.smartvillage.model

import com.ixdaza.smartvillage.bean.BaseBean

class OpenResultBean : BaseBean() {
  var  body: OpenDoor? = null
}
