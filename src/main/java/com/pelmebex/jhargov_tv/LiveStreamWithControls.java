/*
 * Plays the HLS playlist at a hard-coded URL with play, pause and quality buttons. onCreate starts
 * a one-shot playlist download and a Volley request whose body must equal passcode, or the
 * activity finishes. When the playlist arrives, onSingleManifest builds the ExoPlayer with audio
 * and video renderers, attaches the surface and starts playback. The surface callbacks then keep
 * the video renderer on whichever surface exists. Reaching STATE_READY enables the quality button,
 * whose menu lists the video renderer's tracks and switches between them.
 */
package com.pelmebex.jhargov_tv;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;

/**
 * Acts as its own listener for clicks, playlist, surface and player events, so all callbacks share
 * these fields.
 */
public class LiveStreamWithControls extends AppCompatActivity implements View.OnClickListener,
        ManifestFetcher.ManifestCallback<HlsPlaylist>, SurfaceHolder.Callback, ExoPlayer.Listener {

    // Constants
    //*************************************************************************************
    private static final int MAIN_BUFFER_SEGMENTS = 256;
    private static final int TEXT_BUFFER_SEGMENTS = 2;
    /**
     * A 65,536-byte allocation unit; multiplied by 256 main segments it gives the sample source a
     * 16,777,216-byte (16 MiB) buffer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    //*************************************************************************************
    // Video Player
    //*************************************************************************************
    private String TAG = "HLS_Qualities_Example";
    private String video_url;
    private Button btn_play, btn_pause, btn_quality;
    /**
     * Set only in onSingleManifest; the pause case checks it for null.
     */
    private PlayerControl playerControl;
    private ExoPlayer player;
    private SurfaceView surface;
    private MediaCodecAudioTrackRenderer audioRenderer;
    /**
     * Assigned in the same callback as player, so a non-null value tells the surface callbacks
     * that player exists.
     */
    private MediaCodecVideoTrackRenderer videoRenderer;
    private Handler mHandler;
    private ManifestFetcher<HlsPlaylist> playlistFetcher;
    private RequestQueue requestQueue;

    //*************************************************************************************
    // App Security
    //*************************************************************************************
    public static final String SecureCheck = "http://stream-check.example/stream_app_security/security_check.txt";
    public static String SecureResponse = "";
    /**
     * Must equal the whole response body, case-sensitive and untrimmed, or checkResponse finishes
     * the activity.
     */
    public String passcode = "PASSCODE_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_stream_with_controls);
        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //*************************************************************************************
        // Video Player
        //*************************************************************************************
        video_url = "http://playertest.longtailvideo.com/adaptive/bbbfull/bbbfull.m3u8";

        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        btn_pause = findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(this);
        btn_quality = findViewById(R.id.btn_quality);
        btn_quality.setOnClickListener(this);

        // Playback starts by itself, so pause begins enabled and play disabled. Quality waits for
        // STATE_READY because its menu reads tracks from player, which does not exist yet.
        btn_play.setEnabled(false);
        btn_pause.setEnabled(true);
        btn_quality.setEnabled(false);
        //*************************************************************************************
        HlsPlaylistParser parser = new HlsPlaylistParser();
        // Made on the main thread, so the playlist callbacks arrive there.
        mHandler = new Handler();

        // Fetches and parses the playlist once, with TAG as user agent; the result goes to
        // onSingleManifest or onSingleManifestError.
        playlistFetcher = new ManifestFetcher<HlsPlaylist>(video_url,
                new DefaultUriDataSource(this, TAG), parser);
        playlistFetcher.singleLoad(mHandler.getLooper(), this);

        surface = findViewById(R.id.surface_view);
        surface.getHolder().addCallback(this);

        //***************************************************************************************
        // Security Check
        //***************************************************************************************
        sendRequest();
        //***************************************************************************************
    }

    // The server file must contain the passcode; otherwise the activity is closed.
    //*************************************************************************************
    // Start: Security Check
    //*************************************************************************************
    private void sendRequest() {
        // Both listeners run on the main thread. A request error only shows its message; the
        // activity stays open.
        StringRequest stringRequest = new StringRequest(SecureCheck,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(LiveStreamWithControls.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        // Kept so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(LiveStreamWithControls.this);
        requestQueue.add(stringRequest);
    }

    void checkResponse(String secureResponse){
        if(secureResponse.equals(passcode)) {}
        else finish();
    }
    //*************************************************************************************
    // End: Security Check
    //*************************************************************************************

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // Play is disabled until a pause has happened, and disabled buttons get no clicks,
                // so playerControl is set here.
                if (!playerControl.isPlaying()) {
                    playerControl.start();
                    btn_play.setEnabled(false);
                    btn_pause.setEnabled(true);
                }
                break;
            case R.id.btn_pause:
                if (playerControl != null && playerControl.isPlaying()) {
                    playerControl.pause();
                    btn_play.setEnabled(true);
                    btn_pause.setEnabled(false);
                }
                break;

            case R.id.btn_quality:
                // player is non-null here: this button is enabled only from onPlayerStateChanged,
                // which only the player built in onSingleManifest reports to.
                final PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                        // Ids are track index plus one, with 0 for the title: the item with id 4
                        // selects track 3 of renderer 1, and the title is ignored.
                        if (menuItem.getItemId() > 0) player.setSelectedTrack(1, menuItem.getItemId() - 1);
                        return false;
                    }
                });

                Menu menu = popup.getMenu();
                menu.add(0, 0, 0, "Video Quality");
                for (int index = 0; index < player.getTrackCount(1); index++) {
                    MediaFormat format = player.getTrackFormat(1, index);
                    // Renderer index 1 is the video renderer, following the order passed to prepare().
                        if (MimeTypes.isVideo(format.mimeType)) {
                        // The adaptive entry is shown as Auto; fixed variants show their pixel
                        // width plus p, so a 640-pixel-wide variant reads 640p.
                        if (format.adaptive) {
                            menu.add(1, index + 1, index + 1, "Auto");
                        } else {
                            menu.add(1, index + 1, index + 1, format.width + "p");
                        }
                    }
                }

                // Group 1 is exclusive, so one quality is checked at a time.
                menu.setGroupCheckable(1, true, true);

                // Check the currently selected quality.
                menu.findItem(player.getSelectedTrack(1) + 1).setChecked(true);
                popup.show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onSingleManifest(HlsPlaylist manifest) {
        // A playlist that arrives after destruction is dropped, so no player is built that
        // onDestroy would never release.
        if (isDestroyed()) return;
        player = ExoPlayer.Factory.newInstance(2);

        player.addListener(this);

        DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The shared bandwidth meter measures these downloads and lets HlsChunkSource choose
        // variants by the observed rate.
        DefaultUriDataSource uriDataSource = new DefaultUriDataSource(this, bandwidthMeter, TAG);
        PtsTimestampAdjusterProvider timeStampAdjusterProvider = new PtsTimestampAdjusterProvider();

        // true marks video_url as a master playlist; the default selector builds the variant list
        // from it.
        HlsChunkSource source = new HlsChunkSource(true, uriDataSource, video_url,
                manifest, DefaultHlsTrackSelector.newDefaultInstance(this), bandwidthMeter, timeStampAdjusterProvider,
                HlsChunkSource.ADAPTIVE_MODE_SPLICE);

        HlsSampleSource hlsSampleSource = new HlsSampleSource(source, loadControl,
                MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);
        videoRenderer = new MediaCodecVideoTrackRenderer(this, hlsSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        audioRenderer = new MediaCodecAudioTrackRenderer(hlsSampleSource, MediaCodecSelector.DEFAULT);

        // Order fixes renderer indices, audio 0 and video 1, as used by the quality menu.
        player.prepare(audioRenderer, videoRenderer);

        // If the surface does not exist yet, surfaceCreated supplies it later.
        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface.getHolder().getSurface());

        playerControl = new PlayerControl(player);

        player.setPlayWhenReady(true);
    }

    @Override
    public void onSingleManifestError(IOException e) {
        // No player is built, so STATE_READY never comes and the quality button stays disabled.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Before the playlist loads there is no renderer; onSingleManifest then sends the surface
        // itself. The blocking call waits until the player thread has applied it.
        if (videoRenderer != null) player.blockingSendMessage(videoRenderer,
                MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //nothing to do here
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Blocks until the renderer lets go of the surface before the holder releases it.
        if (videoRenderer != null) player.blockingSendMessage(videoRenderer,
                MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
       // Only STATE_READY is handled: once ready, tracks are known and the menu can be built.
       // Nothing disables the button again, even if playback later buffers or ends.
       switch (playbackState){
           case ExoPlayer.STATE_READY:
               btn_quality.setEnabled(true);
               break;

           default:
               break;
       }

    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the playlist never loaded or arrived after destruction.
        if (player != null) player.release();
        requestQueue.stop();
    }
}
