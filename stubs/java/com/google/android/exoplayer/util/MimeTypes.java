// Stand-in for ExoPlayer 1, which no registry here serves: MIME type checks.
package com.google.android.exoplayer.util;

public class MimeTypes {

    public static boolean isVideo(String mimeType) {
        return mimeType.startsWith("video/");
    }
}
