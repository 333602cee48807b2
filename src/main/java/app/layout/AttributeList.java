/*
 * Keeps an optional list of named entries that stays null until the first add, so every reader
 * method treats a null list as empty. Lookup compares names null-safely and returns the first hit.
 * addIfAbsent relies on that lookup to avoid duplicate names, and removal deletes only the entry
 * the lookup found. applyAll writes each entry to the writer in insertion order, and compact
 * either trims the list or drops it back to null.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class AttributeList implements Iterable<NamedEntry> {
    public ArrayList<NamedEntry> attributes;

    public final void removeByName(String attributeName) {
        StringUtils.hasText(attributeName);
        if (attributes == null) {
            return;
        }
        var attr = findByName(attributeName);
        if (attr == null) {
            return;
        }
        // Only the first entry with this name is removed; any later entry with the same name stays
        // in the list.
        attributes.remove(attr);
    }

    public final NamedEntry findByName(String attributeName) {
        StringUtils.hasText(attributeName);
        if (attributes == null) {
            return null;
        }
        for (int i = 0; i < attributes.size(); i++) {
            var attribute = attributes.get(i);
            if (Text2.equalsNullSafe(attribute.getName(), attributeName)) {
                return attribute;
            }
        }
        return null;
    }

    public final void addIfAbsent(NamedEntry property) {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        // When the name is already present, the existing entry is kept and the new one is silently
        // dropped.
        if (findByName(property.getName()) == null) {
            ListUtils.addAndGetIndex(attributes, property);
        }
    }

    public final void applyAll(XhtmlWriter writer) {
        if (attributes == null) {
            return;
        }
        for (NamedEntry p : attributes) {
            p.writeTo(writer);
        }
    }

    public final void compact() {
        if (attributes != null) {
            if (attributes.size() > 0) {
                attributes.trimToSize();
            } else {
                attributes = null;
            }
        }
    }

    @Override
    public final Iterator<NamedEntry> iterator() {
        if (attributes == null) {
            return new ArrayList<NamedEntry>().iterator();
        }
        return attributes.iterator();
    }
}
