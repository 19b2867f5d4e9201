package com.galvera.Galvera.model;

import java.util.HashMap;

/**
 * What the player shows about a video; facecam URLs are relative to baseUrl.
 */
public class VideoInfo {
    public Game game;
    public User user;
    public String description;
    public long userId;
    public String baseUrl;
    public HashMap<VideoQuality, String> facecamUrls;
    public String facecamCorner;

    public boolean hasFacecam() {
        // A map that is present but empty counts as having no facecam.
        return facecamUrls != null && !facecamUrls.isEmpty();
    }
}
