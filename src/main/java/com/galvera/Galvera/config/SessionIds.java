/*
 * Process-wide mutable static identifiers; clientId is sent in the settings JSON.
 */
package com.galvera.Galvera.config;

public final class SessionIds {
    public static String clientId = null;
    public static String sessionId = null;
    public static String deviceToken = null;
    private static String cachedSecret = null;
}
