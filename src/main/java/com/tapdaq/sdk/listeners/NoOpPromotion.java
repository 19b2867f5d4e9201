/*
 * InitTracker whose onSuccess and onFailure ignore the initialisation outcome.
 */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.AdError;

public class NoOpPromotion extends InitTracker{

    @Override public void onSuccess() {}
    @Override public void onFailure(AdError adError) {}
}
