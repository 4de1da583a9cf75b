// Stand-in for ExoPlayer 1, which no registry here serves: opens a URI (over HttpURLConnection for http).
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DefaultUriDataSource {

    public DefaultUriDataSource(Context context, String userAgent) {
    }

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
    }

    public InputStream open(String uri) throws IOException {
        return new URL(uri).openStream();
    }
}
