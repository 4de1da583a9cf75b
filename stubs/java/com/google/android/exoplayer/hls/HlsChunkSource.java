// Stand-in for ExoPlayer 1, which no registry here serves: offers the playlist's tracks: an adaptive video track when
// there is more than one variant, one video track a variant, then one audio track. It fetches no chunk.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.util.ArrayList;
import java.util.List;

public class HlsChunkSource {

    public static final int ADAPTIVE_MODE_SPLICE = 3;

    final List<MediaFormat> formats = new ArrayList<>();

    public HlsChunkSource(boolean isMaster, DefaultUriDataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        if (playlist.variants.size() > 1) formats.add(new MediaFormat("video/avc", true, -1, -1));
        formats.addAll(playlist.variants);
        formats.add(new MediaFormat("audio/mp4a-latm", false, -1, -1));
    }
}
