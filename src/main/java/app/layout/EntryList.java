/*
 * Keeps resources in insertion order, and getEntries returns the live list itself, so changes
 * callers make to it affect this object.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

final public class EntryList {
    public ArrayList<Resource> items;
    public EntryList() {
        super();
        this.items = new ArrayList<Resource>();
    }
    final public void addEntry(Resource entry) {
        ListUtils.addAndGetIndex(this.items,entry);
    }
    final public ArrayList<Resource> getEntries() {
        return this.items;
    }
}
