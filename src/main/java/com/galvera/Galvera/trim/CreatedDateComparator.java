/*
 * Orders sessions from earliest to latest creation time, returning zero when neither timestamp
 * comes before the other.
 */
package com.galvera.Galvera.trim;

import java.util.Comparator;

final class CreatedDateComparator implements Comparator {
	public final int compare(Object a, Object b) {
		Session first = (Session)a;
		Session second = (Session)b;

		if (first.getCreated().before(second.getCreated())) {
			return -1;
		} else if (second.getCreated().before(first.getCreated())) {
			return 1;
		} else {
			return 0;
		}
	}
}
