// Stand-in for ExoPlayer 1, which no registry here serves: the error that a player reports.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
