/*
 * Checks the game scene through a real hit: touching the bag, the swing, the meter rising by the
 * score, the weight and advice texts, the lit lamp and the move to the end scene. Play.runUntil
 * steps the main looper one task at a time, so a test can look at the scene, or leave it, between
 * the steps of a hit.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {

    @Test
    public void hitSwingsTheBagThenShowsTheResultAndOpensTheEndScene() {
        SceneControllerActivity activity = Play.launch();
        FragmentGameScene game = Play.startGame(activity);

        Play.touchBag(game);
        // A touch plays the hit sound, swings the bag, hides the hint and disables the bag against
        // a second hit.
        assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.hit));
        assertTrue(game.boxBagAnim.isRunning());
        assertEquals(View.GONE, game.mHitHint.getVisibility());
        assertFalse(game.mBoxBag.isEnabled());

        // When the weight first shows, the scene index is still 1; the end scene follows 2500 ms
        // later, with the lamp shown.
        Play.runUntil(() -> game.mTextHitWeight.length() > 0);
        assertEquals(game.mScore + " kg", game.mTextHitWeight.getText().toString());
        String[] advices = advicesOf(activity.getResources(), game.lampIndex);
        assertTrue(Arrays.asList(advices).contains(game.mTextHitAdvice.getText().toString()));
        assertEquals(1, activity.mCurrentSceneIndex);

        Play.idle(2500);
        assertEquals(View.VISIBLE, game.mScoreLamps[game.lampIndex].getVisibility());
        assertEquals(2, activity.mCurrentSceneIndex);
    }

    @Test
    public void lampsCoverTheScaleAndTheMeterRisesByTheScoreFromOneIndentAboveItsBottom() {
        FragmentGameScene game = Play.startGame(Play.launch());

        // Scale 300 px high, indent 10 px, lamps 60 px: all at the source size.
        assertEquals(290f, game.mMeter.getY(), 0.01f);
        for (int i = 0; i < 5; i++) {
            // Lamps are children 1 to 5 of the lamp field and lie 60 px apart from the top, 0 to
            // 240, so the five cover the 300 px scale.
            assertSame(game.mScoreLamps[i], game.mLampField.getChildAt(i + 1));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) game.mScoreLamps[i].getLayoutParams();
            assertEquals(60, lp.width);
            assertEquals(60, lp.height);
            assertEquals(60 * i, lp.topMargin);
        }

        Play.touchBag(game);
        Play.runUntil(() -> game.mTextHitWeight.length() > 0);
        // The meter moves up 0.28 px per point: a score of 500 puts it at 290 - 140 = 150, and 999
        // at 10.28, just under the indent at the top.
        assertEquals(290f - game.mScore * 0.28f, game.mMeter.getY(), 0.01f);
    }

    @Test
    public void everyBandKeepsItsScoreRangeAndLightsItsOwnLamp() {
        FragmentGameScene game = Play.startGame(Play.launch());
        Set<Integer> bands = new HashSet<>();
        // Across 300 hits each score must sit 5 or more into its band of 200 and below 1000, and
        // lamp 4 - band lights: 450 is band 2 and lamp 2, 30 is band 0 and lamp 4, the lowest
        // lamp. All five bands must turn up.
        for (int i = 0; i < 300; i++) {
            game.hit();
            int band = game.mScore / 200;
            assertTrue(game.mScore + " in band " + band, game.mScore % 200 >= 5 && band <= 4);
            assertEquals(4 - band, game.lampIndex);
            bands.add(band);
        }
        assertEquals(5, bands.size());
    }

    @Test
    public void leavingTheGameMidHitKeepsTheEndSceneShut() {
        SceneControllerActivity activity = Play.launch();
        FragmentGameScene game = Play.startGame(activity);

        // During the swing, the meter and the blink.
        Play.touchBag(game);
        Play.pressBack(activity);
        Play.idle(6000);
        // Left during the swing, the meter never started.
        assertNull(game.meterAnim);

        // The returned scene is not kept; the checks go on reading game, so they expect the
        // activity to give back the same fragment.
        Play.touchBag(Play.startGame(activity));
        Play.runUntil(() -> game.meterAnim != null && game.meterAnim.isRunning());
        Play.pressBack(activity);
        assertFalse(game.meterAnim.isRunning());
        Play.idle(6000);
        // Left while the meter rose, the meter stops and no weight is shown.
        assertEquals("", game.mTextHitWeight.getText().toString());

        Play.touchBag(Play.startGame(activity));
        Play.runUntil(() -> game.mTextHitWeight.length() > 0);
        Play.pressBack(activity);
        Play.idle(6000);
        // Left after the weight showed, the end scene never opens and its share text stays null.
        assertEquals(0, activity.mCurrentSceneIndex);
        assertNull(activity.mSceneEnd.share_text);
    }

    private static String[] advicesOf(Resources res, int lamp) {
        TypedArray arr = res.obtainTypedArray(R.array.advice_arr);
        // Each lamp has two advice strings, at index lamp * 2 and lamp * 2 + 1 of advice_arr.
        String[] pair = {res.getString(arr.getResourceId(lamp * 2, -1)), res.getString(arr.getResourceId(lamp * 2 + 1, -1))};
        arr.recycle();
        return pair;
    }
}
