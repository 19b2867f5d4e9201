/*
 * Tracks one session's upload status and items, saves and restores only the status as JSON, and
 * sums the items' byte counts to give progress.
 */
package com.galvera.Galvera.communication.upload;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload state of one session. Nothing in this build starts an upload.
 */
public class UploadQueue {
	public UploadStatus status = UploadStatus.PENDING;
	/**
	 * This is a raw list: the sums cast each entry to UploadItem, so any other type stored here
	 * throws ClassCastException.
	 */
	public ArrayList items = new ArrayList();
	public UploadItem _video;
	public void addListener(UploadListener listener) {
	}

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("status", status.name());
		return object;
	}

	/**
	 * Only the status is read back. A missing key throws JSONException, and an unknown name makes
	 * valueOf throw IllegalArgumentException.
	 */
	public void restore(JSONObject data) throws JSONException {
		status = UploadStatus.valueOf(data.getString("status"));
	}

	public void clear() {
		items.clear();
		_video = null;
		status = UploadStatus.PENDING;
	}

	public long getBytesCompleted() {
		long sum = 0;
		for (Iterator i = items.iterator(); i.hasNext();) sum += ((UploadItem) i.next()).bytesCompleted;
		return sum;
	}

	public long getBytesTotal() {
		long sum = 0;
		for (Iterator i = items.iterator(); i.hasNext();) sum += ((UploadItem) i.next()).bytesTotal;
		return sum;
	}

	/**
	 * Progress is completed bytes over total bytes, so 250 of 1000 gives 0.25. With no items or a
	 * zero total it returns 0 and never divides by zero.
	 */
	public double getProgress() {
		long total = getBytesTotal();
		return total == 0 ? 0 : (double) getBytesCompleted() / total;
	}
}
