/*
 * Reads the current mobile network operator name from the telephony service. It also tells whether
 * the app's flags mark it debuggable, by testing that single flag bit with a mask.
 */
package com.tapdaq.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

public class Identifiers {

    public static String getCarrierName(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * A debuggable build counts as test mode.
     */
    public static boolean isTestMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
