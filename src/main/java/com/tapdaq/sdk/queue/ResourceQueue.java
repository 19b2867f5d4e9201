/*
 * Keeps ad instances in insertion order and returns the first one that a fresh ImpressionTracker
 * reports as valid. takeValidAndRequeue also moves that instance to the back, so repeated calls
 * rotate through the valid entries.
 */
package com.tapdaq.sdk.queue;

import android.content.Context;

import com.tapdaq.sdk.tracking.ImpressionTracker;
import com.tapdaq.sdk.model.ad.AdInstance;

import java.util.ArrayList;
import java.util.List;

public class ResourceQueue {

    private String name;
    private String tag;
    /**
     * Order matters: lookups scan from the front, and requeueing appends to the back.
     */
    private List<AdInstance> items;

    public ResourceQueue(String aName, String aTag) {
        name = aName;
        tag = aTag;
        items = new ArrayList<AdInstance>();
    }

    /*
     * Returns the first valid resource in the queue, or null if there is none
     */
    public AdInstance findValid(final Context context) {
        ImpressionTracker impressionTracker = new ImpressionTracker(context);
        if (items.size() > 0) {
            for (AdInstance instance : items) {
                if (impressionTracker.isValid(instance)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * Returns the backing list itself, so a caller's changes alter the queue.
     */
    public List<AdInstance> getItems() {
        return items;
    }

    public void addItem(AdInstance adInstance) {
        // Null is dropped silently, so the scans never meet a null entry.
        if (adInstance != null) {
            items.add(adInstance);
        }
    }

    /*
     * Returns the next available resource and puts it at the end of the queue
     */
    public AdInstance takeValidAndRequeue(final Context context) {
        AdInstance adInstance = null;
        ImpressionTracker impressionTracker = new ImpressionTracker(context);
        if (items.size() > 0) {
            for (AdInstance instance : items) {
                if (impressionTracker.isValid(instance)) {
                    adInstance = instance;
                    break;
                }
            }

            // Removing and re-adding moves the pick to the tail: with [A, B, C], A invalid and B
            // valid, B is returned and the queue becomes [A, C, B].
            if (adInstance != null) {
                items.remove(adInstance);
                items.add(adInstance);
            }
        }
        return adInstance;
    }
}
