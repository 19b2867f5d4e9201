/*
 * Click listener that passes its header to HeaderView's static install handler whenever its view
 * is clicked.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.view.View;

final class InstallButtonListener implements View.OnClickListener {
    final HeaderView header;

    InstallButtonListener(HeaderView header) {
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        HeaderView.onInstallClick(header);
    }
}
