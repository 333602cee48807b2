/*
 * Builds a pair from two ints read out of a byte array, first at offset 0 and second at offset 4.
 */
package app.layout;

import app.core.ByteReader2;

public final class IntPair3 {
    public int first;
    public int second;

    public static IntPair3 fromBytes(byte[] data) {
        IntPair3 pair = new IntPair3();
        pair.first = ByteReader2.readInt(data, 0);
        pair.second = ByteReader2.readInt(data, 4);
        return pair;
    }
}
