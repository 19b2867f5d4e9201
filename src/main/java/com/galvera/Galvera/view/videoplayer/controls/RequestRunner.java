package com.galvera.Galvera.view.videoplayer.controls;

import com.galvera.Galvera.communication.request.Request;

final class RequestRunner {
    final Request owner;

    RequestRunner(Request owner) {
        this.owner = owner;
    }
}
