/*
 * Base ViewModel that logs each lifecycle event it observes and gathers Rx subscriptions into one
 * CompositeDisposable, which onCleared disposes. Subclasses register disposables with the
 * Disposable.add extension or add(), and subscribe to HttpResult streams through subscribeBy.
 */
package tv.newtv.videocall.base.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import com.socks.library.KLog

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.model.HttpResult

abstract class BaseViewModel : ViewModel(), LifecycleObserver {

     private var TAG = "BaseViewModel_" + javaClass.simpleName

    /**
     * Created on first use, so if nothing was ever added, onCleared creates it only to dispose it.
     */
    private val compositeDisposable : CompositeDisposable by lazy {
        CompositeDisposable()
    }

     open fun Disposable.add(){
         compositeDisposable.add(this)
     }

     /**
      * The Disposable.add member extension also compiles to add(Disposable) on the JVM, so without
      * this name the two signatures would clash.
      */
     @JvmName("addDisposable")
     fun add(disposable: Disposable) = disposable.add()

     /**
      * The named arguments send the call to the imported subscribeBy rather than back into this
      * member.
      */
     fun <D, T : HttpResult<D>> Observable<T>.subscribeBy(sucBlock: (D) -> Unit, failBlock: (Int, String, String) -> Unit,
                                                          errBlock: (String) -> Unit): Disposable =
             subscribeBy(onSuccess = sucBlock, onException = failBlock, onError = errBlock)

    /**
     * These callbacks run only after this object is added to a Lifecycle as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected open fun onCreate() {
        KLog.d(TAG, "onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onStart() {
        KLog.d(TAG, "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected open fun onResume() {
        KLog.d(TAG, "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected open fun onPause() {
        KLog.d(TAG, "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onStop() {
        KLog.d(TAG, "onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onDestroy() {
        KLog.d(TAG, "onDestroy")
    }

    override fun onCleared() {
        super.onCleared()
        KLog.d(TAG, "onCleared")
        // Once disposed, the composite disposes anything added later right away.
        if (!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }
}
