/*
 * Reads the ad as JSON from the "Ad" extra and locks the screen to landscape only when
 * "Orientation" is ORIENTATION_LANDSCAPE, and to portrait otherwise, including when the extra is
 * missing. The content is a FrameLayout with the ad view at full size and a square close button in
 * the top-right corner. Subclasses can replace createAdView or close.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tapdaq.sdk.common.EventType;
import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.storage.MediaCache;
import com.tapdaq.sdk.util.IdGenerator;
import com.tapdaq.sdk.views.CloseButton;

/**
 * Full-screen cross-promo interstitial: the ad's cached image with a close button. Closing sends
 * "onClose" on "TAPDAQ_ADS", which InterstitialManager passes to its listener.
 */
public class TMInterstitialActivity extends Activity {

    protected AdInstance ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new Gson().fromJson(getIntent().getStringExtra("Ad"), AdInstance.class);
        setRequestedOrientation(getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(createAdView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Side of the close button, 40 dp in pixels; example: density 3 gives 120 px.
        int size = (int) (IdGenerator.getDensity(this) * 40);
        CloseButton closeButton = new CloseButton(this, size);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // Added after the ad view so the button draws on top of it.
        layout.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        setContentView(layout);
    }

    protected View createAdView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only reads the cache and fetches nothing, so the image view stays empty when no image is
        // cached.
        imageView.setImageBitmap(new MediaCache().getCachedImage(this, ad.getImageUrl(), null));
        return imageView;
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so it reaches only receivers in this app's
     * process. It is sent before finish, and EventType.of(1) tags it with the interstitial type
     * id.
     */
    protected void close() {
        Intent intent = new Intent("TAPDAQ_ADS");
        intent.putExtra("action", "onClose");
        intent.putExtra("type", EventType.of(1));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
