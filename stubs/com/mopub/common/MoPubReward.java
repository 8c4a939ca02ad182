// Stand-in for the MoPub SDK (fork): the reward of a rewarded video.
package com.mopub.common;

/**
 * The reward a completed rewarded video grants, or the lack of one.
 */
public final class MoPubReward {

    public static final String NO_REWARD_LABEL = "";

    private final boolean success;
    private final String label;
    private final int amount;

    private MoPubReward(boolean success, String label, int amount) {
        this.success = success;
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return success;
    }

    @Override
    public String toString() {
        return "MoPubReward{success=" + success + ", label=" + label + ", amount=" + amount + '}';
    }
}
