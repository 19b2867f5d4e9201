/*
 * Holds the creative type list; accepts checks whether the list contains the given type, and
 * throws when the list is null.
 */
package com.tapdaq.sdk;

import java.util.List;

/**
 * The creative types a cross-promo request accepts.
 */
public class AdRequest {

    private List<AdCreativeType> creativeTypes;

    public AdRequest(List<AdCreativeType> creativeTypes) {
        this.creativeTypes = creativeTypes;
    }

    public boolean accepts(AdCreativeType creativeType) {
        return creativeTypes.contains(creativeType);
    }
}
