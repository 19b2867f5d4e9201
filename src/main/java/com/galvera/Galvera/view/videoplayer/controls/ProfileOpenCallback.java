package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

/**
 * Result of the profile page; the header has nothing to do with it.
 */
final class ProfileOpenCallback implements ActivityResultListener {
    /**
     * The header argument is not kept. No part of the result is read.
     */
    ProfileOpenCallback(HeaderView header) {
    }

    @Override
    public final void onActivityResult(int requestCode, Intent data, Bundle responseData) {
    }
}
