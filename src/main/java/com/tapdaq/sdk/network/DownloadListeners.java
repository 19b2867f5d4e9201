package com.tapdaq.sdk.network;

import android.graphics.Bitmap;

/**
 * Callbacks of Downloader; they run on the download thread.
 */
public class DownloadListeners {

    /**
     * Downloader calls exactly one of these two methods for each download.
     */
    public interface DownloadListener {
        void onError(Exception e);
        void onDownloaded(byte[] bytes);
    }

    public interface ImageListener {
        void onImageLoaded(Bitmap bitmap);
        void onError(Exception e);
    }
}
