package com.galvera.Galvera.core;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The web app's theme; nothing in this build sets one.
 */
public final class ThemeProvider {
    private static HashMap theme = null;

    public static HashMap getTheme() {
        return theme;
    }

    public static JSONObject toJson(HashMap map) {
        return map == null ? null : new JSONObject(map);
    }
}
