/*
 * Network name together with its ad units.
 */
package com.tapdaq.sdk.config.model;

import com.tapdaq.sdk.model.ad.AdInstance;

import java.util.List;

public class NetworkProfile {

    private String name;
    private List<AdInstance> adUnits;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Removes every "_SLIM", or only if none exists, every "_FAT"; "A_SLIM_FAT" becomes
        // "A_FAT". A null name throws.
        if (name.contains("_SLIM")) {
            name = name.replace("_SLIM", "");
        } else if (name.contains("_FAT")) {
            name = name.replace("_FAT", "");
        }
        this.name = name;
    }

    public List<AdInstance> getAdUnits() {
        return adUnits;
    }
}
