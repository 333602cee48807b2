/*
 * Collects code points in a growable int array and shapes Arabic letters in place. shape takes
 * each letter's joining type, uses joinsFrom to skip transparent marks on each side, and picks one
 * of four forms from which sides join.
 */
package app.core;

import java.util.Arrays;

/**
 * Code points collected for Arabic shaping: shape replaces each letter by the presentation form
 * its neighbours call for (initial, medial, final or isolated).
 */
public final class CodePointBuffer {
    private int[] codePoints = new int[16];

    private int count;

    public final void add(int codePoint) {
        if (this.count == this.codePoints.length) {
            // Capacity doubles when full (16, 32, 64), so adding stays cheap on average.
            this.codePoints = Arrays.copyOf(this.codePoints, this.count * 2);
        }
        this.codePoints[this.count++] = codePoint;
    }

    public final int size() {
        return this.count;
    }

    public final int get(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("index " + index);
        }
        return this.codePoints[index];
    }

    private int joiningType(int index) {
        int cp = this.codePoints[index];
        // A code point above 0xFFFF would lose bits when cast to char, so it counts as non-joining
        // and breaks joining across it.
        return cp > 0xFFFF ? ArabicForms.NON_JOINING : ArabicForms.joiningType((char) cp);
    }

    /** Whether the nearest non-transparent neighbour in the direction joins towards this char. */
    private boolean joinsFrom(int index, int step) {
        // The loop runs off either end of the buffer when no joining neighbour is found, and then
        // the method returns false.
        for (int i = index + step; i >= 0 && i < this.count; i += step) {
            int type = joiningType(i);
            if (type == ArabicForms.TRANSPARENT) {
                continue;
            }
            if (step < 0) {
                return type == ArabicForms.DUAL_JOINING || type == ArabicForms.LEFT_JOINING || type == ArabicForms.JOIN_CAUSING;
            }
            return type == ArabicForms.DUAL_JOINING || type == ArabicForms.RIGHT_JOINING || type == ArabicForms.JOIN_CAUSING;
        }
        return false;
    }

    /** Replaces the letters by their contextual presentation forms, in logical order. */
    public final void shape() {
        // Results go into a separate array so neighbours are judged by their unshaped code points,
        // not by forms already substituted.
        int[] shaped = new int[this.count];
        for (int i = 0; i < this.count; i++) {
            int type = joiningType(i);
            int cp = this.codePoints[i];
            if (type != ArabicForms.DUAL_JOINING && type != ArabicForms.RIGHT_JOINING) {
                shaped[i] = cp;
                continue;
            }
            boolean before = joinsFrom(i, -1);
            // A right-joining letter never connects forward. It only gets FINAL or ISOLATED, while
            // a dual-joining letter with joiners on both sides gets MEDIAL.
            boolean after = type == ArabicForms.DUAL_JOINING && joinsFrom(i, 1);
            int mark = before ? (after ? ArabicForms.MEDIAL : ArabicForms.FINAL)
                    : (after ? ArabicForms.INITIAL : ArabicForms.ISOLATED);
            shaped[i] = ArabicForms.shapedForm((char) cp, mark);
        }
        System.arraycopy(shaped, 0, this.codePoints, 0, this.count);
    }
}
