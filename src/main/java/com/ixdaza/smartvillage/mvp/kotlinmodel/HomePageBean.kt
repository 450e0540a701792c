/*
 * Holds a single nullable name, which defaults to null.
 */
package com.ixdaza.smartvillage.mvp.kotlinmodel

 class HomePageBean{
    //定义成变量
      var name : String?=null
}
