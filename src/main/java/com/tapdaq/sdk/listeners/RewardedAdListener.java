/*
 * Adds rewarded-ad outcomes to the video callbacks: the user declining, rejection, and reward
 * verification with a currency and an amount.
 */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

public interface RewardedAdListener extends VideoAdListener {

    void onUserDeclined();
    void onRejection(AdError error);
    @Deprecated
    void onVerify(String placementTag, String currency, Double reward);
}
