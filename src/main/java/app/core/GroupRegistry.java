package app.core;

import java.util.LinkedHashMap;

/**
 * The groups of one written document: each group key gets an id ("group1", "group2", ...) in the
 * order the keys are first met. RenderHandler makes a fresh registry each time it writes and
 * attaches it to the factory it was given, so the factory finds the ids of the groups.
 */
public class GroupRegistry {
    public final LinkedHashMap<Object, String> groups = new LinkedHashMap<>();

    /** The id of the group of key, given on first use. */
    public final String resolve(Object key) {
        String id = groups.get(key);
        if (id == null) {
            id = Text2.format("group{0}", groups.size() + 1);
            groups.put(key, id);
        }
        return id;
    }

    public final LinkedHashMap<Object, String> getGroups() {
        return groups;
    }
}
