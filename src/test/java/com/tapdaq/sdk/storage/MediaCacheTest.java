/*
 * Checks that MediaCache fetches images and videos from file URLs and keeps a copy, so a later
 * request still works after the source is deleted. It also checks that each failure reaches the
 * listener with its code and message. await takes the number of entries the Recorder should hold
 * by that point. Calls with no await before the next assertion are expected to report before they
 * return. Native graphics mode lets Robolectric really decode the PNG.
 */
package com.tapdaq.sdk.storage;

import static com.tapdaq.sdk.Fixtures.await;
import static com.tapdaq.sdk.Fixtures.png;
import static org.junit.Assert.*;

import android.content.Context;

import com.tapdaq.sdk.Fixtures.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MediaCache cache = new MediaCache();
    private final Recorder recorder = new Recorder();

    @Test
    public void imagesAndVideosAreDownloadedOnceAndThenServedFromTheCache() throws Exception {
        // The helper's result starts with "file:", which is cut off to get the path; the URL is
        // then rebuilt from the file.
        File image = new File(png(context.getFilesDir(), "icon.png").substring("file:".length()));
        String url = image.toURI().toString();
        cache.prefetchImage(context, url, recorder);
        await(recorder, 1);
        // With the source deleted, the second prefetch and getCachedImage can only succeed from
        // the cached copy.
        assertTrue(image.delete());
        cache.prefetchImage(context, url, recorder);
        await(recorder, 2);
        assertNotNull(cache.getCachedImage(context, url, null));

        File video = new File(context.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {4, 5, 6});
        cache.cacheVideo(context, video.toURI().toString(), recorder);
        await(recorder, 3);
        assertTrue(video.delete());
        // No await follows, so the expected fourth didLoad must be reported before this call
        // returns.
        cache.cacheVideo(context, video.toURI().toString(), recorder);
        // The cached copy is named after the source path, with each slash turned into a tilde. It
        // still holds the three bytes after the source is gone.
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(new FileCache(context).getFile(video.getPath().replace("/", "~"), "data").toPath()));
        assertEquals(Arrays.asList("didLoad", "didLoad", "didLoad", "didLoad"), recorder.events);
    }

    @Test
    public void failuresReportTheirErrorCodes() throws Exception {
        File text = new File(context.getFilesDir(), "notes.png");
        Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
        // A readable file that is not an image fails with the same code, 320, as a missing file.
        cache.prefetchImage(context, text.toURI().toString(), recorder);
        await(recorder, 1);
        cache.prefetchImage(context, "file:/missing/icon.png", recorder);
        await(recorder, 2);
        cache.cacheVideo(context, "file:/missing/clip.mp4", recorder);
        await(recorder, 3);
        // A string that is not a URL fails at once: 332 for a video and 322 for an image. That is
        // why those two entries come before the awaited 321.
        cache.cacheVideo(context, "no url", recorder);
        assertNull(cache.getCachedImage(context, "no url", recorder));
        cache.cacheImageWithCallback(context, "file:/missing/none.png", null, recorder);
        await(recorder, 6);
        assertEquals(Arrays.asList("onError 320 Failed to download image", "onError 320 Failed to download image",
                "onError 330 Failed to download video", "onError 332 Failed to cache video. Invalid path",
                "onError 322 Failed to cache image. Invalid path", "onError 321 Failed to cache image"), recorder.events);
    }
}
