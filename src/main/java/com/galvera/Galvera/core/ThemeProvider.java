package com.galvera.Galvera.core;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The web app's theme; nothing in this build sets one.
 */
public final class ThemeProvider {
    public static HashMap getTheme() {
        return null;
    }

    public static JSONObject toJson(HashMap map) {
        // A null map gives null, not an empty object.
        return map == null ? null : new JSONObject(map);
    }
}
