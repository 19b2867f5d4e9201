/*
 * An ImageButton that downloads and decodes a picture on a new thread, then posts the bitmap back
 * to set it on the button.
 */
package com.galvera.Galvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.io.InputStream;
import java.net.URL;

/**
 * An image button whose picture is loaded from a URL in the background.
 */
public class GalveraImageButton extends ImageButton {
    public GalveraImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalStateUrl(final String url) {
        if (url == null) {
            return;
        }
        // Each call starts its own thread, so overlapping calls can finish in any order and the
        // last one to finish sets the picture.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closing in finally releases the stream even when decoding throws.
                        in.close();
                    }
                    if (bitmap != null) {
                        // post runs the update on the UI thread, because views must not be changed
                        // from the worker thread. A null bitmap means the data could not be
                        // decoded, and nothing is set.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // the button keeps its picture
                }
            }
        }).start();
    }
}
