/*
 * Top-level configuration result: extras, screen density, network credentials, placement groups,
 * revenue and a placement index, exposed through getters.
 */
package com.tapdaq.sdk.config.model;

import com.tapdaq.sdk.model.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class ConfigResponse extends JsonSerializable {

    private List<Object>        extras;
    private Density             density;
    private List<Credential>    credentials;
    private List<PlacementGroup> placementGroups;
    private Revenue             revenue;
    private PlacementIndex      placementIndex;

    public List<Credential> getCredentials() {
        // Never returns null: a missing list becomes a new empty list, so items added to it are
        // not kept by this response.
        return (this.credentials == null) ? new ArrayList<Credential>() : this.credentials;
    }

    public List<PlacementGroup> getPlacementGroups() {
        // Unlike getCredentials, this and the remaining getters can return null.
        return placementGroups;
    }

    public Revenue getRevenue() {
        return revenue;
    }

    public Density getDensity() {
        return density;
    }

    public PlacementIndex getPlacementIndex() {
        return placementIndex;
    }

    public List<Object> getExtras() {
        return extras;
    }
}
