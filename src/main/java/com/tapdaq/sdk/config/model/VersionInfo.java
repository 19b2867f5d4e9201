/*
 * App version string plus minimum and target SDK levels parsed to integers, each defaulting to 0.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.util.AppVersions;
import com.tapdaq.sdk.util.Logger;

public class VersionInfo {

    String appVersion;

    int minSdkVersion = 0;
    int targetSdkVersion = 0;

    public VersionInfo(Context context) {
        // App variables
        appVersion = AppVersions.getAppVersion(context);

        // One try covers both parses: any exception, such as a non-numeric or null string, is
        // logged and leaves the unparsed level at 0. A failure on the minimum also skips the
        // target.
        try {
            String minSdkString = AppVersions.getMinSdkVersion(context);
            if (!minSdkString.isEmpty()) {
                minSdkVersion = Integer.parseInt(minSdkString);
            }

            String targetSdkString = AppVersions.getTargetSdkVersion(context);
            if (!targetSdkString.isEmpty()) {
                targetSdkVersion = Integer.parseInt(targetSdkString);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }
}
