package com.brivirel.billing.verification;

/**
 * The server's answer about one purchase. The status is 0 = CANT_VERIFY, 1 = VALID, 2 = INVALID.
 */
public class VerificationResult {

    private int status;
    private boolean trial;
    private String cancelReason;

    public int getStatus() {
        return status;
    }

    /**
     * The same value as {@link #getStatus()}.
     */
    public int getResult() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getCancellationReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
