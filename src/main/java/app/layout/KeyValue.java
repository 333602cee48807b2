/*
 * Pairs a key with an array of string values. The single-value constructor wraps its value in a
 * one-element array; the array form stores the array as given.
 */
package app.layout;

import app.core.StringUtils;

public final class KeyValue {

    public KeyValue(String value, String key) {
        StringUtils.hasText(value);
        StringUtils.hasText(key);
        this.values = new String[] { value };
        this.key = key;
    }

    public KeyValue(String[] values, String key) {
        StringUtils.hasText(key);
        this.values = values;
        this.key = key;
    }

    public String key;

    public final String getKey() { return key; }

    public String[] values;

    public final String[] getValues() { return values; }
}
