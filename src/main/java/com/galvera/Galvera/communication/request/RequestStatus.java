/*
 * Tracks how many times a request failed, as set through setFailureCount.
 */
package com.galvera.Galvera.communication.request;

public class RequestStatus {
    public int failureCount;
    public void setFailed(boolean failed) {
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }
}
