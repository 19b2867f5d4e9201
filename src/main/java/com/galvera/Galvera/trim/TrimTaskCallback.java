/*
 * Told when a trim task ends: destination and output file, or error.
 */
package com.galvera.Galvera.trim;

public interface TrimTaskCallback {
	public void onSuccess(AudioSource destination, String filename);
	public void onError();
}
