package com.tapdaq.sdk;

import android.content.Context;

import java.util.Locale;

/**
 * Creative types an ad can take: the two interstitial orientations, and native ads, which the
 * app shows in its own views.
 */
public enum AdCreativeType {
    INTERSTITIAL_PORTRAIT,
    INTERSTITIAL_LANDSCAPE,
    NATIVE;

    public boolean isInterstitial(int version) {
        // The version argument is ignored.
        return this == INTERSTITIAL_PORTRAIT || this == INTERSTITIAL_LANDSCAPE;
    }

    public String getTagName(Context context) {
        // Lowercased with an English locale so the tag is the same on every device;
        // INTERSTITIAL_PORTRAIT gives "interstitial_portrait".
        return name().toLowerCase(Locale.ENGLISH);
    }
}
