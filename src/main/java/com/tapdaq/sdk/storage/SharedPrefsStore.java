/*
 * Implements KeyValueStore on a private SharedPreferences file named "TAPDAQ", shared through one
 * lazily created instance. Each write opens its own editor and calls commit(), which writes
 * synchronously. Missing keys read as false, null or 0.
 */
package com.tapdaq.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static SharedPrefsStore instance = null;
    private SharedPreferences prefs;

    private SharedPrefsStore(final Context c) {
        prefs = c.getSharedPreferences("TAPDAQ", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized SharedPrefsStore getInstance(final Context context) {
        if (instance == null) {
            instance = new SharedPrefsStore(context);
        }
        return instance;
    }

    @Override
    public void putInt(String name, int value) {
        // commit() writes to storage before returning, so the value is persisted when the call
        // ends.
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (editor) {
            editor.putInt(name, value);
            editor.commit();
        }
    }

    @Override
    public void putLong(String name, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (editor) {
            editor.putLong(name, value);
            editor.commit();
        }
    }

    @Override
    public void putString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (editor) {
            editor.putString(name, value);
            editor.commit();
        }
    }

    @Override
    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (editor) {
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    @Override
    public boolean contains(String name) {
        return prefs.contains(name);
    }

    @Override
    public void remove(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (editor) {
            editor.remove(name);
            editor.commit();
        }
    }

    /**
     * Missing keys read as false here, null from getString, and 0 from getInt and getLong.
     */
    @Override
    public boolean getBoolean(String name) {
        synchronized (prefs) {
            return prefs.getBoolean(name, false);
        }
    }

    @Override
    public String getString(String name) {
        synchronized (prefs) {
            return prefs.getString(name, null);
        }
    }

    @Override
    public int getInt(String name) {
        synchronized (prefs) {
            return prefs.getInt(name, 0);
        }
    }

    /**
     * Not part of KeyValueStore, so callers need a SharedPrefsStore reference to read longs.
     */
    public long getLong(String name) {
        synchronized (prefs) {
            return prefs.getLong(name, 0L);
        }
    }
}
