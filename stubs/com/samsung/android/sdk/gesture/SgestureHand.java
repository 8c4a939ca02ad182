// Stand-in for the Samsung Mobile SDK's gesture package (sgesture.jar): hand gestures, for a device.
package com.samsung.android.sdk.gesture;

import android.os.Looper;

/**
 * Reports hand movements over the gesture sensor to one listener, on the given looper. The device
 * here has no such sensor, so a started listener hears nothing.
 */
public final class SgestureHand {

    private final Looper looper;
    private final Sgesture gesture;
    private ChangeListener listener;

    public SgestureHand(Looper looper, Sgesture gesture) {
        this.looper = looper;
        this.gesture = gesture;
    }

    /**
     * Starts reporting; the gesture must have been initialized with the hand feature.
     */
    public void start(int sensitivity, ChangeListener listener) {
        if (!gesture.isFeatureEnabled(Sgesture.TYPE_HAND_PRIMITIVE)) {
            throw new IllegalStateException("Sgesture is not initialized");
        }
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }

    public interface ChangeListener {
        void onChanged(Info info);
    }

    /**
     * One hand movement: its direction in degrees, speed and kind.
     */
    public static final class Info {

        private final int angle;
        private final int speed;
        private final int type;

        Info(int angle, int speed, int type) {
            this.angle = angle;
            this.speed = speed;
            this.type = type;
        }

        public int getAngle() {
            return angle;
        }

        public int getSpeed() {
            return speed;
        }

        public int getType() {
            return type;
        }
    }
}
