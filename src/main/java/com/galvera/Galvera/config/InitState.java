/*
 * Two-step initialization flag held in WebAppSettings.initState, starting UNINITIALIZED.
 */
package com.galvera.Galvera.config;

public enum InitState {
    UNINITIALIZED,
	INITIALIZED
}
