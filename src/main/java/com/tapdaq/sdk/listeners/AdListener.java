package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

/**
 * Listener callbacks for advertisement load, error, display, click and close events.
 */
public interface AdListener {
    /**
     * Per-placement lifecycle callbacks; EventManager calls them on the main thread.
     */
    void didLoad();
    void onError(AdError reason);
    void didRefresh();
    void willDisplay();
    void didShow();
    void didClick();
    void onClose();
}
