/*
 * Keeps a two-way mapping between string keys and values. putEntry writes both directions. getKey
 * and getValue each look up one direction and fall back to a caller-supplied default. They throw
 * when the entry is missing and the default is null.
 */
package app.core;

import app.core.NodeCursor;

import java.util.HashMap;

public final class ValueKeyMap<TValue> {
    public StringKeyMap<TValue> stringToValue;
    public HashMap<TValue, String> valueToString;

    public ValueKeyMap() {
        this((byte) 0);
    }

    public ValueKeyMap(byte ignored) {
        this.stringToValue = new StringKeyMap<>(true);
        this.valueToString = new HashMap<>();
    }

    public final String getKey(TValue value, String defaultKey) {
        NodeCursor<String> nameUse = new NodeCursor<>(null);
        // A null value is never looked up and always falls through to the default.
        nameUse.set(value != null ? CacheUtil.getOrNull(this.valueToString, value) : null);
        boolean isDefined  = nameUse.get() != null;
        String defaultValue = nameUse.get();
        if (isDefined) {
            return defaultValue;
        } else if (defaultKey == null) {
            throw new IllegalStateException("A key for the specified value is missed and the default key value is not provided.");
        }
        return defaultKey;
    }

    public final TValue getValue(String key, TValue defaultValue) {
        NodeCursor<TValue> nameUse = new NodeCursor<>(null);
        // A null key counts as missing. A key that is present but mapped to null returns null
        // instead of the default.
        boolean isDefined = key != null && this.stringToValue.containsKey(key);
        if (isDefined) nameUse.set(this.stringToValue.get(key));
        else nameUse.set(null);
        TValue newValue = nameUse.get();
        if (isDefined) {
            return newValue;
        } else if (defaultValue == null) {
            throw new IllegalStateException("A value for the specified key is missed and the default value is not provided.");
        }
        return defaultValue;
    }

    /**
     * Both lookup maps are filled only here, so getKey finds only values registered through this
     * method.
     */
    public final void putEntry(String key, TValue value) {
        this.stringToValue.add(key, value);
        DictionaryUtil.addUnique(this.valueToString, value, key);
    }
}
