/*
 * An application-wide event bus in which posted objects pass through one serialized publish relay
 * and each subscriber filters them by class. A subscriber receives only events posted after it
 * subscribes. The exception is sticky events, which are also kept in a map holding the latest one
 * per exact runtime class and are replayed by toObservableSticky. The register overloads subscribe
 * to one type, deliver on a given scheduler or the Android main thread, and return a Disposable
 * the caller must dispose to stop receiving.
 */
package tv.newtv.call.rxbus;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    private final Relay<Object> mBus;
    private ConcurrentHashMap<Class, Object> mStickMap = new ConcurrentHashMap<>();

    private RxBus() {
        // toSerialized makes accept calls from several threads reach observers one at a time,
        // never as concurrent onNext calls.
        mBus = PublishRelay.create().toSerialized();
    }

    public static RxBus getInstance() {
        return RxBusInstance.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, and JVM class initialization makes that thread-safe.
     */
    private static class RxBusInstance {
        private static RxBus INSTANCE = new RxBus();
    }

    public void post(Object object) {
        mBus.accept(object);
    }

    public <T> Observable<T> toObservable(final Class<T> eventType) {
        // ofType passes instances of eventType and its subclasses, so toObservable(Object.class)
        // receives every posted event.
        return mBus.ofType(eventType);
    }

    public Observable<Object> toObservable() {
        return mBus;
    }

    public boolean hasObservers() {
        return mBus.hasObservers();
    }

    public <T> Disposable register(Class<T> clazz, Scheduler scheduler, Consumer<T> onNext) {
        return toObservable(clazz)
                .observeOn(scheduler)
                .subscribe(onNext);
    }

    public <T> Disposable register(Class<T> clazz, Scheduler scheduler, Consumer<T> onNext, Consumer onError,
                                   Action onComplete, Consumer onSubscribe) {
        return toObservable(clazz)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(Class<T> clazz, Scheduler scheduler, Consumer<T> onNext, Consumer onError,
                                   Action onComplete) {
        return toObservable(clazz)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> clazz, Scheduler scheduler, Consumer<T> onNext, Consumer onError) {
        return toObservable(clazz)
                .observeOn(scheduler)
                .subscribe(onNext, onError);
    }

    public <T> Disposable register(Class<T> clazz, Consumer<T> onNext) {
        return toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public <T> Disposable register(Class<T> clazz, Consumer<T> onNext, Consumer onError,
                                   Action onComplete, Consumer onSubscribe) {
        return toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(Class<T> clazz, Consumer<T> onNext, Consumer onError, Action onComplete) {
        return toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> clazz, Consumer<T> onNext, Consumer onError) {
        return toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public void postSticky(Object o) {
        // The key is the runtime class, so a subclass instance is stored under the subclass and
        // getStickyEvent(superType) will not find it; a null argument throws at getClass.
        mStickMap.put(o.getClass(), o);
        post(o);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> toObservableSticky(final Class<T> type) {
        Observable<T> result = mBus.ofType(type);
        // The map is read when this method is called, not at subscribe time, so a sticky event
        // posted between the call and subscription is not replayed, though it may still arrive
        // live.
        final Object event = mStickMap.get(type);

        if (event != null) {
            // Each subscription to the merged stream gets the stored event once, immediately,
            // followed by live events; this source never completes, so the merged stream never
            // completes.
            Observable<T> stickMap = Observable.create(emitter -> emitter.onNext(type.cast(event)));
            return result.mergeWith(stickMap);
        } else {
            return result;
        }
    }

    public <T> T getStickyEvent(Class<T> type) {
        // Returns null when no sticky event of exactly this class is stored.
        return type.cast(mStickMap.get(type));
    }

    public <T> T removeStickyEvent(Class<T> type) {
        return type.cast(mStickMap.remove(type));
    }

    public void removeAllStickyEvents() {
        mStickMap.clear();
    }

     public static final class EventCode {
        public static final int VIDEO_CALL_CONTINUE = 101;
        public static final int VIDEO_CALL_QUIT = 102;
        public static final int VIDEO_CALL_LOGIN_IS_SUCCESS = 103;
     }
}
