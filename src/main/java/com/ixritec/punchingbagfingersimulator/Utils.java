/*
 * Small numeric and view-geometry helpers: rounding, radians to degrees, and a view's edges
 * measured in the coordinate space of the ancestor with a given id, summed while walking up the
 * parents.
 */
package com.ixritec.punchingbagfingersimulator;

import android.view.View;

public class Utils {

    public static int fToInt(float f) {
        return Math.round(f);
    }

    public static float rToG(float r) {
        // Converts radians to degrees, for example PI/2 gives 90.
        return (180.0f * r) / (float) Math.PI;
    }

    /**
     * Adds each parent's left offset until the direct parent has the id, so an ancestor with that
     * id must exist. For example, a view at left 10 inside a parent at left 30 whose own parent
     * has the id gives 40.
     */
    public static int getRelativeLeft(View myView, int viewId) {
        if(((View)myView.getParent()).getId() == viewId)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View)myView.getParent(), viewId);
    }

    public static int getRelativeTop(View myView, int viewId) {
        if(((View)myView.getParent()).getId() == viewId)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View)myView.getParent(), viewId);
    }

    /**
     * The view's own right or bottom edge plus its parent's left or top offset in the ancestor.
     */
    public static int getRelativeRight(View myView, int viewId) {
        if(((View)myView.getParent()).getId() == viewId)
            return myView.getRight();
        else
            return myView.getRight() + getRelativeLeft((View)myView.getParent(), viewId);
    }

    /**
     * Same scheme as getRelativeRight, applied to the bottom edge with top offsets.
     */
    public static int getRelativeBot(View myView, int viewId) {
        if(((View)myView.getParent()).getId() == viewId)
            return myView.getBottom();
        else
            return myView.getBottom() + getRelativeTop((View)myView.getParent(), viewId);
    }
}
