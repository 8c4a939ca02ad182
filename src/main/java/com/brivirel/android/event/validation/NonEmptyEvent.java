/*
 * Base event that declines to register while its data bundle is empty and logs an error instead.
 * Subclasses must add at least one parameter before register is called.
 */
package com.brivirel.android.event.validation;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brivirel.android.event.Event;
import com.brivirel.android.event.EventLogger;

/**
 * Event that must contain at least one parameter
 */
public class NonEmptyEvent extends Event {

    protected NonEmptyEvent() {
        super(null);
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void register(EventLogger eventLogger) {
        // The size is checked at register time, so parameters added anywhere before that call,
        // such as in a subclass constructor, count.
        if (getData().size() == 0) {
            Log.e(getClass().getSimpleName(), String.format("Event %s must contains at least one parameter", getClass().getSimpleName()));
            return;
        }

        super.register(eventLogger);
    }
}
