package app.core;

import java.util.HashMap;

/**
 * Named character entities and the character each stands for. get gives MISSING for a name that
 * is not known; isMissing tells it apart from a real character.
 */
public final class EntityMap {
    /** A noncharacter, which no entity stands for. */
    public static final char MISSING = '\uFFFF';

    public final HashMap<String, Character> entities = new HashMap<>();

    public final void add(String name, char value) {
        entities.put(name, value);
    }

    public final char get(String name) {
        Character value = entities.get(name);
        return value == null ? MISSING : value.charValue();
    }

    public static boolean isMissing(char value) {
        return value == MISSING;
    }
}
