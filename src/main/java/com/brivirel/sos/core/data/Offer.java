/*
 * Configured offer: sku, billing period, number of periods, introductory flag and priority.
 */
package com.brivirel.sos.core.data;

public class Offer {

    public String sku;
    public Period period;
    public int count;
    public boolean introductory;
    public int priority;

    public Offer(String sku, Period period, int count, boolean introductory, int priority) {
        this.sku = sku;
        this.period = period;
        this.count = count;
        this.introductory = introductory;
        this.priority = priority;
    }

    public boolean isBetterThan(Offer otherOffer) {
        // Longer period wins first, then higher count; for example YEAR×1 beats MONTH×12, and
        // equal offers return false both ways.
        return period.compareTo(otherOffer.period) > 0
                || (period.compareTo(otherOffer.period) == 0 && count > otherOffer.count);
    }
}
