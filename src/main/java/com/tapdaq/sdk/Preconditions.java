package com.tapdaq.sdk;

import com.tapdaq.sdk.util.Logger;

public class Preconditions {

    /**
     * Logs the message as an error when the value is null.
     */
    public static boolean isPresent(Object value, String message) {
        // Returns false instead of throwing, so callers must check the result.
        if (value == null) {
            Logger.error(message);
            return false;
        }
        return true;
    }
}
