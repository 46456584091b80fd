/*
 * Supplies a transformer that subscribes upstream on the Rx IO scheduler and delivers results on
 * the Android main thread; apply it with compose().
 */
package com.dalriro.kt.util

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object RxSchedulers {
    @JvmStatic
    fun <T> ioMainTransformer(): ObservableTransformer<T, T>  = ObservableTransformer { upstream -> upstream.applySchedulers() }
    private fun <T> Observable<T>.applySchedulers(): Observable<T> {
        return subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }
}
