/*
 * Keeps characters in a char array whose used part is tracked by length. The array can be grown on
 * request, and the used part can be turned into a String that asString caches until clear drops
 * it.
 */
package app.core;

public final class CharBuffer2 {

    public final int length() {
        return this.length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final char[] getChars() {
        return this.chars;
    }

    public final void clear() {
        this.length = 0;
        this.cachedString = null;
    }

    public final String asString() {
        // Builds the String once from the first length chars, then returns that same object until
        // clear sets the cache back to null.
        if (this.cachedString == null) {
            this.cachedString = new String(this.chars, 0, this.length);
        }
        return this.cachedString;
    }

    // Grows the buffer by half its size (at least one char) and keeps the current contents
    public final char[] grow() {
        char[] old = this.chars;
        // Marks the whole old array as used, so minGrowth below is always 1 and the new size is l
        // plus the larger of l/2 and 1: 60 chars become 90.
        this.length = old.length;
        int l = old.length;
        int half = l >> 1;
        int minGrowth = 1 - (l - this.length);
        this.chars = new char[l + (half < minGrowth ? minGrowth : half)];
        System.arraycopy(old, 0, this.chars, 0, this.length);
        return this.chars;
    }

    @Override
    public final String toString() {
        return new String(chars, 0, length);
    }

    public CharBuffer2(int n) {
        // Capacity is 16 chars per n, kept between 60 and 120: n=2 gives 60, n=5 gives 80 and n=10
        // gives 120.
        int l = n << 4;
        if (l < 60) {
            l = 60;
        } else if (l > 120) {
            l = 120;
        }
        this.chars = new char[l];
    }

    public char[] chars;
    public int length;
    public String cachedString;
}
