/*
 * Holds one price amount as a double.
 */
package com.tapdaq.sdk.config.model;

public class Price {

    private double amount;

    public double getAmount() {
        return amount;
    }
}
