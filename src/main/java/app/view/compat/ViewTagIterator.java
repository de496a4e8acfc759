/*
 * Provides a base class whose four public fields are reused by different subclasses. It can act as
 * a removal-aware iterator over an IndexedHashMap, as a reader of shorts from a ByteBuffer table,
 * or as a view-tag property written through subclass hooks or View.setTag. Which methods are valid
 * depends on what source holds, since each path casts it to IndexedHashMap, ByteBuffer or Class.
 */
package app.view.compat;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import app.camera.processing.CaptureProcessor;
import app.collections.IndexedHashMap;
import app.ui.compat.AccessibilityDelegateAdapter;
import app.ui.compat.CompatDelegateWrapper;
import app.ui.compat.ViewAccessibility;

public abstract class ViewTagIterator {
    // Shared state: depending on the use these hold iterator positions, buffer table offsets
    // or the tag key, minimum SDK level and content change type of a view property.
    public int cursor = 0;
    public int lastIndex;
    public int expectedModCount;
    public Object source;

    /**
     * Reads the short at absolute buffer offset lastIndex + i; for example, lastIndex 8 and i 2
     * reads bytes 10 and 11. Any i at or past expectedModCount returns 0 without touching the
     * buffer.
     */
    public int readShort(int i) {
        if (i < this.expectedModCount) {
            return (int) ((ByteBuffer) this.source).getShort(this.lastIndex + i);
        }
        return 0;
    }

    public void checkForComodification() {
        if (((IndexedHashMap) this.source).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public abstract Object getTagValue(View view);

    public abstract void setTagValue(View view, Object obj);

    /**
     * Moves cursor forward over slots whose presence entry is negative, stopping at the first
     * non-negative slot or at map.length. With presence [-1, -1, 5] and cursor 0, it ends at 2.
     */
    public void skipRemoved() {
        int i = this.cursor;
        while (true) {
            IndexedHashMap map = (IndexedHashMap) this.source;
            if (i < map.length && map.presence[i] < 0) {
                i++;
                this.cursor = i;
            } else {
                return;
            }
        }
    }

    public ViewTagIterator() {
        if (CaptureProcessor.instance == null) {
            CaptureProcessor.instance = new CaptureProcessor(5);
        }
    }

    /**
     * On SDK levels at or above lastIndex, the subclass hook writes the value. Below that level,
     * the tag under key cursor is read and treated as null unless it is an instance of the Class
     * in source. The write then happens only when isSameTag returns true. An existing wrapper's
     * adapter is reused before the tag is set and a change of type expectedModCount is announced.
     */
    public void updateDelegate(View view, Object obj) {
        if (Build.VERSION.SDK_INT >= this.lastIndex) {
            setTagValue(view, obj);
        } else {
            Object current;
            if (Build.VERSION.SDK_INT >= this.lastIndex) {
                current = getTagValue(view);
            } else {
                current = view.getTag(this.cursor);
                if (!((Class) this.source).isInstance(current)) {
                    current = null;
                }
            }
            if (isSameTag(current, obj)) {
                View.AccessibilityDelegate delegate = ViewAccessibility.getAccessibilityDelegate(view);
                AccessibilityDelegateAdapter adapter = null;
                if (delegate != null) {
                    adapter = delegate instanceof CompatDelegateWrapper ? ((CompatDelegateWrapper) delegate).adapter : new AccessibilityDelegateAdapter(delegate);
                }
                if (adapter == null) {
                    adapter = new AccessibilityDelegateAdapter();
                }
                ViewAccessibility.setAccessibilityDelegate(view, adapter);
                view.setTag(this.cursor, obj);
                ViewAccessibility.notifyStateChanged(view, this.expectedModCount);
            }
        }
    }

    public abstract boolean isSameTag(Object oldValue, Object newValue);

    public boolean hasNext() {
        return this.cursor < ((IndexedHashMap) this.source).length;
    }

    /**
     * A lastIndex of -1 means no element is current, so calling remove twice without next()
     * throws. After removing, expectedModCount is resynced with map.modCount so this iterator's
     * own change does not trip checkForComodification.
     */
    public void remove() {
        checkForComodification();
        if (this.lastIndex == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        IndexedHashMap map = (IndexedHashMap) this.source;
        map.checkIsMutable();
        map.removeEntryAt(this.lastIndex);
        this.lastIndex = -1;
        this.expectedModCount = map.modCount;
    }

    /**
     * Ignores its argument and, unlike the no-argument constructor, leaves
     * CaptureProcessor.instance untouched.
     */
    public ViewTagIterator(int i) {
    }
}
