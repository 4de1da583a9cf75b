// Stand-in for ExoPlayer 1, which no registry here serves: timestamps are not adjusted, as nothing is decoded.
package com.google.android.exoplayer.hls;

public class PtsTimestampAdjusterProvider {
}
