/*
 * Holds one upload's byte counts, response text, status and descriptor, and copies them into a new
 * JSON object.
 */
package com.galvera.Galvera.communication.upload;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadItem {
	public long bytesCompleted;
	public long bytesTotal;
	public String response;
	public UploadStatus status = UploadStatus.PENDING;
	public UploadDescriptor descriptor;

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("bytes_completed", bytesCompleted);
		object.put("bytes_total", bytesTotal);
		object.put("response", response);
		object.put("status", status.name());
		// A missing descriptor gives a null key rather than a NullPointerException, and org.json
		// drops a key that is put with a null value.
		object.put("key", descriptor != null ? descriptor.getKey() : null);
		return object;
	}
}
