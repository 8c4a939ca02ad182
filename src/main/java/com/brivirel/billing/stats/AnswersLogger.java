package com.brivirel.billing.stats;

import java.util.Map;

/**
 * Sends events to Fabric Answers.
 */
public interface AnswersLogger {

    void logEvent(String name, Map<String, String> params);

    /**
     * True for the stub, which logs nothing.
     */
    boolean isStub();

    /**
     * Stub for when Answers is missing.
     */
    class Stub implements AnswersLogger {

        @Override
        public void logEvent(String name, Map<String, String> params) {
        }

        @Override
        public boolean isStub() {
            return true;
        }
    }
}
