/*
 * Emits the single value 1 to each subscriber and then completes, acting as a one-shot observable
 * source.
 */
package com.cy.edu.mvp.view.imlp

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object NextLessonsPageEndSubscriber : ObservableOnSubscribe<Any> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        emitter.onNext(1)
        emitter.onComplete()
    }

}
