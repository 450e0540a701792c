/*
 * Swallows every Throwable passed to it, with no logging or rethrow.
 */
package com.ixdaza.smartvillage.activity

import rx.functions.Action1

internal object CommentListErrorAction : Action1<Throwable> {
    override fun call(e: Throwable) {}
}
