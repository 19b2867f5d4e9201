/*
 * Defines a single capture mode, and RECORD_VIDEO is its only constant.
 */
package com.galvera.Galvera;

public enum CaptureMode {
    RECORD_VIDEO
}
