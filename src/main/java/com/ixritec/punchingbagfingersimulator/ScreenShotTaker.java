/*
 * Renders a view into an ARGB_8888 bitmap by drawing it onto a canvas, optionally with chosen
 * child views suppressed and the result scaled to a target size. takeScreenShotWithoutElements
 * marks the children as not drawing, captures the parent, scales the result, then makes the
 * children draw again.
 */
package com.ixritec.punchingbagfingersimulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotTaker {

    public static int LANDSCAPE_DEFAULT_SCR_WIDTH = 600;
    public static int LANDSCAPE_DEFAULT_SCR_HEIGHT = 380;
    public static int PORTRAIT_DEFAULT_SCR_WIDTH = 240;
    public static int PORTRAIT_DEFAULT_SCR_HEIGHT = 240;

    public Bitmap takeViewScreenShot(View v) {

        if (v != null) {
            int w = v.getWidth();
            int h = v.getHeight();
            // A view not yet laid out has zero width or height, and Bitmap.createBitmap rejects
            // zero sizes, so null is returned instead.
            if (!(w == 0 || h == 0)) {
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.draw(c);

                return b;
            }
        }
        return null;
    }

    public Bitmap takeScreenShotWithoutElements(View parentView, Integer[] viewIds) {
        // Width and height of 0 mean the capture keeps the view's own size.
        return takeScreenShotWithoutElements(parentView, viewIds, 0, 0);
    }

    public Bitmap takeScreenShotWithoutElements(View parentView, Integer[] viewIds, int width, int height) {
        Bitmap bm = null;
        // The found views are kept so that exactly the hidden ones can be made drawable again
        // after the capture.
        View[] tempEls = new View[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            View v = parentView.findViewById(viewIds[i]);
            tempEls[i] = v;
            v.setWillNotDraw(true);
        }
        bm = takeViewScreenShot(parentView);
        // Scaling happens only when there is a picture and both sizes are non-zero, and the
        // unscaled copy is recycled once the scaled one exists.
        if (bm != null && width != 0 && height != 0) {
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, true);
            bm.recycle();
            bm = resizedBitmap;
        }
        for (int i = 0; i < tempEls.length; i++) {
            tempEls[i].setWillNotDraw(false);
        }
        return bm;
    }
}
