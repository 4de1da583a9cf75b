// Stand-in for ExoPlayer 1, which no registry here serves: the buffer allocator's type.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
