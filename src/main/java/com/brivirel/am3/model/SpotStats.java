package com.brivirel.am3.model;

import com.brivirel.am3.util.DeviceInfo;

/**
 * A spot's progress through its inventory rules for one tracker: the step reached (the number of
 * shows that moved it on), the session count at that step, the last show and all shows.
 */
public class SpotStats {

    private final String key;
    private final String trackerId;
    private int step;
    private int stepSessionCount;
    private long lastShowTime;
    private int showCount;
    private final int versionCode;

    public SpotStats(String key, String trackerId, int step, int stepSessionCount, long lastShowTime,
                     int showCount, int versionCode) {
        this.key = key;
        this.trackerId = trackerId;
        this.step = step;
        this.stepSessionCount = stepSessionCount;
        this.lastShowTime = lastShowTime;
        this.showCount = showCount;
        this.versionCode = versionCode;
    }

    /**
     * A record for a spot never shown: step 0, in the app version now installed.
     */
    public static SpotStats create(String key, String trackerId, DeviceInfo deviceInfo) {
        return new SpotStats(key, trackerId, 0, 0, 0, 0, deviceInfo.getVersionCode());
    }

    /**
     * Counts a show at time in the session numbered sessionCount: the spot moves on a step.
     */
    public void recordShow(int sessionCount, long time) {
        step++;
        stepSessionCount = sessionCount;
        lastShowTime = time;
        showCount++;
    }

    public String getKey() {
        return key;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public int getStep() {
        return step;
    }

    public int getStepSessionCount() {
        return stepSessionCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * The app version code when the spot was first seen.
     */
    public int getVersionCode() {
        return versionCode;
    }
}
