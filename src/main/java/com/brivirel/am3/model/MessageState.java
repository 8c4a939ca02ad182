package com.brivirel.am3.model;

import com.brivirel.am3.model.creative.Creative;

/**
 * What the message screen shows now: the spot and message, the creative on screen, the ad
 * placement it stands in for, and how far the user has got with it.
 */
public class MessageState {

    private final SpotHolder spotHolder;
    private Creative creative;
    private String placement;
    private boolean silent;
    private boolean closable;
    private boolean handled;
    private boolean impressed;

    public MessageState(SpotHolder spotHolder, Creative creative) {
        this.spotHolder = spotHolder;
        this.creative = creative;
    }

    public MessageState(MessageState other) {
        this.spotHolder = other.spotHolder;
        this.creative = other.creative;
        this.placement = other.placement;
        this.silent = other.silent;
        this.closable = other.closable;
        this.handled = other.handled;
        this.impressed = other.impressed;
    }

    public SpotHolder getSpotHolder() {
        return spotHolder;
    }

    public MessageSpot getSpot() {
        return spotHolder.getMessage();
    }

    public Creative getCreative() {
        return creative;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }

    /**
     * The ad placement an ad spot's message is shown for, null for other spots.
     */
    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * A silent state is not counted as a new show, e.g. a follow-up creative.
     */
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Whether an action of this creative has run (and been tracked).
     */
    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }
}
