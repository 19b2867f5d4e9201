/*
 * Maps a name and an optional folder onto a file under the app's cache directory, and stores bytes
 * or PNG bitmaps there. Existing files are skipped unless overwrite is set. The video interstitial
 * uses it to look for a cached video in the data folder before streaming.
 */
package com.tapdaq.sdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tapdaq.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's cache directory, optionally in a sub folder.
 */
public class FileCache {

    private File root;

    public FileCache(Context context) {
        root = context.getCacheDir();
    }

    public File getFile(String name, String folder) {
        // A null folder puts the file directly in the cache root.
        return new File(folder != null ? new File(root, folder) : root, name);
    }

    public boolean exists(String name, String folder) {
        return getFile(name, folder).exists();
    }

    /**
     * Write errors are logged; an existing file is kept unless overwrite is set.
     */
    public void saveBytes(String name, byte[] bytes, String folder, boolean overwrite) {
        File file = getFile(name, folder);
        if (file.exists() && !overwrite) {
            return;
        }
        // Creates the sub folder on first use; saveBitmap needs no such step because it writes
        // only to the root.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Logger.exception(e);
        }
    }

    /**
     * Unlike saveBytes, write errors here are thrown to the caller instead of logged.
     */
    public void saveBitmap(String name, Bitmap bitmap, boolean overwrite) throws IOException {
        File file = getFile(name, null);
        if (file.exists() && !overwrite) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Null when the file is absent or not an image.
     */
    public Bitmap loadBitmap(String name) throws IOException {
        File file = getFile(name, null);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
