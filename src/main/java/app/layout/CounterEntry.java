/*
 * Holds a name and an integer index, set by the constructor and read through getName and getIndex;
 * both fields stay public and writable.
 */
package app.layout;

import app.core.StringUtils;

public final class CounterEntry {
    public String name;
    public int index;

    public CounterEntry(String name, int index) {
        StringUtils.hasText(name);
        this.name = name;
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }
}
