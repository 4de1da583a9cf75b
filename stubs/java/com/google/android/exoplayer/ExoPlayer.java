// Stand-in for ExoPlayer 1, which no registry here serves: the player keeps its renderers, their selected tracks and its
// play state, and tells its listeners on the thread that created it; no media is fetched or decoded.
package com.google.android.exoplayer;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 4;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        /**
         * rendererCount is ignored here; ExoPlayer 1 builds a player for that many renderers.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    private final Handler handler = new Handler();
    private final List<Listener> listeners = new ArrayList<>();
    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        // Ready at once, unlike ExoPlayer 1, which passes through preparing and buffering as media
        // loads.
        playbackState = STATE_READY;
        tellListeners(false);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        tellListeners(true);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    private void tellListeners(final boolean playWhenReadyCommitted) {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
                if (playWhenReadyCommitted) listener.onPlayWhenReadyCommitted();
            }
        });
    }

    /**
     * Delivered at once on the caller's thread; ExoPlayer 1 hands messages to its playback thread.
     */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        sendMessage(target, messageType, message);
    }

    public int getTrackCount(int rendererIndex) {
        return renderers[rendererIndex].formats.size();
    }

    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return renderers[rendererIndex].formats.get(trackIndex);
    }

    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        renderers[rendererIndex].selectedTrack = trackIndex;
    }

    public int getSelectedTrack(int rendererIndex) {
        return renderers[rendererIndex].selectedTrack;
    }

    public void release() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
