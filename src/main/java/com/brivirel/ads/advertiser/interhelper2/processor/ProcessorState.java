/*
 * Holds the mutable state shared by the processor and commands: session, pause and premium flags,
 * the held command, the shown-ad count, the last-ad time and the auction counter. The setters,
 * recordAdShown and resetSession mark the object changed and notify observers, so the
 * CommandProcessor sees those updates, while nextAuctionCount does not notify. canShowAd combines
 * the show-count limit and the minimum interval from the inter config. canShowForEvent also checks
 * that inter ads and the event's spot are enabled.
 */
package com.brivirel.ads.advertiser.interhelper2.processor;

import com.ads.config.inter.InterConfigReader;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.command.Command;

import java.util.Observable;

public class ProcessorState extends Observable {

    private boolean disabledForCurrentSession;
    // specified as shown ads app message
    private boolean adsAppMessageShown;
    // specified as active premium session
    private boolean premium;
    // specified as "need to pause sequence" flag
    private boolean paused;
    // specified as last command that can be held
    private Command heldCommand;

    // general
    private int adsShownCount;
    /**
     * Zero until the first ad is recorded, so after a reset the elapsed time in the interval check
     * equals the current epoch milliseconds.
     */
    private long lastAdTimestamp;
    private boolean userSessionActive;
    private int auctionCount;

    public boolean isDisabledForCurrentSession() {
        return disabledForCurrentSession;
    }

    public void setDisabledForCurrentSession(boolean disabledForCurrentSession) {
        this.disabledForCurrentSession = disabledForCurrentSession;
        setChanged();
        notifyObservers();
    }

    public boolean isAdsAppMessageShown() {
        return adsAppMessageShown;
    }

    public void setAdsAppMessageShown(boolean adsAppMessageShown) {
        this.adsAppMessageShown = adsAppMessageShown;
        setChanged();
        notifyObservers();
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
        setChanged();
        notifyObservers();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        setChanged();
        notifyObservers();
    }

    public Command getHeldCommand() {
        return heldCommand;
    }

    public void setHeldCommand(Command heldCommand) {
        this.heldCommand = heldCommand;
        setChanged();
        notifyObservers();
    }

    public int getAdsShownCount() {
        return adsShownCount;
    }

    public long getLastAdTimestamp() {
        return lastAdTimestamp;
    }

    /**
     * Post-increment returns the current value, so the first auction after construction or reset
     * gets 0.
     */
    public int nextAuctionCount() {
        return auctionCount++;
    }

    public void recordAdShown() {
        adsShownCount++;
        // Stamped when the ad is recorded; isWithinAdInterval measures elapsed time from here.
        lastAdTimestamp = System.currentTimeMillis();
        setChanged();
        notifyObservers();
    }

    public boolean canShowAd() {
        final InterConfigReader config = Optimizer.getInstance().getInterConfig();

        // Used only for the log line; the decision comes from the two checks below.
        long timeSinceLastAd = System.currentTimeMillis() - getLastAdTimestamp();
        // Example: with max count 3 and interval 60000 ms, two ads shown with the last one 20000
        // ms ago gives false because the interval has not passed; after 60000 ms it gives true
        // until the third ad is recorded.
        boolean canShow = !isWithinAdInterval() && !hasReachedAdLimit();

        InterHelperLogger.debug("[interShowed %d of %d], [%d of %d ms]", getAdsShownCount(),
                config.getMaxShowCount(), timeSinceLastAd, config.getShowInterval());
        return canShow;
    }

    public boolean hasReachedAdLimit() {
        final InterConfigReader config = Optimizer.getInstance().getInterConfig();
        return getAdsShownCount() >= config.getMaxShowCount();
    }

    public boolean isWithinAdInterval() {
        final InterConfigReader config = Optimizer.getInstance().getInterConfig();
        return System.currentTimeMillis() - getLastAdTimestamp() < config.getShowInterval();
    }


    public boolean canShowForEvent(String eventName) {
        return canShowForEventWithOverride(eventName, false);
    }

    public boolean canShowForEventWithOverride(String eventName, boolean canOverride) {
        final InterConfigReader config = Optimizer.getInstance().getInterConfig();

        // canOverride skips only the enable checks; the count and interval limits in canShowAd
        // still apply.
        if (!canOverride) {
            if (!config.isInterAdsEnabled() || !config.isSpotEnabled(eventName)) {
                InterHelperLogger.debug("[event = %s]:skipped [interAdsEnabled = %s], [spotEnabled = %s]",
                        eventName, config.isInterAdsEnabled(), config.isSpotEnabled(eventName));
                return false;
            }
        }

        boolean result = canShowAd();
        InterHelperLogger.debug("[event = %s]:%s", eventName, result ? "allowed" : "skipped");
        return result;
    }

    public boolean isUserSessionActive() {
        return userSessionActive;
    }

    public void setUserSessionActive(boolean active) {
        // Unchanged values return early, so observers are notified only when the flag actually
        // switches.
        if (userSessionActive == active) {
            return;
        }

        userSessionActive = active;
        setChanged();
        notifyObservers();
    }

    /**
     * Clears the per-session counters and flags but keeps premium, the held command and the
     * user-session flag.
     */
    public void resetSession() {
        disabledForCurrentSession = false;
        adsAppMessageShown = false;
        paused = false;
        adsShownCount = 0;
        lastAdTimestamp = 0;
        auctionCount = 0;

        setChanged();
        notifyObservers();
    }

    @Override
    public String toString() {
        return "State{" +
                "mDisabledForCurrentSession=" + disabledForCurrentSession +
                ", mAdsAppMessageShowed=" + adsAppMessageShown +
                ", mPremium=" + premium +
                ", mPaused=" + paused +
                ", mHeldCommand=" + heldCommand +
                ", mAdsShowedTimes=" + adsShownCount +
                ", mLastAdTimestamp=" + lastAdTimestamp +
                ", mActiveUserSession=" + userSessionActive +
                ", mAuctionCount=" + auctionCount +
                '}';
    }
}
