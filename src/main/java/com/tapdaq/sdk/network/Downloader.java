/*
 * Fetches a URL's whole body into memory on a new thread per call and reports to a listener,
 * either as raw bytes or as a bitmap scaled down by a power of two. The shared instance holds no
 * state, so calls never wait on each other. Each listener method runs on that request's own
 * thread, not the caller's.
 */
package com.tapdaq.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads URLs on a background thread and hands the bytes or the decoded image to a listener.
 */
public class Downloader {

    private static final Downloader instance = new Downloader();

    public static Downloader getInstance() {
        return instance;
    }

    public void download(final String url, final DownloadListeners.DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                try {
                    bytes = read(url);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                // Called outside the try, so an exception thrown by the listener itself is not
                // reported back to its own onError.
                listener.onDownloaded(bytes);
            }
        }).start();
    }

    /**
     * Decodes the image halved as often as it still covers width by height; data that is not an
     * image counts as an error.
     */
    public void downloadImage(Context context, final String url, final int width, final int height, final DownloadListeners.ImageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    byte[] bytes = read(url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only reads the image size, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    options.inSampleSize = 1;
                    // Example: a 2000 by 1500 image for a 400 by 300 target goes from 1 to 2 (1000
                    // by 750 still covers it), then to 4 (500 by 375), and stops there because 250
                    // by 187 would not cover it.
                    while (options.outWidth / (options.inSampleSize * 2) >= width
                            && options.outHeight / (options.inSampleSize * 2) >= height) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                listener.onImageLoaded(bitmap);
            }
        }).start();
    }

    private static byte[] read(String url) throws IOException {
        // Try-with-resources closes the stream both on success and on a read error.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
