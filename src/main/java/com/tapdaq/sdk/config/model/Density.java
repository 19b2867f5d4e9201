/*
 * Holds a single screen density scale factor.
 */
package com.tapdaq.sdk.config.model;

public class Density {

    private float scale;

    public float getScale() {
        return scale;
    }
}
