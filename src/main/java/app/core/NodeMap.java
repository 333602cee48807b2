package app.core;

import java.util.LinkedHashMap;

/**
 * Maps int keys to values; values() returns them in the order their keys were first added.
 */
public class NodeMap<T> extends LinkedHashMap<Integer, T> {
    public NodeMap() {
    }
}
