/*
 * Default labels and colours for the offer tray, read through getters. OfferListAdapter uses the
 * title colour, the play label and both pairs of button colours.
 */
package com.tapdaq.sdk.ui;

import android.graphics.Color;

import java.util.Locale;

public class TrayStyle {

    private String positionPrefix   = "tray-position-";
    private String moreAppsLabel    = "More Apps";
    private String playLabel        = "Play";

    /* COLOURS */

    private int iconColor           = Color.WHITE;
    /**
     * Color.rgb builds a fully opaque colour from red, green and blue values in 0 to 255.
     */
    private int backgroundColor     = Color.rgb(51, 60, 72);
    private int descriptionColor    = Color.WHITE;
    private int subtitleColor       = Color.WHITE;
    private int titleTextColor      = Color.BLACK;

    private int buttonColor               = Color.rgb(0, 168, 255);
    private int buttonTextColor           = Color.WHITE;

    /**
     * Matches buttonColor, so by default installed and uninstalled offers differ only in button
     * label.
     */
    private int installedButtonColor      = Color.rgb(0, 168, 255);
    private int installedButtonTextColor  = Color.WHITE;

    public String getPositionPrefix() {
        return positionPrefix;
    }

    public String getBackfillId() {
        // Appends "backfill" to the prefix, giving "tray-position-backfill" by default.
        return String.format(Locale.ENGLISH, "%sbackfill", getPositionPrefix());
    }

    public String getMoreAppsLabel() {
        return moreAppsLabel;
    }

    public String getPlayLabel() {
        return playLabel;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getInstalledButtonColor() {
        return installedButtonColor;
    }

    public int getInstalledButtonTextColor() {
        return installedButtonTextColor;
    }
}
