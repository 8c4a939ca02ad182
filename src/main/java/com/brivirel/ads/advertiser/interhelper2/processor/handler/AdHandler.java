package com.brivirel.ads.advertiser.interhelper2.processor.handler;

/**
 * Decides whether one command may run for one event.
 */
public interface AdHandler {

    boolean isAllowed();
}
