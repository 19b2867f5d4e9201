/*
 * Creates a new, empty UploadQueue for each call and does not read the given session.
 */
package com.galvera.Galvera.communication.upload;

import com.galvera.Galvera.trim.Session;

public final class UploadFactory {
	public static UploadQueue create(Session session) {
		return new UploadQueue();
	}
}
