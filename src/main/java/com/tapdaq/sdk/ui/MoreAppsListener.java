/*
 * Callback class whose onClose only writes a debug log line.
 */
package com.tapdaq.sdk.ui;

import com.tapdaq.sdk.util.Logger;

public class MoreAppsListener {

    public void onClose() {
        Logger.debug( "TMMoreAppsListener didClose");
    }
}
