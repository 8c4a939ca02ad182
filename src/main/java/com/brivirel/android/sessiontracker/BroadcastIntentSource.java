package com.brivirel.android.sessiontracker;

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
 * <p>Class {@link BroadcastIntentSource} provides a stream of broadcast {@link Intent}s
 * matching some {@link IntentFilter}.</p>
 * <p/>
 * <p>The receiver is registered on the application context, which is held by a weak reference.
 * Unregistering occurs when this source is disposed.</p>
 */
class BroadcastIntentSource implements ObservableOnSubscribe<Intent>, Disposable {

    private final WeakReference<Context> contextRef;
    private final IntentFilter filter;
    private BroadcastReceiver receiver;
    private Emitter<? super Intent> emitter;

    public static Observable<Intent> observeBroadcasts(Context context, final IntentFilter filter) {
        // Deferred so that each subscriber gets a new source with its own receiver. A disposed
        // source keeps a null receiver and cannot register again.
        return Observable.defer(() -> createSource(context, filter));
    }

    private static ObservableSource<Intent> createSource(Context context, IntentFilter filter) throws Exception {
        return Observable.create(new BroadcastIntentSource(context, filter));
    }

    private BroadcastIntentSource(Context context, IntentFilter filter) {
        // The application context keeps the registration independent of any Activity. If the
        // reference is cleared, subscribe registers nothing and dispose skips unregistering.
        contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This runs only after subscribe has assigned the emitter, because registration
                // happens there.
                emitter.onNext(intent);
            }
        };
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> emitter) throws Exception {
        // The emitter is assigned before registering, so a broadcast can never reach onReceive
        // while the emitter is still null.
        this.emitter = emitter;
        // unregister the receiver when the subscription is disposed
        emitter.setDisposable(this);
        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void dispose() {
        if (contextRef != null && contextRef.get() != null && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }
        // A null receiver marks this source as disposed. A second dispose then skips
        // unregisterReceiver, which throws for a receiver that is not registered.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

}
