/*
 * Drives the LiveStreamWithControls screen, and LiveStream too where both must fail alike, against
 * the loopback server: its state once the player exists, a playlist that cannot be fetched, play
 * and pause, and the quality popup. Start.open waits until the playlist has built the player, and
 * Start.player reads it from the screen.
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

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamWithControlsTest {

    @Before
    public void setUp() throws Exception {
        // Puts the passcode host back off the proxy, undoing the routing that
        // unloadedPlaylistLeavesNoPlayer leaves set.
        Start.route(false);
    }

    @Test
    public void opensPlayingWithQualityEnabledOnceReady() {
        LiveStreamWithControls activity = open(LiveStreamWithControls.class);
        assertTrue(activity.findViewById(R.id.surface_view).isShown());
        assertEquals("Play", ((Button) activity.findViewById(R.id.btn_play)).getText().toString());
        // While playing, play is disabled and pause enabled; Quality is enabled by the time open
        // returns.
        assertFalse(activity.findViewById(R.id.btn_play).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_pause).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_quality).isEnabled());
        assertTrue(player(activity).getPlayWhenReady());
    }

    // A playlist that fails to load builds no player on either screen and shows its error; pause and
    // LiveStream's quality control then do nothing, and Quality here stays disabled
    @Test
    public void unloadedPlaylistLeavesNoPlayer() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Routed, the passcode request also goes to the proxy, so it fails on the refused port as
        // well and two errors appear.
        Start.route(true);
        System.setProperty("http.proxyPort", "1"); // nothing listens there: every request is refused
        try {
            for (Class<? extends Activity> screen : Arrays.asList(LiveStream.class, LiveStreamWithControls.class)) {
                // Cleared for each screen so that the count of two belongs to this screen alone.
                ShadowToast.reset();
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                await(() -> ShadowToast.shownToastCount() == 2); // the passcode check's error and the playlist's
                assertNull(player(activity));
                // With no player, these taps must be ignored without throwing, which is all they
                // check.
                activity.findViewById(R.id.btn_pause).performClick();
                if (screen == LiveStream.class) activity.findViewById(R.id.auto_hide_quality_button).performClick();
                else assertFalse(activity.findViewById(R.id.btn_quality).isEnabled());
            }
        } finally {
            // Restores the loopback server's port for later tests.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void pauseAndPlayEnableEachOther() {
        LiveStreamWithControls activity = open(LiveStreamWithControls.class);
        View play = activity.findViewById(R.id.btn_play);
        View pause = activity.findViewById(R.id.btn_pause);
        pause.performClick();
        assertTrue(play.isEnabled() && !pause.isEnabled() && !player(activity).getPlayWhenReady());
        play.performClick();
        assertTrue(!play.isEnabled() && pause.isEnabled() && player(activity).getPlayWhenReady());
    }

    @Test
    public void qualityMenuSelectsTheVideoTrack() {
        LiveStreamWithControls activity = open(LiveStreamWithControls.class);
        assertEquals(Arrays.asList("Video Quality", "Auto (checked)", "416p", "640p", "1280p", "1920p"),
                qualityMenu(activity, R.id.btn_quality));
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(5));
        assertEquals(4, player(activity).getSelectedTrack(1));
        assertEquals("1920p (checked)", qualityMenu(activity, R.id.btn_quality).get(5));
    }
}
