/*
 * Turns the string control values into typed ad settings. read builds a fresh AdConfig on every
 * call and takes each number through readInt; the IronSource app key is read as a plain string.
 * AdAppHelper calls read when it is created and again on each reloadConfig.
 */
package com.welvelio.adsplugin.ads;

import android.content.SharedPreferences;

/**
 * The ad settings, read from the active control values (see the README for the keys). A missing
 * or non-numeric flag counts as 0, so IronSource stays off until the config turns it on.
 */
public class AdConfig {

    public static class AdLoadConfig {
        public int reloadIntervalSeconds;
        public int maxLoadRetries;
    }

    public static class IronSourceConfig {
        public int enabled;
        public String appKey;
    }

    public static class UnitConfig {
        public int enabled;
        public int adCount;
    }

    public AdLoadConfig adLoadConfig = new AdLoadConfig();
    public IronSourceConfig ironSourceConfig = new IronSourceConfig();
    public UnitConfig interstitialConfig = new UnitConfig();
    public UnitConfig rewardedConfig = new UnitConfig();

    static AdConfig read(SharedPreferences values) {
        AdConfig config = new AdConfig();
        // Only the two load settings have non-zero defaults: 60 seconds and 3 retries when the key
        // is absent or empty.
        config.adLoadConfig.reloadIntervalSeconds = readInt(values, "ad_reload_interval_seconds", 60);
        config.adLoadConfig.maxLoadRetries = readInt(values, "ad_max_load_retries", 3);
        config.ironSourceConfig.enabled = readInt(values, "ironsource_enabled", 0);
        config.ironSourceConfig.appKey = values.getString("ironsource_app_key", "");
        config.interstitialConfig.enabled = readInt(values, "interstitial_enabled", 0);
        config.interstitialConfig.adCount = readInt(values, "interstitial_ad_count", 0);
        config.rewardedConfig.enabled = readInt(values, "rewarded_enabled", 0);
        config.rewardedConfig.adCount = readInt(values, "rewarded_ad_count", 0);
        return config;
    }

    private static int readInt(SharedPreferences values, String key, int defaultValue) {
        String value = values.getString(key, "");
        // An absent key and a stored empty string both give the default.
        if (value.isEmpty()) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are dropped, so " 5 " reads as 5.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Text that does not parse gives 0, not the default. "abc" under ad_max_load_retries
            // reads as 0 retries, and "1.5" under a flag reads as off.
            return 0;
        }
    }
}
