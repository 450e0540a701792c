/*
 * MVP presenter base that holds its view through a WeakReference, so a presenter outliving its
 * screen does not keep that screen in memory.
 */
package com.example.sunjihai.yezhu.mykotlin.mvp.kotlinpresenter

import java.lang.ref.WeakReference

/**
 * Presenter base: holds its view weakly from attachView to detachView.
 */
abstract class BasePresenter<V> {
    private var viewRef: WeakReference<V>? = null

    /**
     * A second call replaces the reference without clearing the first.
     */
    fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    fun detachView() {
        viewRef?.clear()
        viewRef = null
    }

    /**
     * Null before attachView or after detachView; get() on it can also return null once the view
     * has been collected.
     */
    fun getMViewRef(): WeakReference<V>? = viewRef
}
