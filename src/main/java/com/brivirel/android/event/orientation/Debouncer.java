/*
 * Runs a task once after 30 seconds without a new restart, on the handler's looper; restart drops
 * any pending run and begins the whole wait again.
 */
package com.brivirel.android.event.orientation;

import android.os.Handler;
import android.text.format.DateUtils;

class Debouncer {

    private final Handler handler = new Handler();

    private final Runnable task;

    Debouncer(Runnable task) {
        this.task = task;
    }

    void restart() {
        cancel();
        schedule();
    }

    void schedule() {
        handler.postDelayed(task, 30 * DateUtils.SECOND_IN_MILLIS);
    }

    void cancel() {
        handler.removeCallbacks(task);
    }
}
