/*
 * Lists four screen corners, each pairing top or bottom with left or right.
 */
package com.galvera.Galvera;

public enum CameraCorner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
