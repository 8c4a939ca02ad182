/*
 * Starts and stops a hand-gesture sensor and turns each reported angle into an upward or downward
 * callback. callback is the active target and listener the one kept from construction; stopGesture
 * clears callback and startGesture restores it before sensing again.
 */
package com.brivirel.wallpapers.gesture;

import android.os.Looper;

import com.samsung.android.sdk.gesture.Sgesture;
import com.samsung.android.sdk.gesture.SgestureHand;

import timber.log.Timber;

public class HandGestureController {

    private SgestureHand hand = null;

    private OnHandAngleListener callback;

    private final OnHandAngleListener listener;

    private SgestureHand.ChangeListener changeListener = new SgestureHand.ChangeListener() {

        @Override
        public void onChanged(SgestureHand.Info info) {
            Timber.d("Angle: " + info.getAngle() + " Speed: " + info.getSpeed() + " Type: " + info.getType());
            // After stopGesture clears the callback, late changes reach no listener until
            // startGesture restores it.
            if (callback != null) {
                int angle = info.getAngle();
                // Degrees 30 to 150 count as upward and 210 to 330 as downward; others, such as 0
                // or 180, trigger nothing.
                if (angle >= 30 && angle <= 150) {
                    callback.onAngleUpward();
                } else if (angle >= 210 && angle <= 330) {
                    callback.onAngleDownward();
                }
            }
        }
    };

    public HandGestureController(Looper looper, Sgesture sgesture, OnHandAngleListener callback) {
        hand = new SgestureHand(looper, sgesture);
        this.callback = callback;
        this.listener = callback;
    }

    public void startGesture(int sensitivity) {
        // Restored before start so changes arriving right after start find a listener.
        callback = listener;
        hand.start(sensitivity, changeListener);
    }

    public void stopGesture() {
        callback = null;
        hand.stop();
    }

    public interface OnHandAngleListener {

        void onAngleUpward();

        void onAngleDownward();
    }
}
