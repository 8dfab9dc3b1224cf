package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the app as a player does: launch, press, touch the bag and let the main looper run.
 */
final class Play {

    static SceneControllerActivity launch() {
        return Robolectric.setupActivity(SceneControllerActivity.class);
    }

    static void idle(long millis) {
        // Moves the looper clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper one task at a time, so a test can step in mid-hit. */
    static void runUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails after 1000 tasks rather than spinning forever on a condition that never comes
            // true.
            assertTrue("the main looper ran out of tasks", i < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static FragmentGameScene startGame(SceneControllerActivity activity) {
        activity.findViewById(R.id.but_start).performClick();
        // 500 ms lets the slide into the game scene finish.
        idle(500);
        return activity.mSceneGame;
    }

    static void touchBag(FragmentGameScene game) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) counts as the hit, and no ACTION_UP is sent.
        game.mBoxBag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** Launches, starts, hits and waits until the end scene has slid in. */
    static SceneControllerActivity playToEnd() {
        SceneControllerActivity activity = launch();
        touchBag(startGame(activity));
        // 6000 ms covers the swing, the meter, the result and the slide to the end scene.
        idle(6000);
        return activity;
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Play() {
    }
}
