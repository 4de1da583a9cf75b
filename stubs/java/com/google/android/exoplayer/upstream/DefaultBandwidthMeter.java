// Stand-in for ExoPlayer 1, which no registry here serves: a bandwidth meter that measures nothing.
package com.google.android.exoplayer.upstream;

public class DefaultBandwidthMeter {
}
