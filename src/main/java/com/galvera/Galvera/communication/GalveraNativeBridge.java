package com.galvera.Galvera.communication;

import com.galvera.Galvera.debug.GalveraLog;

import java.util.HashMap;

/**
 * Settings shared with the engine side, and events sent to it. The engine is not part of this
 * build, so events are only logged.
 */
public final class GalveraNativeBridge {
    /**
     * Each value keeps the type its setter stored, so a getter of another type sees only its
     * default.
     */
    private static HashMap settings = new HashMap();

    public static int getInt(String key, int def) {
        Object value = settings.get(key);
        // A missing key or a value of another type gives def, e.g. getInt on a key stored with
        // setBoolean.
        return value instanceof Integer ? ((Integer) value).intValue() : def;
    }

    public static void setInt(String key, int value) {
        settings.put(key, Integer.valueOf(value));
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = settings.get(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : def;
    }

    public static void setBoolean(String key, boolean value) {
        settings.put(key, Boolean.valueOf(value));
    }

    public static void sendEvent(boolean a, boolean b, String name) {
        GalveraLog.warn("No engine to receive event " + name);
    }
}
