/*
 * Callback contract shaped like an RxJava Observer, but errors arrive as display text.
 */
package com.cy.edu.listener

import io.reactivex.disposables.Disposable

/**
 * * RxJava2回调
 */
interface RespondCallback<in T> {
    fun onSubscribe(d: Disposable)
    fun onNext(t: T)
    fun onError(errorTip: String)
    fun onComplete()

    fun tokenLose() {

    }
}
