/*
 * Holds one ad's identity, frequency cap, texts, and asset and click URLs, exposed only through
 * getters. The video interstitial plays its video URL, and the impression tracker keys its counts
 * by its id.
 */
package com.tapdaq.sdk.model.ad;

import com.tapdaq.sdk.model.JsonSerializable;

/**
 * One ad from the feed; its JSON form travels to the interstitial screens.
 */
public class AdInstance extends JsonSerializable {

    /**
     * Impression counts are stored under a key built from this id, so ads sharing an id share one
     * count.
     */
    private String id;
    /**
     * Impressions allowed for this ad; 0 means no cap.
     */
    private int frequencyCap;
    private String title;
    private String actionText;
    private String iconUrl;
    private String imageUrl;
    private String videoUrl;
    private String clickUrl;
    private String appPackage;

    /**
     * Any non-null video URL makes this a video ad.
     */
    public boolean isVideo() {
        return videoUrl != null;
    }

    public String getId() {
        return id;
    }

    public int getFrequencyCap() {
        return frequencyCap;
    }

    public String getTitle() {
        return title;
    }

    public String getActionText() {
        return actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
