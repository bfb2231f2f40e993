/*
 * Supplies a transformer that subscribes upstream on a new thread and delivers results on the
 * Android main thread, so callbacks can touch views.
 */
package com.garlaren.guanyun.platform.http

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxScheduler {
    companion object {
        fun <T> applyScheduler(): ObservableTransformer<T, T>? {
            return ObservableTransformer { observable ->
                        observable.subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                    }
        }
    }
}
