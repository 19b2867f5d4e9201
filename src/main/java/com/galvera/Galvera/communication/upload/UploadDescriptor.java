/*
 * Identifies an upload by a key, which UploadItem.toJson reads.
 */
package com.galvera.Galvera.communication.upload;

public class UploadDescriptor {
	public String key;

	public String getKey() {
		return key;
	}
}
