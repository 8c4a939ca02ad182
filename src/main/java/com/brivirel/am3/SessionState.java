package com.brivirel.am3;

/**
 * The state of a message session.
 */
public enum SessionState {
    /** Started; the message configuration is still loading. */
    STARTING,
    /** Configured; spots may show their messages. */
    READY,
    /** A message is on the screen. */
    ON_SCREEN,
    /** Ended with the app session. */
    RELEASED
}
