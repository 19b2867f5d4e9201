/*
 * Callbacks the registry attaches to sessions, one method for each session event: added, removed,
 * updated, started, finished.
 */
package com.galvera.Galvera.trim;

public interface SessionListener {
	public void onSessionAdded(Session session);
	public void onSessionRemoved(Session session);
	public void onSessionUpdated(Session session);

	public void onSessionStarted(Session session);
	public void onSessionFinished(Session session);
}
