package com.galvera.Galvera.communication.request;

public class RequestStatus {
    public int failureCount;
    boolean failed;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }
}
