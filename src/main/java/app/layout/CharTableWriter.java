package app.layout;

/**
 * Writes characters into a CharTable and keeps the code it is positioned at.
 */
public final class CharTableWriter {
    public CharTable table;
    public int position;

    public CharTableWriter(CharTable table) {
        this.table = table;
    }

    /**
     * Stores the character under the code and leaves the writer positioned at that code.
     */
    public final void put(int code, char character) {
        table.set(code, character);
        position = code;
    }

    public final void moveTo(int code) {
        position = code;
    }
}
