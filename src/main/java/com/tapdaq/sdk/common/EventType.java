package com.tapdaq.sdk.common;

/**
 * Event type names by ad type id; the names match AdPlacement.getTypeId.
 */
public class EventType {

    public static String of(int type) {
        switch (type) {
            case 1:
                return "static_interstitial";
            case 2:
                return "video_interstitial";
            case 3:
                return "rewarded_video_interstitial";
            case 5:
                return "offerwall";
            // Ids without a name, such as 4, come back as their own digits, e.g. "4".
            default:
                return String.valueOf(type);
        }
    }
}
