package com.yx.quote.network.util;

/**
 * Holds the timing of the quote connection that the app sets at start-up.
 */
public class ConfigManager {
    /**
     * How the quote connection keeps itself alive and recovers.
     */
    public interface Config {
        /**
         * Milliseconds between heartbeats; three silent intervals count as a lost connection.
         */
        long getHeartbeatInterval();

        /**
         * Milliseconds to wait before reconnecting after a failure.
         */
        long getReconnectDelay();

        /**
         * Failures in a row after which another server node is looked up.
         */
        int getMaxReconnectTimes();
    }

    private static final ConfigManager sInstance = new ConfigManager();
    private volatile Config config;

    public static ConfigManager getsInstance() {
        return sInstance;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
