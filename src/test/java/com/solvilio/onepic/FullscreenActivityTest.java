/*
 * Robolectric tests that start FullscreenActivity and check its start-up hint, its quickstart
 * dialog on the first run only, and how swipes, taps and timed auto-hide move the bottom controls
 * and set the system UI flags. The tests build touches as raw MotionEvents and send them to the
 * window's decor view. The main looper's clock moves only when a test calls idle, so every delayed
 * hide or refresh fires at a point the test picks.
 */
package com.solvilio.onepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /**
     * The tests mask the content view's system UI visibility with this value and expect every one
     * of these bits set while hidden and none while shown.
     */
    private static final int HIDER_FLAGS = 0x0F06;

    @Before
    public void pointAtNoServer() {
        // No picture server answers here: the 5-s refresh finds no picture.
        useServer("http://127.0.0.1:9");
    }

    /** Points the app at a picture server, through its "server" setting. */
    static void useServer(String address) {
        // commit rather than apply, so the value is stored before any activity the test sets up
        // can read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).edit()
                .putString("server", address).commit();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A fling through the window: DOWN, MOVEs 10 ms apart, UP. */
    private static void swipe(Activity activity, float x1, float y1, float x2, float y2) {
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x1, y1);
        // Five moves 10 ms apart give the detector real time steps. Example: from y 350 to 150 the
        // moves land at 310, 270, 230, 190 and 150 over about 50 ms, which is about 4000 px/s, far
        // above the threshold.
        for (int i = 1; i <= 5; i++) {
            SystemClock.sleep(10);
            touch(window, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(window, MotionEvent.ACTION_UP, x2, y2);
        // Lets any animation or delayed work the swipe started finish before the caller asserts.
        idle(1000);
    }

    private static void tap(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // DOWN and UP at one spot with no time between them, so the detector sees no fling and the
        // touch stays a tap.
        touch(window, MotionEvent.ACTION_DOWN, 160, 250);
        touch(window, MotionEvent.ACTION_UP, 160, 250);
        idle(500);
    }

    private static String latestDialogTitle() {
        // Reads only the newest AlertDialog, so an earlier dialog does not affect the result.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void startShowsLayoutTrackerAndHint() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        assertTrue(activity.findViewById(R.id.webPic).isShown());
        assertTrue(activity.mTrackers.containsKey(FullscreenActivity.TrackerName.APP_TRACKER));
        assertEquals("Swipe Up -> share a picture \n Swipe Left -> Help ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickstartShowsOnFirstRunOnly() {
        Robolectric.setupActivity(FullscreenActivity.class);
        assertEquals("QUICKSTART", latestDialogTitle());
        // Both setups share the stored preferences, so the second start is not a first run and
        // opens no dialog; the count stays at one.
        Robolectric.setupActivity(FullscreenActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void swipeUpBringsControlsInAndSwipeDownMovesThemOut() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        View controls = activity.findViewById(R.id.fullscreen_content_controls);
        // After 2000 ms the controls are expected to sit out of view, translated down by their own
        // height.
        idle(2000); // the first hide moves the controls out
        assertTrue(controls.getHeight() > 0);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);
        // An upward swipe from y 350 to 150 is expected to bring them back to translation 0; the
        // reverse swipe after it moves them out again.
        swipe(activity, 160, 350, 160, 150);
        assertEquals(0, controls.getTranslationY(), 0);
        swipe(activity, 160, 150, 160, 350);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);
    }

    @Test
    public void swipeLeftShowsHelpAndSwipeRightNothing() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        // A swipe to the right, x 60 to 260, is expected to open no dialog, so the newest title is
        // still the first-run quickstart.
        swipe(activity, 60, 250, 260, 250);
        assertEquals("QUICKSTART", latestDialogTitle());
        swipe(activity, 260, 250, 60, 250);
        assertEquals("Help & Credits", latestDialogTitle());
    }

    @Test
    public void tapTogglesSystemUiAndControlsHideAgain() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        View content = activity.findViewById(R.id.fullscreen_content);
        View controls = activity.findViewById(R.id.fullscreen_content_controls);
        idle(1200);
        // By 1200 ms the first auto-hide is expected to have set every HIDER_FLAGS bit.
        assertEquals(HIDER_FLAGS, content.getSystemUiVisibility() & HIDER_FLAGS);

        tap(activity);
        assertEquals(0, content.getSystemUiVisibility() & HIDER_FLAGS);
        assertEquals(0, controls.getTranslationY(), 0);
        idle(2000); // touching the Shoot button puts the auto-hide off
        touch(activity.findViewById(R.id.shoot), MotionEvent.ACTION_DOWN, 10, 10);
        idle(2000);
        // Two seconds after the touch on Shoot the UI is still shown, and one second later it is
        // hidden, so the touch only delays the hide and does not cancel it.
        assertEquals(0, content.getSystemUiVisibility() & HIDER_FLAGS);
        idle(1000);
        assertEquals(HIDER_FLAGS, content.getSystemUiVisibility() & HIDER_FLAGS);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);

        tap(activity);
        // Two taps toggle to shown and back to hidden, so every flag is set again.
        tap(activity);
        assertEquals(HIDER_FLAGS, content.getSystemUiVisibility() & HIDER_FLAGS);

        // Clearing the decor view's flags and then reporting focus gained is expected to set
        // exactly HIDER_FLAGS on the decor view again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(HIDER_FLAGS, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
