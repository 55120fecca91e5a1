/*
 * A process-wide event bus. publish pushes any object into one PublishSubject, and listen filters
 * it by class. Subscribers receive only the events published after they subscribe.
 */
package br.com.evvenor.app.util

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object RxBus {

    private val publisher = PublishSubject.create<Any>()

    //Pass any event down the stream.
    fun publish(event: Any) {
        publisher.onNext(event)
    }

    //Listen should return an Observable with our event
    fun <T> listen(eventType: Class<T>): io.reactivex.Observable<T> =
        publisher.ofType(eventType)

    /**
     * Accepts null, and disposes only a subscription that is still active.
     */
    fun checkAndRemoveDisposable(disposable: Disposable?) {
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }
}
