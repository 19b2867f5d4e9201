/*
 * A callback for an encoder stopping, which passes that encoder, and for encoding resuming.
 */
package com.galvera.Galvera.communication;

import com.galvera.Galvera.encoding.Encoder;

public interface EncodingListener {
	public void onEncodingStopped(Encoder encoder);
	public void onEncodingResumed();
}
