package com.brivirel.am3;

/**
 * Hears the state changes of am3's message session.
 */
public interface AmListener {

    void onAmStateChanged(SessionState oldState, SessionState newState);
}
