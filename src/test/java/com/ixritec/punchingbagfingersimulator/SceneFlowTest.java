/*
 * Checks moves between scenes and the activity's outside calls: the start button, the store link,
 * back with an interstitial, and the banner's life. The ad classes here are stubs: a shown
 * interstitial shows a Toast with the text Ad and closes at once, and the banner sets a background
 * when loaded and clears it when destroyed, so Toasts and that background stand for the ads.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SceneFlowTest {

    @Test
    public void startSlidesToTheGameAndStaysDisabledUntilTheStartSceneIsBack() {
        SceneControllerActivity activity = Play.launch();
        View start = activity.findViewById(R.id.but_start);

        start.performClick();
        // The flipper is on the game scene right after the click, and start stays disabled until
        // back returns to scene 0.
        assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
        assertFalse(start.isEnabled());

        Play.pressBack(activity);
        assertEquals(0, activity.mCurrentSceneIndex);
        assertTrue(start.isEnabled());
    }

    @Test
    public void moreOpensTheStoreSearchElseItsWebAddress() {
        SceneControllerActivity activity = Play.launch();
        View more = activity.findViewById(R.id.but_more);

        more.performClick();
        // With every intent taken, the store search goes out as a market address.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // No store app: only a browser takes the web address.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        more.performClick();
        // With checkActivities on, only intents with a resolve info start; the store intent has
        // none, so the web address registered for the browser is opened.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backGoesBySceneAndShowsAnInterstitialASecondLater() {
        SceneControllerActivity activity = Play.playToEnd();
        assertEquals(2, activity.mCurrentSceneIndex);

        activity.findViewById(R.id.but_back).performClick();
        assertEquals(0, activity.mCurrentSceneIndex);
        // Back returns to the start at once, and the interstitial comes 1000 ms later.
        assertNull(ShadowToast.getLatestToast());
        Play.idle(1000);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());

        Play.startGame(activity);
        Play.pressBack(activity);
        assertEquals(0, activity.mCurrentSceneIndex);
        Play.idle(1000);
        // The closed interstitial was loaded again, so the second back shows one too.
        assertEquals(2, ShadowToast.shownToastCount());

        Play.pressBack(activity);
        // Back on the start scene finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseKeepsTheSwingAndTheBannerFollowsTheActivity() {
        ActivityController<SceneControllerActivity> controller =
                Robolectric.buildActivity(SceneControllerActivity.class).setup();
        SceneControllerActivity activity = controller.get();
        FragmentGameScene game = Play.startGame(activity);
        Play.touchBag(game);

        controller.pause();
        // Pausing keeps the swing going, and after resume the bag is enabled and the hit still
        // reaches the end scene.
        assertTrue(game.boxBagAnim.isRunning());
        controller.resume();
        assertTrue(game.mBoxBag.isEnabled());
        Play.idle(6000);
        assertEquals(2, activity.mCurrentSceneIndex);

        // The menu key is handled, as the true result shows.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        View banner = activity.findViewById(R.id.down_banner);
        controller.pause().stop().destroy();
        // The background goes only when the stub banner's destroy is called, so this checks that
        // destroy reaches the banner.
        assertNull(banner.getBackground());
    }
}
