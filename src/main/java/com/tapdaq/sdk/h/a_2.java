package com.tapdaq.sdk.h;

import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.listeners.RewardedAdListener;

/**
 * Ad listener that hands each event to a short hook: a() close, b() loaded, c() click,
 * d() will display, e() displayed, a(AdError) load failed, b(AdError) reward validation failed.
 */
public abstract class a_2 implements RewardedAdListener {

    public abstract void a();

    public abstract void b();

    public abstract void c();

    public abstract void d();

    public abstract void e();

    public abstract void a(AdError error);

    public void b(AdError error) {
    }

    @Override
    public void didLoad() {
        b();
    }

    @Override
    public void onError(AdError reason) {
        a(reason);
    }

    @Override
    public void didRefresh() {
    }

    @Override
    public void willDisplay() {
        d();
    }

    @Override
    public void didShow() {
        e();
    }

    @Override
    public void didClick() {
        c();
    }

    @Override
    public void onClose() {
        a();
    }

    @Override
    public void didComplete() {
    }

    @Override
    public void didEngagement() {
    }

    @Override
    public void onUserDeclined() {
    }

    @Override
    public void onRejection(AdError error) {
        b(error);
    }

    @Override
    public void onVerify(String placementTag, String currency, Double reward) {
    }
}
