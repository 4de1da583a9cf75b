// Stand-in for ExoPlayer 1, which no registry here serves: a renderer takes the tracks of its kind from its source
// and keeps the selected one; it decodes nothing.
package com.google.android.exoplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class TrackRenderer {

    final List<MediaFormat> formats = new ArrayList<>();
    int selectedTrack;

    TrackRenderer(SampleSource source, String mimeTypePrefix) {
        for (MediaFormat format : source.formats) {
            if (format.mimeType.startsWith(mimeTypePrefix)) formats.add(format);
        }
    }

    void handleMessage(int messageType, Object message) {
    }
}
