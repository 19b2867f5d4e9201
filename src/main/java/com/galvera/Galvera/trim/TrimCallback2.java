package com.galvera.Galvera.trim;

/**
 * Completion callback for TrimTask; onError carries no details of the failure.
 */
public interface TrimCallback2 {
	public void onSuccess(AudioSource source, String filename);
	public void onError();
}
