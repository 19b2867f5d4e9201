package com.galvera.Galvera.trim;

import java.util.Comparator;

/**
 * Orders sessions by creation date, oldest first; equal dates compare as 0.
 */
final class CreatedDateComparator implements Comparator {
	public final int compare(Object object, Object object1) {
		Session session = (Session)object;
		Session session1 = (Session)object1;

		if (session.getCreated().before(session1.getCreated())) {
			return -1;
		} else if (session1.getCreated().before(session.getCreated())) {
			return 1;
		} else {
			return 0;
		}
	}
}
