/*
 * Read-only description of an ad placement: name, network names, price and sizes, plus a numeric
 * type id derived from the name.
 */
package com.tapdaq.sdk.config.model;

import java.util.List;

public class AdPlacement {

    private String name;
    private List<String> networkNames;
    private Price price;
    private List<AdSize> sizes;

    public String getName() {
        return name;
    }

    public int getTypeId() {
        // The match ignores case, so "Video_Interstitial" gives 2; any other name gives -1, and a
        // null name throws NullPointerException.
        return name.equalsIgnoreCase("static_interstitial") ? 1
                : name.equalsIgnoreCase("video_interstitial") ? 2
                : name.equalsIgnoreCase("rewarded_video_interstitial") ? 3
                : name.equalsIgnoreCase("offerwall") ? 5
                : -1;
    }

    public List<AdSize> getSizes() {
        return sizes;
    }

    public List<String> getNetworkNames() {
        return networkNames;
    }

    public Price getPrice() {
        return price;
    }
}
