/*
 * Identifies a game by its package name, which AppStoreRunnable uses for store links.
 */
package com.galvera.Galvera.model;

public class Game {
    public String packageName;
}
