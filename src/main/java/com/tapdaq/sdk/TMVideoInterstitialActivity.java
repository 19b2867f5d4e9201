package com.tapdaq.sdk;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.tapdaq.sdk.storage.FileCache;

import java.io.File;
import java.net.URL;

/**
 * Cross-promo video interstitial: plays the cached copy of the video, or streams its URL when it is
 * not cached; the end of the video closes it like the close button.
 */
public class TMVideoInterstitialActivity extends TMInterstitialActivity {

    @Override
    protected View createAdView() {
        VideoView videoView = new VideoView(this);
        Uri uri = Uri.parse(ad.getVideoUrl());
        try {
            // The cache name is the URL path with every slash turned into a tilde, kept in the
            // "data" folder; e.g. path "/v/a.mp4" is looked up as "~v~a.mp4".
            File file = new FileCache(this).getFile(new URL(ad.getVideoUrl()).getPath().replace("/", "~"), "data");
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // Not a URL, so nothing can be cached under it; the URI is played as given.
        }
        videoView.setVideoURI(uri);
        // The video's end closes the screen, so a video that cannot play to completion leaves it
        // to the close button.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                close();
            }
        });
        videoView.start();
        return videoView;
    }
}
