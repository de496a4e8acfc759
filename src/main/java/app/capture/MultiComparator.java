/*
 * Provides several orderings from one raw Comparator, with kind choosing the branch on every
 * compare. Each branch casts both arguments, so sorting objects of the wrong type throws
 * ClassCastException.
 */
package app.capture;

import app.model.QuestionModel;

import app.recycler.LineItem;
import app.recycler.RecyclerTask;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.compat.ViewElevationCompat;
import app.ui.compat.ViewTagCompat;

import pool.PoolEntry;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class MultiComparator implements Comparator{
    public final int kind;

    /**
     * 0 to 4 pick a specific ordering; any other value orders Views by getTop.
     */
    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override public int compare(Object a, Object b) {
        switch (kind) {

            // ── 0. QuestionModel by sortIndex ────────────────────────────
            case 0: {
                Integer x = ((QuestionModel) a).sortIndex;
                Integer y = ((QuestionModel) b).sortIndex;
                // == compares Integer references, so equal values held in distinct objects fall
                // through to compareTo, which still returns 0. A null sortIndex throws unless both
                // are null. Example: 5 and 9 give -1.
                return x == y ? 0 : x.compareTo(y);
            }

            // ── 1. LineItem by numberInLine ───────────────────────────
            case 1: {
                LineItem l1 = (LineItem) a;
                LineItem  l2 = (LineItem) b;
                // Sorts ascending by subtraction: 3 and 7 give -4, so the first item sorts
                // earlier. Values far apart near the int limits overflow and flip the sign.
                return l1.numberInLine - l2.numberInLine;
            }

            // ── 2. RecyclerTask: attached first, then selected, then index desc, then order asc ───
            case 2: {
                RecyclerTask s1 = (RecyclerTask) a;
                RecyclerTask s2 = (RecyclerTask) b;
                RecyclerView view1 = s1.recyclerView;
                // This test decides only when exactly one task has a recyclerView; the task with a
                // view sorts first.
                if ((view1 == null) != (s2.recyclerView == null)) return view1 != null ? -1 : 1;
                if (s1.selected != s2.selected)                return s1.selected ? -1 : 1;
                // Example: indexes 2 and 5 give 3, so the index-5 task comes first.
                if (s1.index  != s2.index)                return s2.index - s1.index;   // index descending
                return s1.order - s2.order;
            }

            // ── 3. PoolEntry by position ──────────────────────────────
            case 3: {
                PoolEntry p1 = (PoolEntry) a;
                PoolEntry p2 = (PoolEntry) b;
                return p1.position - p2.position;
            }

            // ── 4. View by Z-elevation (higher on top) ────────────────
            case 4: {
                WeakHashMap tags = ViewTagCompat.tags;
                float z1 = ViewElevationCompat.getElevation((View) a);
                float z2 = ViewElevationCompat.getElevation((View) b);
                // Example: elevations 4 and 8 give 1, so the higher view sorts first; NaN compares
                // equal to everything.
                return z1 > z2 ? -1 : (z1 < z2 ? 1 : 0);  // higher z first
            }

            // ── other. Generic View by top edge ───────────────────────
            default:
                // Sorts ascending by top edge, using subtraction.
                return ((View) a).getTop() - ((View) b).getTop();
        }
    }
}
