/*
 * A callback for the completion, failure and progress of a single item, and for the progress and
 * completion of a whole queue.
 */
package com.galvera.Galvera.communication.upload;

public interface UploadListener {
	public void onUploadComplete(UploadItem item);
	public void onUploadFailed(UploadItem item, Exception e);
	public void onSessionUploaded(UploadQueue queue);
	public void onUploadProgress(UploadItem item);
	public void onSessionProgress(UploadQueue queue);
}
