/*
 * Mutable value describing a user's premium state after verification, passed through
 * PremiumStatusRelay to every subscriber. It is filled in through setters before being published.
 * PurchaseTracker reads premium, verificationResult, product and inappPurchased to decide whether
 * to report a purchase, and BillingManager hands the status to the state tracker and the status
 * listener. verificationResult is an int code that logStatus names as CANT_VERIFY, VALID or
 * INVALID.
 */
package com.brivirel.billing.core;

import com.brivirel.android.billing.data.model.ProductDetails;
import com.brivirel.android.billing.data.model.PurchaseRecord;

import logging.core.AppLog;

public class PremiumStatus {

    private boolean premium;
    private PurchaseRecord purchase;
    private ProductDetails product;
    private boolean subscribed;
    private boolean inappPurchased;
    private boolean trial;
    /**
     * Defaults to 0, the code logged as CANT_VERIFY, which PurchaseTracker treats as a reason not
     * to report the purchase.
     */
    private int verificationResult = 0;
    private String cancellationReason;

    public PremiumStatus() {
    }

    /**
     * Copies the fields one by one; purchase and product are copied as references, so the copy and
     * the source share those objects.
     */
    public PremiumStatus(PremiumStatus status) {
        premium = status.premium;
        purchase = status.purchase;
        product = status.product;
        subscribed = status.subscribed;
        inappPurchased = status.inappPurchased;
        verificationResult = status.verificationResult;
        trial = status.trial;
        cancellationReason = status.cancellationReason;
    }

    public boolean getPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public PurchaseRecord getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseRecord purchase) {
        this.purchase = purchase;
    }

    public ProductDetails getProduct() {
        return product;
    }

    public void setProduct(ProductDetails product) {
        this.product = product;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean getInappPurchased() {
        return inappPurchased;
    }

    public void setInappPurchased(boolean inappPurchased) {
        this.inappPurchased = inappPurchased;
    }

    public int getVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(int verificationResult) {
        this.verificationResult = verificationResult;
    }

    public boolean getTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    @Override
    public String toString() {
        // Unlike logStatus, this includes every field, with purchase and product rendered through
        // their own toString.
        return "PremiumStatus{" +
                "isPremium=" + premium +
                ", purchase=" + purchase +
                ", isSubscribed=" + subscribed +
                ", isInappPurchased=" + inappPurchased +
                ", verificationResult=" + verificationResult +
                ", isTrial=" + trial +
                ", cancellationReason=" + cancellationReason +
                ", product=" + product +
                '}';
    }

    /**
     * Logs only premium, subscribed, inappPurchased and the verification code; for a code other
     * than 0, 1 or 2, vr stays null and the format prints "null".
     */
    public void logStatus() {
        String vr = null;
        switch (verificationResult) {
            case 0:
                vr = "CANT_VERIFY";
                break;
            case 1:
                vr = "VALID";
                break;
            case 2:
                vr = "INVALID";
                break;
        }

        AppLog.log("Premium status: isPremium = %b    isSubscribed = %b   isInappPurchased = %b    verificationResult = %s",
                premium,
                subscribed,
                inappPurchased,
                vr);
    }

}
