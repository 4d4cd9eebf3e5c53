/*
 * Stand-in for the Google Analytics v3 SDK logger: it only keeps the level that was set.
 */
package com.google.analytics.tracking.android;

public class Logger {
    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    private LogLevel level = LogLevel.WARNING;

    /**
     * Only the level is kept; nothing is logged, whereas the SDK's logger writes messages at this
     * level and above.
     */
    public void setLogLevel(LogLevel level) {
        this.level = level;
    }

    public LogLevel getLogLevel() {
        return level;
    }
}
