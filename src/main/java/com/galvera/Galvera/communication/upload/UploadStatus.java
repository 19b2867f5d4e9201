/*
 * Upload states. PENDING is the only one, and every new queue and item starts in it.
 */
package com.galvera.Galvera.communication.upload;

public enum UploadStatus {
	PENDING
}
