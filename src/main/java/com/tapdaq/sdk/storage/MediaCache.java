/*
 * Stores downloaded images and videos as files through FileCache, naming each file from its URL
 * path. Videos are kept as raw bytes under "data" and images as bitmaps. Downloads go through the
 * shared Downloader. Outcomes reach the AdListener through EventManager or listener.onError, and
 * most are posted to the main looper. prefetchImage uses getCachedImage as its cache check before
 * it downloads.
 */
package com.tapdaq.sdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.util.DeviceUtils;
import com.tapdaq.sdk.util.Logger;
import com.tapdaq.sdk.network.DownloadListeners;
import com.tapdaq.sdk.network.Downloader;
import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.EventManager;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaCache {

    private void cacheBytes(Context context, String url, byte[] bytes) throws MalformedURLException {

        FileCache fileCache = new FileCache(context);

        URL path = new URL(url);
        String fileName = path.getPath().replace("/", "~");

        // The "data" folder here is the one cacheVideo checks with exists before downloading.
        fileCache.saveBytes(fileName, bytes, "data", true);
    }
    /**
     * With no listener, a failure is only logged.
     */
    public void cacheImage(Context context, String url, Bitmap bitmap) {
       cacheImageWithCallback(context, url, bitmap, null);
    }

    public void cacheImageWithCallback(Context context, String url, Bitmap bitmap, AdListener listener) {

        try {

            URL path = new URL(url);
            String fileName = path.getPath().replace("/", "~");

            FileCache fileCache = new FileCache(context);
            fileCache.saveBitmap(fileName, bitmap, true);
        }
        catch(Exception e) {
            Logger.exception(e);
            if(listener != null){
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdError error = new AdError(321, "Failed to cache image");
                        error.addSubError("Exception", new AdError(0, e.getMessage()));
                        listener.onError(error);
                    }
                });
            }
        }
    }

    /**
     * On a cache hit, didLoad fires at once on the calling thread. On a miss, the video is
     * downloaded, saved as bytes, and the result is posted to the main looper.
     */
    public void cacheVideo(final Context context, final String url, final AdListener listener) {

        FileCache fileCache = new FileCache(context);

        try {
            final URL path = new URL(url);
            String name = path.getPath().replace("/", "~");

            if (fileCache.exists(name, "data")) {
                EventManager.notifyDidLoad(listener);
            }
            else {
                // Each download outcome is posted to the main looper, so listeners run there
                // whatever thread delivers the callback.
                Downloader.getInstance().download(url, new DownloadListeners.DownloadListener() {
                    @Override
                    public void onError(Exception e) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.notifyError(listener, new AdError(330, "Failed to download video"));
                            }
                        });
                    }

                    @Override
                    public void onDownloaded(byte[] bytes) {
                        try {
                            // The file name is derived from the same URL string that parsed
                            // successfully above.
                            cacheBytes(context, url, bytes);
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    EventManager.notifyDidLoad(listener);
                                }
                            });
                        }
                        catch (MalformedURLException e) {
                            Logger.exception(e);
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    EventManager.notifyError(listener, new AdError(331, "Failed to cache video"));
                                }
                            });
                        }

                    }
                });
            }
        }
        catch (MalformedURLException e) {
            // An unparseable URL is reported synchronously as error 332, not posted like the
            // download outcomes.
            Logger.exception(e);
            EventManager.notifyError(listener, new AdError(332, "Failed to cache video. Invalid path") );
        }


    }

    /**
     * A null from getCachedImage counts as a miss. On a miss, the image is downloaded at the
     * device screen size, cached, and then didLoad is posted. On a hit, didLoad is still posted,
     * not delivered directly.
     */
    public void prefetchImage(final Context context, final String url, final AdListener listener){

        if (getCachedImage(context, url, listener) == null) {

            Downloader.getInstance().downloadImage(context, url, DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context),  new DownloadListeners.ImageListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {

                    // Caching runs before didLoad is posted.
                    cacheImageWithCallback(context, url, bitmap, listener);
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventManager.notifyDidLoad(listener);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {

                    // The download error (320) is posted only when a listener exists.
                    if(listener != null){

                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.notifyError(listener, new AdError(320, "Failed to download image"));
                            }
                        });
                    }
                }
            });
        }
        else {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventManager.notifyDidLoad(listener);
                }
            });
        }
    }

    /**
     * Returns whatever FileCache.loadBitmap yields for the derived name, or null if parsing or
     * loading throws. When it throws, error 322 is also posted to the listener, if there is one.
     */
    public Bitmap getCachedImage(final Context context, final String url, final AdListener listener)
    {
        Bitmap bitmap = null;

        try {

            URL path = new URL(url);
            String fileName = path.getPath().replace("/", "~");

            FileCache fileCache = new FileCache(context);
            bitmap = fileCache.loadBitmap(fileName);
        }
        catch(Exception e){
            Logger.exception(e);
            if(listener != null){
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdError error = new AdError(322, "Failed to cache image. Invalid path");
                        error.addSubError("Exception", new AdError(0, e.getMessage()));
                        listener.onError(error);
                    }
                });
            }
        }
        return bitmap;
    }
}
