/*
 * Holds a user's avatar image URL and username as plain strings.
 */
package com.galvera.Galvera.model;

public class User {
    public String avatarUrl;
    public String username;
}
