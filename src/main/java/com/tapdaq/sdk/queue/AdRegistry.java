package com.tapdaq.sdk.queue;

import com.tapdaq.sdk.model.ad.AdInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad queues, one per placement tag and creative type name.
 */
public class AdRegistry {

    private static final AdRegistry instance = new AdRegistry();
    private final Map<String, ResourceQueue> queues = new HashMap<>();

    public static AdRegistry getInstance() {
        return instance;
    }

    /**
     * Null when no ad has been added for the tag and creative type.
     */
    public synchronized ResourceQueue getQueue(String tag, String creativeType) {
        // Tag and creative type are joined with a colon, e.g. "home" and "video" give the key
        // "home:video".
        return queues.get(tag + ":" + creativeType);
    }

    public synchronized void addItem(String tag, String creativeType, AdInstance item) {
        ResourceQueue queue = queues.get(tag + ":" + creativeType);
        // The queue is created with its first item; synchronized, so two threads cannot create two
        // queues for one key.
        if (queue == null) {
            queue = new ResourceQueue(creativeType, tag);
            queues.put(tag + ":" + creativeType, queue);
        }
        queue.addItem(item);
    }
}
