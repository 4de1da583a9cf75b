// Stand-in for ExoPlayer 1, which no registry here serves: parses a master playlist: #EXTM3U first, then one variant
// for each #EXT-X-STREAM-INF line, with its RESOLUTION.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    @Override
    public HlsPlaylist parse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        if (!"#EXTM3U".equals(String.valueOf(reader.readLine()).trim())) {
            throw new IOException("Not an HLS playlist: #EXTM3U is missing");
        }
        HlsPlaylist playlist = new HlsPlaylist();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // Other lines are skipped; ExoPlayer 1's parser also reads media playlists and their
            // segments, which this stub ignores.
            if (!line.startsWith("#EXT-X-STREAM-INF:")) continue;
            Matcher resolution = RESOLUTION.matcher(line);
            boolean found = resolution.find();
            playlist.variants.add(new MediaFormat("video/avc", false,
                    found ? Integer.parseInt(resolution.group(1)) : -1, found ? Integer.parseInt(resolution.group(2)) : -1));
        }
        return playlist;
    }
}
