/*
 * Checks ScreenShotTaker on views laid out by hand: a view gives a bitmap of its laid-out size, no
 * view or a view with no size gives null, listed children are left out of the picture and draw
 * again afterwards, and a target size scales the picture.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTakerTest {
    private final ScreenShotTaker mTaker = new ScreenShotTaker();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void drawsAViewOrGivesNullWithoutOneOrWithoutASize() {
        assertNull(mTaker.takeViewScreenShot(null));
        View view = new View(mContext);
        view.setBackgroundColor(Color.RED);
        // Not laid out yet, the view is 0 by 0, so there is no shot.
        assertNull(mTaker.takeViewScreenShot(view));

        view.layout(0, 0, 40, 20);
        Bitmap shot = mTaker.takeViewScreenShot(view);
        assertEquals(40, shot.getWidth());
        assertEquals(20, shot.getHeight());
        assertEquals(Color.RED, shot.getPixel(10, 10));
    }

    @Test
    public void leavesTheListedChildrenOutAndScalesToTheGivenSize() {
        FrameLayout parent = new FrameLayout(mContext);
        parent.setBackgroundColor(Color.BLUE);
        ImageView child = new ImageView(mContext);
        child.setId(7);
        child.setImageDrawable(new ColorDrawable(Color.RED));
        parent.addView(child, new FrameLayout.LayoutParams(10, 10));
        assertNull(mTaker.takeScreenShotWithoutElements(parent, new Integer[]{7}, 20, 10));
        // Even with no shot, the child that was to be left out draws again.
        assertFalse(child.willNotDraw());

        parent.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 40, 40);
        // The 10 by 10 child sits at the top left of the 40 by 40 parent, so (5, 5) shows the
        // child in a full shot and the parent's blue once id 7 is left out.
        assertEquals(Color.RED, mTaker.takeViewScreenShot(parent).getPixel(5, 5));

        Bitmap shot = mTaker.takeScreenShotWithoutElements(parent, new Integer[]{7});
        assertEquals(Color.BLUE, shot.getPixel(5, 5));
        assertEquals(40, shot.getWidth());
        assertFalse(child.willNotDraw());

        shot = mTaker.takeScreenShotWithoutElements(parent, new Integer[]{7}, 20, 10);
        // 40 by 40 is scaled to 20 by 10, so the aspect ratio is not kept.
        assertEquals(20, shot.getWidth());
        assertEquals(10, shot.getHeight());
    }
}
