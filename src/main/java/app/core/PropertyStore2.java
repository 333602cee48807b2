/*
 * Keeps integer properties in a map from a key to an array of slots, one slot per channel. The
 * typed accessors call set, get, putAt and removeKey with fixed keys. Most keys use one slot, but
 * key 18 holds two. toBytes serializes the whole store through PropertySerializer.
 */
package app.core;

import java.util.HashMap;

public final class PropertyStore2 {
    public HashMap<Integer, Object[]> properties;

    public PropertyStore2(HashMap<Integer, Object[]> props) {
        properties = props;
    }

    public final HashMap<Integer, Object[]> getProperties()
    {
        return properties;
    }

    public final int getField1237() {
        return get(1237, 0);
    }

    public final void setField1237(int value) {
        set(1237, value);
    }

    public final void setField1236(int value) {
        set(1236, value);
    }

    public final int getField1236() {
        return get(1236, 0);
    }

    public final boolean hasField1230() { return properties.containsKey(1230); }

    public final int getField19() { return get(19, 0); }

    public final void clearField19() { removeKey(19); }

    public final void setField19(int value) { set(19, value); }

    public final int getField18() { return get(18, 0); }

    public final void clearField18() { removeKey(18); }

    /**
     * Writes channel 0 of a two-slot array. set would make a one-slot array with no channel 1, so
     * key 18 should first be written here or by setSecondField18.
     */
    public final void setFirstField18(int value) { putAt(18, value, 0, 2); }

    public final int getSecondField18() { return get(18, 1); }

    public final void setSecondField18(int value) { putAt(18, value, 1, 2); }

    public final int getField17() { return get(17, 0); }

    public final void setField17(int value) {
        set(17, value);
    }

    public final void setField15(int value) {
        set(15, value);
    }

    public final int getField15() {
        return get(15, 0);
    }

    public final void clearField15() { removeKey(15); }

    public final int getField16() {
        return get(16, 0);
    }

    public final void setField16(int value) { set(16, value); }

    public final void clearField16() { removeKey(16); }

    public final void set(int key, int value)
    {
        putAt(key, value, 0, 1);
    }

    /**
     * A null entry or an unset slot reads as 0, so a stored 0 looks the same as a missing one;
     * hasField1230 checks the key itself.
     */
    public final int get(int key, int channel) {
        Object[] itemKVP = CacheUtil.get(properties, key);
        if (itemKVP == null || itemKVP[channel] == null)
            return 0;
        else
            return (Integer) itemKVP[channel];
    }

    /**
     * maxChannelCount sizes the array only when the key is new. Later writes reuse the existing
     * array, so channel must be below its length. Example: putAt(18, 5, 1, 2) on an empty store
     * creates [null, 5].
     */
    public final void putAt(int kvpKey, int value, int channel, int maxChannelCount) {
        if (!properties.containsKey(kvpKey)) {
            properties.put(kvpKey, new Object[maxChannelCount]);
        }
        properties.get(kvpKey)[channel] = value;
    }

    /**
     * Removes the property with the given key if found.
     */
    public final void removeKey(int key) {
        DictionaryUtil.removeIfPresent(properties, key);
    }

    /**
     * stream and backingBuffer are the same buffer. Its bytes are taken after encode, and it is
     * closed in finally even when encoding throws.
     */
    public final byte[] toBytes() throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        ByteBuffer2 backingBuffer = stream;
        try {
            OutputWriter2 writer = new OutputWriter2(backingBuffer);
            PropertySerializer.encode(writer, this);
            return stream.toByteArray();
        } finally {
            stream.close();
        }
    }

}
