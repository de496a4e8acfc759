/*
 * A text view that, whenever a text appearance is applied, also reads a line-height dimension from
 * that appearance and sets it, provided ThemeAttributes.resolveBoolean, given true as its default,
 * returns true. getFirstDimensionPixelSize does the lookup, trying attributes in order and
 * resolving theme references.
 */
package app.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import attrs.Styleables;

import theme.ThemeAttributes;

import widget.CompatTextView;

public final class LineHeightTextView extends CompatTextView {
    public static int getFirstDimensionPixelSize(Context context, TypedArray typedArray, int... attrs) {
        int size = -1;
        // The loop stops at the first non-negative size; if no attribute yields one, or none are
        // given, -1 comes back as not found.
        for (int index = 0; index < attrs.length && size < 0; index++) {
            int attr = attrs[index];
            TypedValue typedValue = new TypedValue();
            if (typedArray.getValue(attr, typedValue) && typedValue.type == 2) {
                // The value points to a theme attribute, so resolve it against the theme.
                TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                size = themeArray.getDimensionPixelSize(0, -1);
                themeArray.recycle();
            } else {
                size = typedArray.getDimensionPixelSize(attr, -1);
            }
        }
        return size;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (ThemeAttributes.resolveBoolean(context, 2130904308, true)) {
            TypedArray appearance = context.getTheme().obtainStyledAttributes(resId, Styleables.TEXT_APPEARANCE);
            int firstDimensionPixelSize = getFirstDimensionPixelSize(getContext(), appearance, 2, 4);
            appearance.recycle();
            // A -1 result leaves the line height alone, while 0 is still applied.
            if (firstDimensionPixelSize >= 0) {
                setLineHeight(firstDimensionPixelSize);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
