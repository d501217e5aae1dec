/*
 * Runs a main-thread countdown that reports the remaining time every interval and calls an end
 * callback once that time drops below zero. All of its state sits in the companion object, so
 * every caller of get shares one countdown.
 */
package tv.newtv.videocall.base.extensions

import android.os.Handler
import android.os.Looper

class Counter private constructor() {
    private val tag = this.javaClass.canonicalName


    companion object {
        private var mInstance: Counter? = null
        private var mRestTime = 0L
        private var mCounterHandler: Handler? = null
        private lateinit var mRunnable: Runnable

        fun get(): Counter {
            if (mInstance == null) {
                mInstance = Counter()
            }
            return mInstance!!
        }
    }


    //不是线程安全的，如果不使用带counter的功能，请不要调用
    fun startCounter(delay: Long, interval: Long, block: (restTime: Long) -> Unit, endBlock: () -> Unit) {
        // With a non-positive delay nothing starts and endBlock is not called.
        if (delay <= 0L) {
            return
        }

        mRestTime = delay
        // A countdown still running is stopped, so only the new one ticks.
        mCounterHandler?.removeCallbacksAndMessages(null)
        mCounterHandler = Handler(Looper.getMainLooper())
        mRunnable = object : Runnable {
            override fun run() {
                block(mRestTime)
                mRestTime -= interval
                mCounterHandler!!.postDelayed(mRunnable, interval )
                // Delay 3000, interval 1000: block gets 3000, 2000, 1000 and 0, then the rest is
                // -1000 and endBlock runs.
                if (mRestTime < 0) {
                    releaseCounter(endBlock)
                }
            }
        }


        if (mRestTime < 0L) {
            return
        }

        mCounterHandler!!.postDelayed(mRunnable, interval )
    }

    fun releaseCounter(endBlock: () -> Unit) {
        // Removing the task also drops the repost that run made just before.
        mCounterHandler!!.removeCallbacks(mRunnable)
        endBlock()
    }
}
