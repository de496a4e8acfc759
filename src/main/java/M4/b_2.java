/*
 * Hex utilities: one converts a single hex digit character to its value, and the other
 * binary-searches a byte string's W directory to find which segment covers a byte position.
 */
package M4;

import L4.x_2;

import g4.i;

public abstract class b_2 {
    public static final char[] a = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Accepts lowercase and uppercase hex digits. ':' and 'g' / 'G' are the characters just past
     * '9' and 'f' / 'F'. Example: 'B' gives 1 + 10 = 11.
     */
    public static final int a(char c) {
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return (c - 'a') + 10;
        }
        if ('A' <= c && c < 'G') {
            return (c - 'A') + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    // Binary search in the directory for the segment that holds the byte at pos.
    public static final int b(x_2 byteString, int pos) {
        i.e(byteString, "<this>");
        // The search targets pos + 1 across the first V.length directory entries. An exact hit
        // returns that slot; otherwise low ends at the first entry above the target.
        int target = pos + 1;
        int length = byteString.V.length;
        int[] directory = byteString.W;
        i.e(directory, "<this>");
        int high = length - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = directory[mid];
            if (value < target) {
                low = mid + 1;
            } else {
                if (value <= target) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        // index is always negative here, so ~index yields low. Example: directory [3, 7] and pos 3
        // give target 4, low becomes 1, and the result is 1.
        int index = -low - 1;
        return index < 0 ? ~index : index;
    }
}
