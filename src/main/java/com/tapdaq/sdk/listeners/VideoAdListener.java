package com.tapdaq.sdk.listeners;

/**
 * Listener for video ad specific events: completion and engagement.
 */
public interface VideoAdListener extends AdListener {
    /**
     * EventManager calls these only when the registered listener implements this interface.
     */
    void didComplete();
    void didEngagement();
}
