/*
 * Holds two configuration maps, first and second.
 */
package com.tapdaq.sdk.config.model;

public class ConfigPair {

    private ConfigMap first;
    private ConfigMap second;

    public ConfigMap getFirst() {
        return first;
    }

    public ConfigMap getSecond() {
        return second;
    }
}
