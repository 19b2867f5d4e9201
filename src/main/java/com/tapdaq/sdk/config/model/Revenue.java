/*
 * Holds one revenue value in a package-visible field.
 */
package com.tapdaq.sdk.config.model;

public class Revenue {

    double value;

    public double getValue() {
        return value;
    }
}
