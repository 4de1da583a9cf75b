// Stand-in for ExoPlayer 1, which no registry here serves: the HLS track selector; every variant is offered.
package com.google.android.exoplayer.hls;

import android.content.Context;

public class DefaultHlsTrackSelector {

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }
}
