/*
 * Checks the first screen after launch: the start scene is shown at index 0 and the banner has a
 * background, which the stub AdView sets only in loadAd, so the banner has been loaded.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric launches SceneControllerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnStartSceneWithBanner() {
        SceneControllerActivity activity = Robolectric.setupActivity(SceneControllerActivity.class);

        assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
        assertEquals(0, activity.mCurrentSceneIndex);
        assertTrue(activity.mSceneStart.getView().isShown());
        assertNotNull(activity.findViewById(R.id.down_banner).getBackground());
    }
}
