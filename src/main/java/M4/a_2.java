/*
 * Helpers over a segmented byte buffer whose segments form a ring linked through f, starting at
 * the buffer's R field. One method takes the text before a newline offset and drops the one- or
 * two-byte terminator. The other matches the buffer's leading bytes against an options trie packed
 * into an int array and reports the matched index. Both methods only read through the ring and its
 * links. The static block prepares a byte form of the hex digits.
 */
package M4;

import L4.s_2;
import L4.v_2;

import g4.i;

public abstract class a_2 {
    public static final byte[] a;

    static {
        // Encodes the hex digit characters with the charset held in n4.a_2.a, so a holds one byte
        // per digit.
        byte[] bytes = "0123456789abcdef".getBytes(n4.a_2.a);
        i.d(bytes, "this as java.lang.String).getBytes(charset)");
        a = bytes;
    }

    // Reads the text before the line break at newline and consumes the "\n" or "\r\n".
    public static final String a(L4.i buffer, long newline) {
        String line;
        i.e(buffer, "<this>");
        // The newline > 0 check keeps the lookback from reading offset -1 when the line is empty
        // and the break is the first byte.
        if (newline > 0) {
            long beforeNewline = newline - 1;
            // A 13 (carriage return) before the break is left out of the text. Example: for
            // "ab\r\n" with newline 3, beforeNewline is 2, so M is given 2 and O then drops the
            // two terminator bytes.
            if (buffer.F(beforeNewline) == 13) {
                line = buffer.M(beforeNewline, n4.a_2.a);
                buffer.O(2L);
                return line;
            }
        }
        line = buffer.M(newline, n4.a_2.a);
        buffer.O(1L);
        return line;
    }

    // Walks the options trie over the buffered bytes; returns the matched option index,
    // -1 when nothing matches, or -2 when the data ran out and selectTruncated is set.
    public static final int b(L4.i buffer, s_2 options, boolean selectTruncated) {
        i.e(buffer, "<this>");
        i.e(options, "options");
        // An empty buffer has no head segment, so nothing can match. It counts as truncated only
        // when the caller asked for that.
        v_2 head = buffer.R;
        if (head == null) {
            return selectTruncated ? -2 : -1;
        }
        int pos = head.b;
        int limit = head.c;
        byte[] data = head.a;
        v_2 segment = head;
        int prefixIndex = -1;
        int trieIndex = 0;
        outer: while (true) {
            // Each trie node starts with two ints: a size at trieIndex and, right after it, the
            // option index that ends at this node (-1 for none). trieIndex then moves past both.
            int prefixSlot = trieIndex + 1;
            int[] trie = options.S;
            int scanOrSelect = trie[trieIndex];
            trieIndex += 2;
            int possiblePrefixIndex = trie[prefixSlot];
            // Keeps the deepest option index seen along the path, which is returned when a later
            // byte fails to match.
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            // A null segment means every buffered byte was used up on the previous step. The loop
            // leaves here only after recording this node's prefix.
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // A negative size is a literal run of that many bytes, followed by one next-step
                // slot. Example: size -3 with trieIndex 2 gives trieLimit 5, so bytes are compared
                // at 2, 3 and 4 and the step is read at 5.
                int trieLimit = scanOrSelect * -1 + trieIndex;
                while (true) {
                    nextPos = pos + 1;
                    int current = data[pos] & 0xff;
                    int nextTrieIndex = trieIndex + 1;
                    // The first differing byte ends the walk with the longest option matched so
                    // far.
                    if (current != trie[trieIndex]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTrieIndex == trieLimit;
                    // At the end of a segment's valid range, reading moves to the next segment's
                    // start and limit.
                    if (nextPos == limit) {
                        i.b(segment);
                        segment = segment.f;
                        i.b(segment);
                        nextPos = segment.b;
                        limit = segment.c;
                        data = segment.a;
                        // Coming back to head means the buffer is used up. If the run is still
                        // unfinished, the data ended mid-literal and the truncation handling at
                        // the end decides. If the run is complete, segment becomes null so that
                        // the next pass stops after recording the prefix.
                        if (segment == head) {
                            if (!scanComplete) {
                                break outer;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTrieIndex];
                        break;
                    }
                    pos = nextPos;
                    trieIndex = nextTrieIndex;
                }
            } else {
                nextPos = pos + 1;
                int current = data[pos] & 0xff;
                // A positive size is a choice node: that many sorted candidate bytes, then the
                // same number of next-step slots. Example: size 2 at trieIndex 4 gives candidates
                // at 4 and 5, with steps at 6 and 7.
                int selectLimit = trieIndex + scanOrSelect;
                while (true) {
                    // No candidate equals the current byte, so the walk ends with the recorded
                    // prefix.
                    if (trieIndex == selectLimit) {
                        return prefixIndex;
                    }
                    if (current == trie[trieIndex]) {
                        nextStep = trie[trieIndex + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.f;
                            i.b(segment);
                            nextPos = segment.b;
                            limit = segment.c;
                            data = segment.a;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    trieIndex++;
                }
            }
            // A step of zero or more is the final option index. A negative step is the negated
            // offset of the next node.
            if (nextStep >= 0) {
                return nextStep;
            }
            trieIndex = -nextStep;
            pos = nextPos;
        }
        // Reached when the bytes ran out while the trie still expected more. More data could still
        // complete a longer option.
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }
}
