/*
 * Adds extension functions to Observables of HttpResult. Two of them set threading: work on the IO
 * pool, results on the main thread. The others are subscribeBy variants that split each emitted
 * result into callbacks by its error_code.
 */
package tv.newtv.videocall.base.extensions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.socks.library.KLog

import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.update.UpVersion

/**
 * Changes only the thread that results are delivered on; the upstream keeps whatever scheduler it
 * already has.
 */
fun <D, T : HttpResult<D>> Observable<T>.main(): Observable<T> {
        return this.observeOn(AndroidSchedulers.mainThread())
}

fun <D, T : HttpResult<D>> Observable<T>.io_main(): Observable<T> {
        return this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
}


/**
 * A result with a non-zero error_code is dropped without any callback, and a stream error is only
 * logged.
 */
fun <D, T : HttpResult<D>> Observable<T>.subscribeBy(onResponse: (D) -> Unit): Disposable {
        return this.subscribe({
                if (it.error_code == 0) {
                        onResponse(it.data)
                }
        }, {
                KLog.d("onFailure", it)
        })
}


fun Observable<UpVersion>.subscribeBy(onResponse: (UpVersion) -> Unit, onFailure: (String) -> Unit, onThrow: (String) -> Unit): Disposable {
        return this.subscribe({
                if (it != null) {
                        onResponse(it)
                } else {
                        onFailure("接口错误")
                }
        }, {
                // The throwable's message is passed on, or its toString when the message is null.
                onThrow(it.message ?: it.toString())
        })
}

/**
 * error_code 0 passes data to onSuccess. Any other code passes the code, error and
 * error_detail_description to onException.
 */
fun <D, T : HttpResult<D>> Observable<T>.subscribeBy(
        onSuccess: (D) -> Unit,
        onException: (Int, String, String) -> Unit,
        onError: (String) -> Unit): Disposable {
        return this.subscribe({
                if (it.error_code == 0) {
                        onSuccess(it.data)
                } else {
                        onException(it.error_code, it.error, it.error_detail_description)
                }


        }, {
                onError(it.message ?: it.toString())
        })
}
