// Stand-in for ExoPlayer 1, which no registry here serves: an allocator that nothing allocates from.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
