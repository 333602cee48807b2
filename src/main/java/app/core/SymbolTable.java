/*
 * Interns strings so that equal character sequences map to one shared String. It uses a
 * power-of-two table where each slot holds one string in buckets, and further strings for a pair
 * of neighboring slots are chained in collisions at index >> 1. Tables can share arrays: fork
 * creates a child at version + 1 that reuses the parent's arrays with copyPending false, and the
 * first insertion into such a table copies the arrays first. mergeFrom adopts the arrays of a
 * table holding more entries, and rehash doubles the table once size reaches resizeThreshold.
 */
package app.core;

public final class SymbolTable {
    public int version;
    public SymbolNode[] collisions;
    public int size;
    public String[] buckets;
    public int hashMask;
    public int resizeThreshold;
    public boolean internStrings;
    /**
     * True when this table may insert into its arrays in place; false right after sharing them
     * through fork or mergeFrom.
     */
    public boolean copyPending;

    /**
     * The char is ignored; this builds the same default table as the short constructor.
     */
    public SymbolTable(final char c) {
        this((short) 0);
    }

    public SymbolTable(final short marker) {
        this.internStrings = true;
        this.version = 1;
        this.copyPending = true;
        // Doubles from 4 until it reaches at least 128, so the initial table has 128 buckets, 64
        // chains, mask 127 and threshold (int)(96 + 0.5) = 96.
        int i = 4;
        while (i < 128) {
            i += i;
        }
        this.buckets = new String[i];
        this.collisions = new SymbolNode[i >> 1];
        this.hashMask = i - 1;
        this.size = 0;
        this.resizeThreshold = (int) (i * 0.75f + 0.5);
    }

    public SymbolTable(final boolean internStrings, final String[] buckets, final SymbolNode[] collisions, final int size, final int resizeThreshold, final int hashMask, final int version) {
        this.internStrings = internStrings;
        this.version = version;
        this.copyPending = false;
        this.buckets = buckets;
        this.collisions = collisions;
        this.hashMask = hashMask;
        this.size = size;
        this.resizeThreshold = resizeThreshold;
    }

    /**
     * Same polynomial as String.hashCode, seeded with the first char, so ab gives 97*31 + 98 =
     * 3105; an empty string throws here, which is why callers return early on length 0.
     */
    public static int hash(final String s) {
        int n = s.charAt(0);
        for (int length = s.length(), i = 1; i < length; ++i) {
            n = n * 31 + s.charAt(i);
        }
        return n;
    }

    public final boolean isCopyPending() {
        return this.copyPending;
    }

    /**
     * Doubles the bucket and chain arrays and the threshold, then reinserts every string from the
     * old buckets and old chains under the new mask; for example 128 becomes 256 buckets with mask
     * 255, and threshold 96 becomes 192. A count that differs from size throws
     * IllegalStateException. The new arrays are allocated here, so the old, possibly shared arrays
     * are left untouched.
     */
    public final void rehash() {
        final int length = this.buckets.length;
        final int newLength = length + length;
        final String[] buckets = this.buckets;
        final SymbolNode[] collisions = this.collisions;
        this.buckets = new String[newLength];
        this.collisions = new SymbolNode[newLength >> 1];
        this.hashMask = newLength - 1;
        this.resizeThreshold += this.resizeThreshold;
        int count = 0;
        for (int i = 0; i < length; ++i) {
            final String s = buckets[i];
            if (s != null) {
                ++count;
                final int index = hash(s) & this.hashMask;
                if (this.buckets[index] == null) {
                    this.buckets[index] = s;
                } else {
                    final int slot = index >> 1;
                    this.collisions[slot] = new SymbolNode(s, this.collisions[slot]);
                }
            }
        }
        for (int collisionLength = length >> 1, j = 0; j < collisionLength; ++j) {
            for (SymbolNode next = collisions[j]; next != null; next = next.getNext()) {
                ++count;
                final String symbol = next.getSymbol();
                final int index = hash(symbol) & this.hashMask;
                if (this.buckets[index] == null) {
                    this.buckets[index] = symbol;
                } else {
                    final int slot = index >> 1;
                    this.collisions[slot] = new SymbolNode(symbol, this.collisions[slot]);
                }
            }
        }
        if (count != this.size) {
            throw new IllegalStateException("Internal error on SymbolTable.rehash(): had " + this.size + " entries; now have " + count + ".");
        }
    }

    public final int getSize() {
        return this.size;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Looks at the string's bucket and, only when it is occupied, at the chain shared with its
     * neighbor: a string is chained only after its bucket is filled and buckets are never cleared,
     * so an empty bucket means a miss.
     */
    final public String intern(final String s) {
        final int length = s.length();
        if (length <= 0) {
            return "";
        }
        int hash = hash(s);
        int index = this.hashMask & hash;
        final String symbol = this.buckets[index];
        if (symbol != null) {
            int matched = 0;
            if (symbol.length() == length) {
                while (matched < length && symbol.charAt(matched) == s.charAt(matched)) {
                    ++matched;
                }
                if (matched == length) {
                    return symbol;
                }
            }
            final SymbolNode node = this.collisions[index >> 1];
            if (node != null) {
                final String matches = node.matches(s);
                if (matches != null) {
                    return matches;
                }
            }
        }
        // Growth is checked before inserting, so the 97th distinct string in a fresh table
        // triggers the rehash, and the new mask requires recomputing the index. rehash already
        // produces fresh arrays, so only the other branch needs copyOnWrite.
        if (this.size >= this.resizeThreshold) {
            this.rehash();
            hash = hash(s);
            index = (this.hashMask & hash);
        } else if (!this.copyPending) {
            this.copyOnWrite();
            this.copyPending = true;
        }
        ++this.size;
        String intern = s;
        // With interning on, the stored value comes from String.intern, so it is the same object
        // as any other interned String with these characters.
        if (this.internStrings) {
            intern = s.intern();
        }
        if (this.buckets[index] == null) {
            this.buckets[index] = intern;
        } else {
            final int slot = index >> 1;
            this.collisions[slot] = new SymbolNode(intern, this.collisions[slot]);
        }
        return intern;
    }

    /**
     * True for a table produced by fork of the given one, since fork sets version + 1; a later
     * mergeFrom that bumps either version breaks the match.
     */
    public final boolean isDirectChildOf(final SymbolTable symbolTable) {
        return this.version == symbolTable.version + 1;
    }

    /**
     * Synchronized with fork. Only a table with more entries is adopted, so merging an older or
     * equal-sized table does nothing. Both tables then share the same arrays, so both copyPending
     * flags are cleared and whichever inserts next copies first.
     */
    final public synchronized void mergeFrom(final SymbolTable symbolTable) {
        if (symbolTable.size <= this.size) {
            return;
        }
        this.buckets = symbolTable.buckets;
        this.collisions = symbolTable.collisions;
        this.size = symbolTable.size;
        this.resizeThreshold = symbolTable.resizeThreshold;
        this.hashMask = symbolTable.hashMask;
        ++this.version;
        this.copyPending = false;
        symbolTable.copyPending = false;
    }

    /**
     * Same lookup and insertion as intern, for a slice of chars. The caller supplies the hash,
     * which must equal what hash gives for that slice or the lookup probes the wrong slot; after a
     * rehash it is recomputed with that formula.
     */
    public final String internChars(final char[] chars, final int offset, final int length, int hash) {
        if (length <= 0) {
            return "";
        }
        int index = hash & this.hashMask;
        final String s = this.buckets[index];
        if (s != null) {
            int matched = 0;
            if (s.length() == length) {
                // Advances matched while chars agree and stops at length: for a stored abc against
                // abd, matched reaches 2 and the mismatch leaves it short of 3.
                while (s.charAt(matched) == chars[offset + matched] && ++matched < length) {
                }
                if (matched == length) {
                    return s;
                }
            }
            final SymbolNode node = this.collisions[index >> 1];
            if (node != null) {
                final String matchesChars = node.matchesChars(chars, offset, length);
                if (matchesChars != null) {
                    return matchesChars;
                }
            }
        }
        if (this.size >= this.resizeThreshold) {
            this.rehash();
            hash = chars[offset];
            for (int j = 1; j < length; ++j) {
                hash = hash * 31 + chars[offset + j];
            }
            index = (hash & this.hashMask);
        } else if (!this.copyPending) {
            this.copyOnWrite();
            this.copyPending = true;
        }
        ++this.size;
        String s2 = new String(chars, offset, length);
        if (this.internStrings) {
            s2 = s2.intern();
        }
        if (this.buckets[index] == null) {
            this.buckets[index] = s2;
        } else {
            final int slot = index >> 1;
            this.collisions[slot] = new SymbolNode(s2, this.collisions[slot]);
        }
        return s2;
    }

    /**
     * Gives this table private copies of both arrays; chain nodes have only final fields, so the
     * copies can keep pointing at the same nodes.
     */
    public final void copyOnWrite() {
        final String[] buckets = this.buckets;
        final int length = buckets.length;
        final String[] buckets2 = new String[length];
        System.arraycopy(buckets, 0, buckets2, 0, length);
        this.buckets = buckets2;
        final SymbolNode[] collisions = this.collisions;
        final int length2 = collisions.length;
        final SymbolNode[] collisions2 = new SymbolNode[length2];
        System.arraycopy(collisions, 0, collisions2, 0, length2);
        this.collisions = collisions2;
    }

    final public void setInterning() {
        this.internStrings = true;
    }

    /**
     * The child shares this table's arrays and starts with copyPending false, so its first
     * insertion copies them.
     */
    final public SymbolTable fork() {
        synchronized (this) {
            return new SymbolTable(this.internStrings, this.buckets, this.collisions, this.size, this.resizeThreshold, this.hashMask, this.version + 1);
        }
    }

    /**
     * Singly linked list of strings with final fields; new nodes are pushed on the front, so a
     * chain holds the overflow strings of two adjacent buckets, newest first.
     */
    public static final class SymbolNode {
        public final String symbol;
        public final SymbolNode next;

        public SymbolNode(final String symbol, final SymbolNode next) {
            this.symbol = symbol;
            this.next = next;
        }

        public final String getSymbol() {
            return this.symbol;
        }

        /**
         * Walks from this node comparing with equals and returns the stored instance, or null once
         * the last node fails.
         */
        public final String matches(final String s) {
            String symbol = this.symbol;
            for (SymbolNode next = this.next; !symbol.equals(s); symbol = next.symbol, next = next.next) {
                if (next == null) {
                    return null;
                }
            }
            return symbol;
        }

        /**
         * Checks the length before comparing chars, so the char loop never reads past either the
         * symbol or the slice.
         */
        public final String matchesChars(final char[] chars, final int offset, final int length) {
            String symbol = this.symbol;
            SymbolNode next = this.next;
            while (true) {
                if (symbol.length() == length) {
                    int matched = 0;
                    while (symbol.charAt(matched) == chars[offset + matched] && ++matched < length) {
                    }
                    if (matched == length) {
                        return symbol;
                    }
                }
                if (next == null) {
                    return null;
                }
                symbol = next.symbol;
                next = next.next;
            }
        }

        public final SymbolNode getNext() {
            return this.next;
        }
    }
}
