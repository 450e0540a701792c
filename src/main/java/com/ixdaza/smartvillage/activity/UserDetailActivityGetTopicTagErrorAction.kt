/*
 * An RxJava error callback that discards the Throwable, so failures go unreported.
 */
package com.ixdaza.smartvillage.activity

import rx.functions.Action1

object UserDetailActivityGetTopicTagErrorAction: Action1<Throwable> {
    override fun call(t: Throwable?) {
    }
}
