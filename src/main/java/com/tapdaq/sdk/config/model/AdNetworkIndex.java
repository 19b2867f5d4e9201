/*
 * Collects the app's package id, name, installer package and the system HTTP user agent. It also
 * groups the given placement tags by the tag name of each of their creative types. AdRequest
 * builds one of these next to ClientInfo.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.ads.Placement;
import com.tapdaq.sdk.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNetworkIndex {

    private String appId;
    private String appName;
    private String installer;
    private List<TagGroup> tagGroups;
    private String userAgent;

    public AdNetworkIndex(Context context, List<Placement> tagsets) {
        this.appId = DeviceUtils.getPackageName(context);
        this.appName = DeviceUtils.getAppName(context);
        // System.getProperty returns null when "http.agent" is not set.
        this.userAgent = System.getProperty("http.agent");
        this.installer = DeviceUtils.getInstallerPackage(context);
        // With null tagsets, tagGroups stays null rather than becoming an empty list.
        if (tagsets != null) {
            this.tagGroups = buildTagGroups(context, tagsets);
        }
    }

    /**
     * A placement joins one group per creative type, so A[X,Y] and B[X] give X:[A,B] and Y:[A].
     * Group order follows HashMap iteration, not input order.
     */
    private List<TagGroup> buildTagGroups(Context context, List<Placement> tagsets) {
        Map<String, TagGroup> tags = new HashMap<>();

        for (Placement placement : tagsets) {
            for (AdCreativeType creativeType : placement.getCreativeTypes()) {
                String tagName = creativeType.getTagName(context);
                if (tags.containsKey(tagName)) {
                    tags.get(tagName).addMember(placement.getTag());
                } else {
                    tags.put(tagName, new TagGroup(tagName, placement.getTag()));
                }
            }
        }
        return new ArrayList<TagGroup>(tags.values());
    }
}
