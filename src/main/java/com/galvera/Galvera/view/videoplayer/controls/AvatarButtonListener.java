/*
 * Click listener that passes its header to HeaderView's static avatar handler whenever its view is
 * clicked.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.view.View;

final class AvatarButtonListener implements View.OnClickListener {
    final HeaderView header;

    AvatarButtonListener(HeaderView header) {
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        HeaderView.onAvatarClick(header);
    }
}
