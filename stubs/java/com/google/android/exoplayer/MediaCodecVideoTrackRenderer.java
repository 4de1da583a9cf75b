// Stand-in for ExoPlayer 1, which no registry here serves: the video renderer, which keeps the surface it is given
// and draws nothing on it.
package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
            int videoScalingMode) {
        super(source, "video/");
    }

    @Override
    void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) surface = (Surface) message;
    }
}
