/*
 * Turns Android broadcasts that match an IntentFilter into an RxJava Observable of Intents. Each
 * subscription gets its own instance, which stores the emitter, registers itself as the emitter's
 * disposable and then registers a receiver on the application context. The receiver forwards every
 * matching Intent to onNext. When the subscriber disposes, dispose unregisters the receiver and
 * clears it, and isDisposed reports that cleared state.
 */
package com.brivirel.android.f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Observable for broadcasts
 */
public class BroadcastObservable implements ObservableOnSubscribe<Intent>, Disposable {

        /**
     * Create observable
     *
     * @param context Android context
     * @param filter  Intent filter
     * @return cancellable Observable
     */
    public static Observable<Intent> observe(Context context, IntentFilter filter) {
        // defer creates a new instance, and so a new receiver, for each subscriber; otherwise
        // subscribers would share the single emitter field and only the last one would receive
        // intents.
        return Observable.defer(() -> createSource(context, filter));
    }

    private static ObservableSource<Intent> createSource(Context context,
                                                         IntentFilter filter) throws Exception {
        return Observable.create(new BroadcastObservable(context, filter));
    }

    /**
     * Only the application context is kept, and only weakly; if it has been collected, subscribe
     * registers nothing and dispose skips unregistering.
     */
    private final WeakReference<Context> contextRef;
    private final IntentFilter filter;
    private BroadcastReceiver receiver;
    private Emitter<? super Intent> emitter;

    private BroadcastObservable(final Context context,
                                final IntentFilter filter) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;
        // create receiver
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // emitter is assigned in subscribe before registerReceiver is called, so a
                // broadcast can only reach this line after emitter is set.
                emitter.onNext(intent);
            }
        };
    }

    @Override
    public void subscribe(final ObservableEmitter<Intent> emitter) throws Exception {
        // observer
        this.emitter = emitter;
        // unregister when the subscriber disposes
        emitter.setDisposable(this);
        // register
        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void dispose() {
        // unregister
        if (contextRef != null
                && contextRef.get() != null
                && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }
        // isDisposed reads this null, and a second dispose call finds the receiver null and skips
        // unregisterReceiver, so disposing twice does no harm.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

}
