package com.pelmebex.jhargov_tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import loopback.StreamServer;

// Starts one screen under Robolectric, the Android host here, against the loopback stand-in for its
// servers, and prints what it shows: mvn test -Dtest=Start -Dscreen=LiveStream (or LiveStreamWithControls)
@RunWith(RobolectricTestRunner.class)
public class Start {

    // Starts the stand-in; the passcode host is reached through it only when routed
    static void route(boolean passcodeHost) throws Exception {
        StreamServer.start();
        System.setProperty("http.nonProxyHosts", passcodeHost ? "localhost" : "stream-check.example");
    }

    // Runs the main looper until the condition holds, for at most 30 s
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ExoPlayer player(Activity activity) {
        return ReflectionHelpers.getField(activity, "player");
    }

    // Opens the screen as the launcher does and waits until its playlist has built the player
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        await(() -> player(activity) != null);
        return activity;
    }

    // Taps the quality control and returns the popup's entries, the checked one marked
    static List<String> qualityMenu(Activity activity, int control) {
        activity.findViewById(control).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            entries.add(menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (checked)" : ""));
        }
        return entries;
    }

    @Test
    public void start() throws Exception {
        route(true);
        boolean withControls = "LiveStreamWithControls".equals(System.getProperty("screen"));
        Class<? extends Activity> screen = withControls ? LiveStreamWithControls.class : LiveStream.class;
        Activity activity = open(screen);
        System.out.println(activity.getLocalClassName() + " shows:");
        print(activity.findViewById(android.R.id.content));
        System.out.println("quality menu: " + qualityMenu(activity, withControls ? R.id.btn_quality : R.id.auto_hide_quality_button));
        System.out.println("player plays: " + player(activity).getPlayWhenReady());
        await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        System.out.println(activity.isFinishing() ? "passcode check: the answer does not match, the screen closes"
                : "passcode check failed: " + ShadowToast.getTextOfLatestToast() + "; the screen stays");
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getId() != View.NO_ID) {
                System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                        + (view.getVisibility() == View.VISIBLE ? ": visible" : ": hidden")
                        + (view.isEnabled() ? ", enabled" : ", disabled"));
            }
            if (view instanceof ViewGroup) print((ViewGroup) view);
        }
    }
}
