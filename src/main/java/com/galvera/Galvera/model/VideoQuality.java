/*
 * Video quality levels, which key VideoInfo's facecam URLs. LOW is the only one.
 */
package com.galvera.Galvera.model;

public enum VideoQuality {
    LOW
}
