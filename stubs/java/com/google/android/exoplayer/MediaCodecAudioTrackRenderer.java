// Stand-in for ExoPlayer 1, which no registry here serves: the audio renderer, which plays no sound.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source, "audio/");
    }
}
