// Stand-in for ExoPlayer 1, which no registry here serves: a source of one media file, which nothing here plays.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class ExtractorSampleSource extends SampleSource {

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, Allocator allocator, int requestedBufferSize) {
    }
}
