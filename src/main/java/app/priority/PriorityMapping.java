/*
 * Holds a fixed two-way mapping, built once at class load, between the c_2 constants DEFAULT,
 * VERY_LOW and HIGHEST and the integers 0, 1 and 2. Both lookups throw instead of returning a
 * default.
 */
package app.priority;

import app.retry.HashCombiner;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import m1.c_2;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        HashMap hashMap = new HashMap();
        valueByPriority = hashMap;
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        hashMap.put(c_2.DEFAULT, 0);
        hashMap.put(c_2.VERY_LOW, 1);
        hashMap.put(c_2.HIGHEST, 2);
        for (c_2 priority : (Set<c_2>) hashMap.keySet()) {
            // HashMap key order is unspecified, but SparseArray.append still keeps keys sorted
            // when one arrives out of order.
            sparseArray.append(((Integer) hashMap.get(priority)).intValue(), priority);
        }
    }

    public static int getPriorityValue(c_2 priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return num.intValue();
    }

    /**
     * For example, 2 yields HIGHEST, while 5 finds no entry and throws.
     */
    public static c_2 getPriorityForValue(int value) {
        c_2 priority = (c_2) priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(HashCombiner.concat(value, "Unknown Priority for value "));
    }
}
