// STAND-IN: the renderer's screen encoder is not part of this build. This class only lets the
// recording session's code run; it records nothing.
package com.galvera.Galvera.encoding;

import com.galvera.Galvera.communication.EncodingListener;

public class Encoder {

	public void setListener(EncodingListener listener) {
	}

	public void stop() {
	}

	public void release() {
	}
}
