/*
 * Rewrites one margin of a layout-params object on each animation frame. The edge object read from
 * sheet.a decides, through setMargin, whether the left or right margin is changed.
 */
package sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior sheet;
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View content;

    public MarginAnimationListener(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams params, int startMargin,
            View content) {
        this.sheet = sheet;
        this.params = params;
        this.startMargin = startMargin;
        this.content = content;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        SideSheetEdge sideSheetEdge = this.sheet.a;
        // The value is computed by b2.a_2.c from startMargin, 0 and the current animated fraction,
        // and is then written by the edge's setMargin.
        sideSheetEdge.setMargin(this.params, b2.a_2.c(this.startMargin, 0, animation.getAnimatedFraction()));
        // Assigning a margin field does not lay the view out again, so requestLayout is needed for
        // the new margin to appear.
        this.content.requestLayout();
    }
}
