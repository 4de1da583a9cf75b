// Stand-in for ExoPlayer 1, which no registry here serves: the choice of decoder, which nothing makes here.
package com.google.android.exoplayer;

public class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();
}
