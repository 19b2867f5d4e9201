/*
 * Receives the result of a background merge for one session item. On failure it clears the item's
 * running flag and passes the error to every queued listener. On success it copies the merged file
 * into the item's slot through replaceItem and hands that path to trimItem, which later notifies
 * the queued listeners.
 */
package com.galvera.Galvera.trim;

import java.util.ArrayList;
import java.util.Iterator;

final class MergeCallback implements TrimResultListener {
	
	final Session session;
	
	MergeCallback(Session session) {
		this.session = session;
	}

	@Override
	public final void onFailure(AudioSource audioSource, Exception e) {
		session.mergeRunning.put(audioSource, false);
        if(session.itemCallbacks.containsKey(audioSource)) {
        	ArrayList callbacks = (ArrayList) session.itemCallbacks.get(audioSource);
        	TrimResultListener listener;
	        for(Iterator iterator = callbacks.iterator(); iterator.hasNext(); listener.onFailure(audioSource, e))
	            listener = (TrimResultListener)iterator.next();

	        callbacks.clear();
        }
	}
	
	@Override
	public final void onSuccess(AudioSource item, String result) {
		session.mergeRunning.put(item, false);
        
        result = session.replaceItem(item, result);
        
        session.trimItem(item, result);
	}
}
