/*
 * Request body pairing app and device details with the placement tag index, stamped with a time
 * and a session id.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.ads.Placement;
import com.tapdaq.sdk.util.IdGenerator;

import java.util.Date;
import java.util.List;

public class AdRequest {

    private ClientInfo clientInfo;
    private AdNetworkIndex networkIndex;
    /**
     * Whole seconds since the epoch, taken when the object is built; integer division drops the
     * milliseconds.
     */
    private long timestamp = new Date().getTime() / 1000;
    /**
     * Each request object gets its own id.
     */
    private String sessionId = IdGenerator.generateId();

    public AdRequest(Context context, List<Placement> tagsets) {
        this.clientInfo = new ClientInfo(context);
        this.networkIndex = new AdNetworkIndex(context, tagsets);
    }

}
