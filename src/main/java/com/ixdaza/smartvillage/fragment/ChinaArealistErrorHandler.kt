/*
 * Error action for RxJava subscriptions; its body is empty, so errors passed to it are dropped.
 */
package com.ixdaza.smartvillage.fragment

import rx.functions.Action1

/**
 * @desc  RxJava 错误处理
 */
object ChinaArealistErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
    }
}
