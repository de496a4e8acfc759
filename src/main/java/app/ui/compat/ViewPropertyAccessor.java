/*
 * Specializes ViewTagIterator to one of three view properties chosen by comparatorType: 0 is the
 * primary flag, 1 is the text, and any other value is the secondary flag. getTagValue, setTagValue
 * and isSameTag each branch on it the same way, with reads and writes delegated to
 * ViewPropertyCompat.
 */
package app.ui.compat;

import android.text.TextUtils;
import android.view.View;

import app.view.compat.ViewTagIterator;

public final class ViewPropertyAccessor extends ViewTagIterator {
    public final int comparatorType;

    public ViewPropertyAccessor(int tagKey, Class collectionClass, int modCount, int index, int type) {
        super(0);
        this.comparatorType = type;
        this.tagKey = tagKey;
        this.collectionClass = collectionClass;
        this.modCount = modCount;
        this.index = index;
    }

    @Override // app.view.compat.ViewTagIterator
    public final Object getTagValue(View view) {
        int kind = this.comparatorType;
        if (kind == 0) {
            return ViewPropertyCompat.getPrimaryFlag(view);
        }
        if (kind == 1) {
            return ViewPropertyCompat.getText(view);
        }
        return ViewPropertyCompat.getSecondaryFlag(view);
    }

    @Override // app.view.compat.ViewTagIterator
    public final void setTagValue(View view, Object value) {
        int kind = this.comparatorType;
        if (kind == 0) {
            ViewPropertyCompat.setPrimaryFlag(view, (Boolean) value);
        } else if (kind == 1) {
            ViewPropertyCompat.setText(view, (CharSequence) value);
        } else {
            ViewPropertyCompat.setSecondaryFlag(view, (Boolean) value);
        }
    }

    /**
     * Returns true when the old and new values differ. Flags treat null as false, so old null and
     * new TRUE gives oldSet false and newSet 1, and false == false is true; old null and new FALSE
     * gives false.
     */
    @Override // app.view.compat.ViewTagIterator
    public final boolean isSameTag(Object oldValue, Object newValue) {
        int kind = this.comparatorType;
        if (kind == 0) {
            Boolean oldFlag = (Boolean) oldValue;
            Boolean newFlag = (Boolean) newValue;
            int newSet = 0;
            boolean oldSet = oldFlag != null && oldFlag.booleanValue();
            if (newFlag != null && newFlag.booleanValue()) {
                newSet = 1;
            }
            return oldSet == (newSet == 0);
        }
        if (kind == 1) {
            CharSequence oldText = (CharSequence) oldValue;
            CharSequence newText = (CharSequence) newValue;
            // TextUtils.equals treats two nulls as equal, so null to null reports no change.
            return !TextUtils.equals(oldText, newText);
        }
        Boolean oldFlag = (Boolean) oldValue;
        Boolean newFlag = (Boolean) newValue;
        int newSet = 0;
        boolean oldSet = oldFlag != null && oldFlag.booleanValue();
        if (newFlag != null && newFlag.booleanValue()) {
            newSet = 1;
        }
        return oldSet == (newSet == 0);
    }
}
