// Stand-in for ExoPlayer 1, which no registry here serves: hands its chunk source's tracks to the renderers.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.SampleSource;

public class HlsSampleSource extends SampleSource {

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution) {
        formats.addAll(chunkSource.formats);
    }
}
