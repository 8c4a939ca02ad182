/*
 * Process-wide hub that forwards each published PremiumStatus to all current observers on the
 * publishing thread, without replaying earlier statuses to late subscribers.
 */
package com.brivirel.billing.core;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class PremiumStatusRelay {

    private static class RelayInstanceHolder {

        private static PremiumStatusRelay INSTANCE = new PremiumStatusRelay();
    }

    public static PremiumStatusRelay getInstance() {
        return RelayInstanceHolder.INSTANCE;
    }

    private Subject<PremiumStatus> subject = PublishSubject.create();

    private PremiumStatusRelay() {
    }

    public void publish(final PremiumStatus status) {
        // With no subscribers, the status is dropped.
        subject.onNext(status);
    }

    public Observable<PremiumStatus> observe() {
        return subject;
    }

}
