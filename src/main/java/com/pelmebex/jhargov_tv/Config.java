package com.pelmebex.jhargov_tv;

public class Config {

    // The feed that LiveStream plays: "live" or "vod" (any case)
    public static String playerToUse = "live";

    public static final String VIDEO_URL_LIVE_FEED_JHARGOV = "http://stream.example/jhargov/live/playlist.m3u8";
    public static final String VIDEO_URL_VOD_FEED_JHARGOV = "http://stream.example/jhargov/vod/playlist.m3u8";
}
