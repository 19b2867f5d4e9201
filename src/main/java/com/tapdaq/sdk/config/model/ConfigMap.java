/*
 * Untyped configuration map with a separate debug flag and typed getters that return null when a
 * key is absent or holds another type.
 */
package com.tapdaq.sdk.config.model;

import java.util.HashMap;

@SuppressWarnings("serial")
public class ConfigMap extends HashMap {

    private boolean debug;

    /**
     * Returns this so calls can be chained; the flag is a field, not a map entry, so map contents
     * never change it.
     */
    public ConfigMap setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Returns the value only when the key exists, its value is non-null and it is an instance of
     * type. For example, "base_url" mapped to the number 3 yields null for String.class.
     */
    public Object getTypedValue(String key, Class<?> type) {
        if (this.containsKey(key)) {
            Object value = this.get(key);
            if (value != null && type.isInstance(value)) {
                return value;
            }
        }
        return null;
    }



    // --- Setters / Getters ---

    public boolean isDebug() {
        return debug;
    }

    public String getVersionId() {
        // Each getter reads one fixed key; the instanceof check turns a null result into null and
        // casts any String.
        Object value = getTypedValue("version_id", String.class);
        return value instanceof String ? (String) value : null;
    }
    public String getBaseUrl() {
        Object value = getTypedValue("base_url", String.class);
        return value instanceof String ? (String) value : null;
    }
    public String getAppId() {
        Object value = getTypedValue("app_id", String.class);
        return value instanceof String ? (String) value : null;
    }
    public String getBannerId() {
        Object value = getTypedValue("banner_id", String.class);
        return value instanceof String ? (String) value : null;
    }
    public String getInterstitialId() {
        Object value = getTypedValue("interstitial_id", String.class);
        return value instanceof String ? (String) value : null;
    }



}
