/*
 * Runs a once-per-second countdown on the main thread and reports it to a TimeCountListener. start
 * maps each tick of an RxJava interval to mStartTimeSecond minus the tick count. Positive values
 * go to onChange; on reaching zero, start disposes the subscription and calls onFinish. The
 * Disposable captured in onSubscribe is shared by start and release. mStartTimeSecond is read on
 * every tick, so a change takes effect mid-run.
 */
package com.garlaren.guanyun.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class TimeCountHelper private constructor() {


    private var mTimeCountListener: TimeCountListener? = null

    private var mDisposable: Disposable? = null

    /**
     * 倒计时起始秒数,默认60
     */
    private var mStartTimeSecond = 60


    companion object {
        fun newInstance() = TimeCountHelper()
    }


    fun start() {
        // Cancels any countdown already running, so each helper drives at most one countdown.
        mDisposable?.dispose()

        val observer = object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
            }

            // Errors are swallowed, and onFinish is not called for them.
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
                mTimeCountListener?.onFinish()
            }


            // With the default of 60, the first tick arrives at once because the delay is 0. Ticks
            // 0 to 59 give onChange(60) down to onChange(1), then tick 60 maps to 0 and finishes:
            // 61 emissions in all.
            override fun onNext(aLong: Long) {
                if (aLong <= 0) {
                    // stop the interval so onFinish fires only once
                    mDisposable?.dispose()
                    // An interval never completes on its own, so this direct call is the only path
                    // to onFinish.
                    onComplete()
                } else {
                    mTimeCountListener?.onChange(aLong)
                }
            }
        }

        Observable
            .interval(0, 1000, TimeUnit.MILLISECONDS)
            .map(object : Function<Long, Long> {
                override fun apply(aLong: Long): Long {
                    return mStartTimeSecond - aLong
                }

            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 结束倒计时
     */
    fun release() {
        mDisposable?.dispose()
        mDisposable = null
        // After release no listener is set until setTimeCountListener is called again, though
        // start can still be run.
        mTimeCountListener = null
    }

    /**
     * 设置监听器
     */
    fun setTimeCountListener(timeCountListener: TimeCountListener): TimeCountHelper {
        mTimeCountListener = timeCountListener
        return this
    }

    interface TimeCountListener {
        fun onChange(time: Long)
        fun onFinish()
    }

    /**
     * 设置倒计时起始时间
     * @param time 单位：s
     */
    fun setStartTimeSecond(time: Int): TimeCountHelper {
        mStartTimeSecond = time
        return this
    }

}
