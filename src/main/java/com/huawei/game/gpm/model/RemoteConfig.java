/*
 * Wraps a string-to-string map of remote settings and reads five named entries from it, a service
 * switch and four frame-rate thresholds. Values are returned as raw strings, so any parsing is
 * left to the caller, and an absent key reads as an empty string.
 */
package com.huawei.game.gpm.model;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    /**
     * Starts as an empty map so every getter returns "" before setConfig is called.
     */
    public Map<String, String> config = new HashMap<>();
    public static final String serviceEnableKey = "ServiceEnable";
    public static final String fpsJitterThresholdKey = "FPSJitterThreshold";
    public static final String fpsJankThresholdKey = "FPSJankThreshold";
    public static final String lowFpsThresholdKey = "LowFPSThreshold";
    public static final String longFrameThresholdKey = "LongFrameThreshold";


    public Map<String, String> getConfig() {
        return config;
    }

    /**
     * Stores the caller's map reference, so later changes to that map are seen here; a null map
     * would make every getter throw NullPointerException.
     */
    public void setConfig(Map<String, String> config) {
        this.config = config;
    }
    /**
     * A key that is absent yields "", while a key present with a null value yields null, so
     * callers can see both.
     */
    private String getConfigValue(String key) {
        if (config.containsKey(key)) {
            return config.get(key);
        } else {
            return "";
        }
    }
    public String getServiceEnable() {
        return getConfigValue(serviceEnableKey);
    }
    public String getFpsJitterThreshold() {
        return getConfigValue(fpsJitterThresholdKey);
    }
    public String getFpsJankThreshold() {
        return getConfigValue(fpsJankThresholdKey);
    }
    public String getLowFpsThreshold() {
        return getConfigValue(lowFpsThresholdKey);
    }
    public String getLongFrameThreshold() {
        return getConfigValue(longFrameThresholdKey);
    }
}
