/*
 * Width and height of an ad, plus an optional label.
 */
package com.tapdaq.sdk.config.model;

public class AdSize {

    private float height;
    private String label;
    private float width;

    /**
     * Takes width first; the label stays null here.
     */
    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
