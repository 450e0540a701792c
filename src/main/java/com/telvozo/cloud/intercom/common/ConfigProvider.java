/*
 * Holder that cannot be instantiated, around one eagerly created settings object. Its fields are
 * public and mutable, so a change made anywhere is shared by every caller of getInstance.
 */
package com.telvozo.cloud.intercom.common;

/**
 * Settings of the intercom library.
 */
public final class ConfigProvider {
    private ConfigProvider() {
    }

    public static final class ConfigSingleton {
        private static final ConfigSingleton INSTANCE = new ConfigSingleton();

        /** Host of the cloud server; empty means no cloud connection is made. */
        public String serverHost = "";
        public int serverPort = 17700;
        /** Audio of the door stations: AMR, 8 kHz mono. */
        public int sampleRate = 8000;
        public int channels = 1;

        private ConfigSingleton() {
        }

        public static ConfigSingleton getInstance() {
            return INSTANCE;
        }
    }
}
