/*
 * Chooses which URL table EnvironmentConfig.getUrl reads: production or development.
 */
package com.galvera.Galvera.config;

public enum Environment {
    PRODUCTION,
    DEV
}
