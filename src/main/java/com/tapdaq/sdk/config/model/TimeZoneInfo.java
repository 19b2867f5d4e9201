/*
 * Records the default time zone's id and short display name.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import java.util.GregorianCalendar;
import java.util.TimeZone;

class TimeZoneInfo {

    private String timeZoneId;
    private String displayName;

    TimeZoneInfo(Context ctx) {
        TimeZone timeZone = new GregorianCalendar().getTimeZone();
        // The false argument asks for the standard-time name, so a zone in daylight saving still
        // reports its standard abbreviation.
        displayName = timeZone.getDisplayName(false, TimeZone.SHORT);
        timeZoneId = timeZone.getID();
    }
}
