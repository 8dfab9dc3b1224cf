/*
 * Checks the small helpers in Utils: rounding, radians to degrees, and a view's edges measured in
 * an ancestor found by id.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void roundsFloatsAndTurnsRadiansToDegrees() {
        // Halves round up: 2.5 gives 3, 2.4 gives 2.
        assertEquals(3, Utils.fToInt(2.5f));
        assertEquals(2, Utils.fToInt(2.4f));
        assertEquals(90f, Utils.rToG((float) Math.PI / 2), 0.001f);
    }

    @Test
    public void relativeEdgesWalkUpToTheAncestorWithTheId() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        root.setId(1);
        FrameLayout middle = new FrameLayout(context);
        middle.setId(2);
        View leaf = new View(context);
        root.addView(middle);
        middle.addView(leaf);
        middle.layout(10, 20, 110, 120);
        leaf.layout(3, 4, 13, 24);

        // Offsets add up to the ancestor with the id: the leaf's left 3 plus the middle's 10 is
        // 13, top 4 plus 20 is 24; measured in its own parent only its own 3 and 4 count.
        assertEquals(13, Utils.getRelativeLeft(leaf, 1));
        assertEquals(24, Utils.getRelativeTop(leaf, 1));
        assertEquals(3, Utils.getRelativeLeft(leaf, 2));
        assertEquals(4, Utils.getRelativeTop(leaf, 2));
        assertEquals(13, Utils.getRelativeRight(leaf, 2));
        assertEquals(24, Utils.getRelativeBot(leaf, 2));
        // Right and bottom are left and top plus width 10 and height 20: 13 and 24 in the middle,
        // 23 and 44 in the root.
        assertEquals(23, Utils.getRelativeRight(leaf, 1));
        assertEquals(44, Utils.getRelativeBot(leaf, 1));
    }
}
