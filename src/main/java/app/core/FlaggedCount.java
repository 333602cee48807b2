/*
 * Holds a count and an on/off flag; the constructor takes the count first, the flag second.
 */
package app.core;

public final class FlaggedCount {

    public boolean enabled;
    public int count;

    public FlaggedCount(int count, boolean enabled) {
        this.enabled = enabled;
        this.count = count;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getCount() {
        return count;
    }
}
