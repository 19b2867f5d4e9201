package com.tapdaq.sdk.listeners;

/**
 * Told when a native ad fetch finds no ad.
 */
public interface FetchCallback extends AdListener {
}
