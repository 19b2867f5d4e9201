/*
 * One key and value pair of credential data.
 */
package com.tapdaq.sdk.config.model;

public class Credential {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
