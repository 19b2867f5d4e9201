/*
 * Holds one request given at construction and has no behaviour of its own.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import com.galvera.Galvera.communication.request.Request;

final class RequestRunner {
    final Request request;

    RequestRunner(Request request) {
        this.request = request;
    }
}
