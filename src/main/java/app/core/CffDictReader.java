/*
 * Accumulates numeric operands from a byte array and files them under operator codes, as CFF DICT
 * data pairs operands with a following operator. Callers read with readByte while isAtEnd is
 * false, push each decoded number with pushInt or pushOperand, and call storeOperator when an
 * operator ends the group. getEntries then returns the map built so far.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public final class CffDictReader {
    public ArrayList<Object> operands = new ArrayList<>();
    public int position;
    public HashMap<Integer, Object[]> entries = new HashMap<>();
    public byte[] data;

    public CffDictReader(byte[] data) {
        this.data = data;
    }

    public final byte readByte() {
        // Reading past the last byte throws IllegalStateException rather than
        // ArrayIndexOutOfBoundsException.
        if (this.position >= this.data.length) {
            throw new IllegalStateException("Invalid CFF DICT data.");
        }
        int position = this.position;
        this.position = position + 1;
        return this.data[position];
    }

    public final void pushOperand(double value) {
        ListUtils.addAndGetIndex(this.operands, Double.valueOf(value));
    }

    public final boolean isAtEnd() {
        return this.position >= this.data.length;
    }

    public final HashMap<Integer, Object[]> getEntries() {
        return this.entries;
    }

    // Stores the collected operands under the operator and starts a new operand list.
    public final void storeOperator(int op) {
        // A repeated operator code throws through addUnique, so each operator can be stored only
        // once per dictionary.
        DictionaryUtil.addUnique(this.entries, Integer.valueOf(op), this.operands.toArray(new Object[0]));
        this.operands = new ArrayList<>();
    }

    public final void pushInt(int value) {
        ListUtils.addAndGetIndex(this.operands, Integer.valueOf(value));
    }
}
