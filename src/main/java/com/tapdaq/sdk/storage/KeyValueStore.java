/*
 * Storage contract for named primitive and string values, with separate put, query, remove and get
 * operations.
 */
package com.tapdaq.sdk.storage;

public interface KeyValueStore {

    public void putInt(final String name, final int value);
    public void putLong(final String name, final long value);
    public void putString(final String name, final String value);
    public void putBoolean(final String name, final boolean value);

    public boolean contains(final String name);
    public void remove(String name);

    /**
     * No default is passed, so each implementation decides what a missing key returns.
     */
    public boolean getBoolean(final String name);
    public String getString(final String name);
    public int getInt(final String name);
}
