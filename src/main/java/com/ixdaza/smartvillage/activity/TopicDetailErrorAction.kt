/*
 * Ignores any Throwable it receives, with no logging or rethrow.
 */
package com.ixdaza.smartvillage.activity

import rx.functions.Action1

internal object TopicDetailErrorAction : Action1<Throwable> {
    override fun call(e: Throwable) {}
}
