// Stand-in for ExoPlayer 1, which no registry here serves: the tracks that a source offers its renderers.
package com.google.android.exoplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class SampleSource {

    protected final List<MediaFormat> formats = new ArrayList<>();
}
