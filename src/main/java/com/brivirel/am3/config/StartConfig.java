package com.brivirel.am3.config;

/**
 * How am3 runs: debug mode and log level, fixed at start.
 */
public final class StartConfig {

    private final boolean debug;
    private final int logLevel;

    private StartConfig(Builder builder) {
        this.debug = builder.debug;
        this.logLevel = builder.logLevel;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The lowest android.util.Log priority that am3 writes (2 = VERBOSE, 6 = ERROR).
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Builds a StartConfig; by default not debug, log level WARN.
     */
    public static final class Builder {
        private boolean debug;
        private int logLevel = 5;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public StartConfig build() {
            return new StartConfig(this);
        }
    }
}
