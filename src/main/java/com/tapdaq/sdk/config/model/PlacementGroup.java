/*
 * Named group of ad placements with a pair of configuration maps.
 */
package com.tapdaq.sdk.config.model;

import java.util.List;

public class PlacementGroup {

    private String name;
    private ConfigPair pair;
    private List<AdPlacement> placements;

    public String getName() {
        return name;
    }

    public ConfigPair getPair() {
        return pair;
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }
}
