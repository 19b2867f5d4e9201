package com.tapdaq.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * An error code and message, with the errors that caused it keyed by their source.
 */
public class AdError {

    private int errorCode;
    private String errorMessage;
    private Map<String, AdError> subErrors = new HashMap<>();

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sub errors are keyed by source, so a second error from the same source replaces the first.
     */
    public void addSubError(String source, AdError error) {
        subErrors.put(source, error);
    }
}
