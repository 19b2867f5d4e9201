/*
 * Reports a trim outcome per audio source: the output file name, or the exception.
 */
package com.galvera.Galvera.trim;

public interface TrimResultListener {
	public void onSuccess(final AudioSource type, final String fileName);
	public void onFailure(final AudioSource type, final Exception e);
}
