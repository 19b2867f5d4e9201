/*
 * Placement list searched by name.
 */
package com.tapdaq.sdk.config.model;

import java.util.List;

public class PlacementIndex {

    private List<AdPlacement> placements;

    /**
     * Exact, case-sensitive match returning the first hit, or null when the list is null or
     * nothing matches. Each placement needs a non-null name.
     */
    public AdPlacement findPlacement(String name) {
        if (placements != null) {
            for (AdPlacement placement : placements) {
                if (placement.getName().equals(name)) {
                    return placement;
                }
            }
        }
        return null;
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }
}
