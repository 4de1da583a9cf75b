// Stand-in for ExoPlayer 1, which no registry here serves: its load control, which loads nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl {

    public DefaultLoadControl(Allocator allocator) {
    }
}
