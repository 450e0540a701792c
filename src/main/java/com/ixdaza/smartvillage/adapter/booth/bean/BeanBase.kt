/*
 * Open Serializable base class that the booth bean types extend.
 */
package com.ixdaza.smartvillage.adapter.booth.bean

import java.io.Serializable

open class BeanBase:Serializable
