/*
 * Holds the offset and margin arithmetic that differs between the two sides a SideSheetBehavior
 * can use. Each call picks a branch by edge: 0 for the left side, any other value for the right.
 * Every method reads the sheet's fields at the moment it is called, so its results follow later
 * changes to those fields.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetEdge {
    // 0 works on the left margin, anything else on the right margin
    public final int edge;
    public final SideSheetBehavior sheet;

    public SideSheetEdge(SideSheetBehavior sheet, int edge) {
        this.edge = edge;
        this.sheet = sheet;
    }

    public final int getMaxOffset() {
        switch (edge) {
            case 0:
                {
                    SideSheetBehavior sideSheetBehavior = this.sheet;
                    // Example: n = 40 and o = 8 give 48; a negative sum is clamped to 0.
                    return Math.max(0, sideSheetBehavior.n + sideSheetBehavior.o);
                }
            default:
                {
                    SideSheetBehavior sideSheetBehavior = this.sheet;
                    // Example: m = 1080, l = 300 and o = 16 give 764. The result is clamped to 0
                    // when l + o exceeds m.
                    return Math.max(0, sideSheetBehavior.m - sideSheetBehavior.l - sideSheetBehavior.o);
                }
        }
    }

    public final int getHiddenOffset() {
        switch (edge) {
            case 0:
                {
                    SideSheetBehavior sideSheetBehavior = this.sheet;
                    return -sideSheetBehavior.l - sideSheetBehavior.o;
                }
            default:
                return this.sheet.m;
        }
    }

    public final int getViewOffset(View view) {
        // The left edge measures from the view's right side plus o; the right edge measures from
        // its left side minus o.
        switch (edge) {
            case 0:
                return view.getRight() + this.sheet.o;
            default:
                return view.getLeft() - this.sheet.o;
        }
    }

    public final int getOffsetDirection() {
        switch (edge) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only the field is written; the caller must request a layout for the change to take effect.
     */
    public final void setMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int margin) {
        switch (edge) {
            case 0:
                marginLayoutParams.leftMargin = margin;
                return;
            default:
                marginLayoutParams.rightMargin = margin;
                return;
        }
    }
}
