/*
 * Keeps a process-wide static table of sessions keyed by id, plus a list of listeners. Each new
 * session gets every listener already registered. Each listener added or removed later is attached
 * to or detached from every existing session, so calls in either order reach the same sessions.
 * The most recently created session becomes the primary one.
 */
package com.galvera.Galvera.trim;

import com.galvera.Galvera.core.FileStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class SessionRegistry {
	private static Session primarySession;
	private static Session fallbackSession;

	private static HashMap sessions = new HashMap();
	private static ArrayList listeners = new ArrayList();

	public static Session createSession() {
		Session session = new Session();
		sessions.put(session.getId(), session);
		for (Iterator i = listeners.iterator(); i.hasNext();) session.addListener((SessionListener) i.next());
		primarySession = session;
		return session;
	}

	public static Session getSession(String id) {
		return (Session)sessions.get(id);
	}

	protected static String getStoragePath() {
		return FileStorage.getStoragePath();
	}

	public static void addListener(SessionListener listener) {
		listeners.add(listener);

		ArrayList list = getSessionsSorted();
		for (Iterator i = list.iterator(); i.hasNext();) {
			Session session = (Session)i.next();
			session.addListener(listener);
		}
	}

	public static Session getPrimarySession() {
		// Returns null until createSession has run once, since fallbackSession is never assigned
		// here.
		return primarySession != null ? primarySession : fallbackSession;
	}

	public static void removeListener(SessionListener listener) {
		listeners.remove(listener);

		ArrayList list = getSessionsSorted();
		Session session;
		for (Iterator i = list.iterator(); i.hasNext();) {
			session = (Session)i.next();
			session.removeListener(listener);
		}
	}

	/**
	 * Builds a new list on each call, so callers can change it freely; it is sorted oldest first.
	 */
	public static ArrayList getSessionsSorted() {
		ArrayList list = new ArrayList(sessions.values());
		Collections.sort(list, new CreatedDateComparator());
		return list;
	}
}
