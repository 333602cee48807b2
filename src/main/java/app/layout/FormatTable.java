package app.layout;

import java.util.HashMap;

/**
 * The standard format entries by format id; an id with no entry gives null.
 */
public final class FormatTable {
    public HashMap<Integer, FormatEntry> entries = new HashMap<Integer, FormatEntry>();

    public final void put(int id, FormatEntry entry) {
        this.entries.put(id, entry);
    }

    public final FormatEntry get(int id) {
        return this.entries.get(id);
    }
}
