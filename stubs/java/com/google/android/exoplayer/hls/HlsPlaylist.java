// Stand-in for ExoPlayer 1, which no registry here serves: a parsed master playlist, one video format a variant.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public class HlsPlaylist {

    final List<MediaFormat> variants = new ArrayList<>();
}
