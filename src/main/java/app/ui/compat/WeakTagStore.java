/*
 * Process-wide map, synchronized around a WeakHashMap so entries disappear once their keys are
 * garbage-collected.
 */
package app.ui.compat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakTagStore {
    public static final Map synchronizedWeakMap = Collections.synchronizedMap(new WeakHashMap());
}
