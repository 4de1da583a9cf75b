/*
 * Drives the LiveStream screen under Robolectric against the loopback server that Start routes
 * plain HTTP to, checking playback start, the play and pause swap, rotation, the quality popup,
 * the sliding controls, teardown before the playlist arrives, toasts and the passcode check. Most
 * tests go through Start.open, which waits until the fetched playlist has built the player, and
 * read it with Start.player. Renderer 0 holds the audio tracks and renderer 1 the video tracks.
 * Config.playerToUse and the proxy properties are shared across tests, so setUp resets them, and a
 * test that moves the proxy port restores it in finally.
 */
package com.pelmebex.jhargov_tv;

import static com.pelmebex.jhargov_tv.Start.await;
import static com.pelmebex.jhargov_tv.Start.open;
import static com.pelmebex.jhargov_tv.Start.player;
import static com.pelmebex.jhargov_tv.Start.qualityMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    /**
     * The controls that slide out together; btn_play is listed too, though it stays in place while
     * playing, so the slide test treats it apart.
     */
    private static final int[] CONTROLS = {R.id.btn_play, R.id.btn_pause, R.id.btn_rotation, R.id.auto_hide_quality_button};

    @Before
    public void setUp() throws Exception {
        // With the flag false, the passcode request skips the loopback proxy and fails offline, so
        // the screen stays open; playlist requests still reach the loopback server.
        Start.route(false);
        Config.playerToUse = "live";
    }

    @Test
    public void opensPlayingTheFeedThatConfigPicks() {
        LiveStream activity = open(LiveStream.class);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View video = activity.findViewById(R.id.surface_view);
        // 700 by 400 is the portrait video size; the rotation button switches it to 1280 by 700.
        assertEquals(700, video.getLayoutParams().width);
        assertEquals(400, video.getLayoutParams().height);
        for (int id : new int[]{R.id.btn_pause, R.id.btn_rotation, R.id.auto_hide_quality_button}) {
            assertTrue(activity.findViewById(id).isShown() && activity.findViewById(id).isClickable());
        }
        // Play is only checked as clickable: while playing it is invisible, as
        // pauseAndPlaySwapTheControls shows, so isShown would fail.
        assertTrue(activity.findViewById(R.id.btn_play).isClickable());
        assertTrue(player(activity).getTrackFormat(0, 0).mimeType.startsWith("audio/"));
        assertTrue(player(activity).getPlayWhenReady());
        // A title, then Auto, then one size per live variant; Auto is checked because renderer 1
        // starts on track 0, the adaptive track offered when the playlist has more than one
        // variant.
        assertEquals(Arrays.asList("Video Quality", "Auto (checked)", "426p", "854p", "1280p"),
                qualityMenu(activity, R.id.auto_hide_quality_button));

        // Upper case still picks the VOD feed; its playlist has two variants, so the menu shows
        // two sizes.
        Config.playerToUse = "VOD";
        assertEquals(Arrays.asList("Video Quality", "Auto (checked)", "640p", "1920p"),
                qualityMenu(open(LiveStream.class), R.id.auto_hide_quality_button));
    }

    @Test
    public void pauseAndPlaySwapTheControls() {
        LiveStream activity = open(LiveStream.class);
        View play = activity.findViewById(R.id.btn_play);
        View pause = activity.findViewById(R.id.btn_pause);
        pause.performClick();
        assertFalse(player(activity).getPlayWhenReady());
        assertTrue(play.isEnabled() && play.getVisibility() == View.VISIBLE);
        assertTrue(!pause.isEnabled() && pause.getVisibility() == View.INVISIBLE);
        play.performClick();
        assertTrue(player(activity).getPlayWhenReady());
        assertTrue(!play.isEnabled() && play.getVisibility() == View.INVISIBLE);
        assertTrue(pause.isEnabled() && pause.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rotationTurnsAndResizesTheVideo() {
        // Built through a controller so that the same controller can deliver the configuration
        // change later.
        ActivityController<LiveStream> controller = Robolectric.buildActivity(LiveStream.class).setup();
        LiveStream activity = controller.get();
        View video = activity.findViewById(R.id.surface_view);
        activity.findViewById(R.id.btn_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1280, video.getLayoutParams().width);
        assertEquals(700, video.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        controller.configurationChange(landscape);
        // The same instance after the change means the screen handles rotation itself instead of
        // being recreated, so the video view fetched earlier is still the live one.
        assertEquals(activity, controller.get());
        activity.findViewById(R.id.btn_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(700, video.getLayoutParams().width);
        assertEquals(400, video.getLayoutParams().height);
    }

    @Test
    public void qualityMenuSelectsTheVideoTrack() {
        LiveStream activity = open(LiveStream.class);
        qualityMenu(activity, R.id.auto_hide_quality_button);
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        assertEquals(0, player(activity).getSelectedTrack(1)); // the title keeps the video on
        // Items map to tracks one lower, since item 1, Auto, is track 0: item 3, 854p, selects
        // track 2.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(3));
        assertEquals(2, player(activity).getSelectedTrack(1));
        assertEquals("854p (checked)", qualityMenu(activity, R.id.auto_hide_quality_button).get(3));
    }

    @Test
    public void controlsSlideOutAndATapBringsThemBack() {
        LiveStream activity = Robolectric.buildActivity(LiveStream.class).setup().get();
        // Five seconds of looper time run the hide delay and the slide-out: every control but play
        // ends 130 pixels down, and play stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int id : CONTROLS) {
            assertEquals(id == R.id.btn_play ? 0 : 130, activity.findViewById(id).getTranslationY(), 0);
        }
        activity.findViewById(R.id.surface_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : CONTROLS) assertEquals(0, activity.findViewById(id).getTranslationY(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_hide_quality_button).getVisibility());
        // Five seconds after the tap, the controls have slid out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(130, activity.findViewById(R.id.btn_pause).getTranslationY(), 0);
    }

    // Closed before its playlist arrives, the screen builds no player
    @Test
    public void destroyedScreenBuildsNoPlayer() throws Exception {
        // Saved for finally; setUp has already set it, so restoring it never passes null to
        // setProperty.
        String port = System.getProperty("http.proxyPort");
        // Listens on a free loopback port but accepts nothing yet, so the playlist request hangs;
        // a backlog of 1 holds that one connection.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            LiveStream activity = Robolectric.buildActivity(LiveStream.class).setup().pause().stop().destroy().get();
            try (Socket fetch = slow.accept()) { // the playlist request, answered only now
                fetch.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=2x2\nv.m3u8\n".getBytes());
            }
            // Gives the fetch thread time to read the reply, parse it and post its callback; idle
            // then runs that callback against the destroyed screen.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(player(activity));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void toastShowShowsTheMessage() {
        LiveStream activity = Robolectric.buildActivity(LiveStream.class).setup().get();
        activity.ToastShow(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    // Routed to the stand-in, which never holds the passcode, each screen closes;
    // offline, it shows the error and stays
    @Test
    public void passcodeCheckClosesTheScreenUnlessTheRequestFails() throws Exception {
        for (Class<? extends android.app.Activity> screen : Arrays.asList(LiveStream.class, LiveStreamWithControls.class)) {
            android.app.Activity offline = Robolectric.buildActivity(screen).setup().get();
            await(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("stream-check.example"));
            assertFalse(offline.isFinishing());
            ShadowToast.reset();

            // Now the passcode request goes through the loopback proxy, whose answer does not
            // match, so each screen must finish.
            Start.route(true);
            android.app.Activity routed = Robolectric.buildActivity(screen).setup().get();
            await(routed::isFinishing);
            // Unrouted again, so the next screen's offline case sees the passcode request fail.
            Start.route(false);
        }
    }
}
