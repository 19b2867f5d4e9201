package com.tapdaq.sdk.tracking;

import android.content.Context;

import com.tapdaq.sdk.config.model.AdSize;
import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.util.Logger;

import java.util.Locale;

/**
 * Reports ad requests; there is no reporting server here, so each report is logged.
 */
public class AdEventReporter {

    public AdEventReporter(Context context) {
    }

    /**
     * The instance may be null; the log then reads "no ad" in place of an id.
     */
    public void report(Context context, AdInstance instance, AdSize size, String eventType, String tag) {
        Logger.debug(String.format(Locale.ENGLISH, "Report %s for tag %s: %s", eventType, tag,
                instance != null ? instance.getId() : "no ad"));
    }
}
