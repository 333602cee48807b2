/*
 * Accumulates script classes seen in characters as bits. Arabic-block characters set 2 and Hebrew
 * characters set 1.
 */
package app.layout;

import app.core.ScriptChecks;

public final class CharFlags {
    public int bits;

    public final boolean hasAny() {
        return this.bits != 0;
    }

    public final boolean containsAll(int subset) {
        // An empty subset (0) always matches.
        return subset == (this.bits & subset);
    }

    public final void addCharClass(char ch) {
        if (ScriptChecks.isArabicBlock(ch)) {
            this.bits |= 2;
        } else if (ScriptChecks.isHebrew(ch)) {
            this.bits |= 1;
        }
    }
}
