/*
 * Load status values for WebAppSettings.loadState, which starts out UNINITIALIZED.
 */
package com.galvera.Galvera.config;

public enum LoadState {
    UNINITIALIZED,
    DISABLED,
	LOADED,
    INITIALIZED
}
