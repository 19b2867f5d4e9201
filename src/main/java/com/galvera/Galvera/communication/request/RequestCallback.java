/*
 * A callback for a request's progress as a long, its failure with an exception, or its success
 * with a result.
 */
package com.galvera.Galvera.communication.request;

public interface RequestCallback {
    void onProgress(long progress);

    void onFailure(Exception e);

    void onSuccess(Object result);
}
