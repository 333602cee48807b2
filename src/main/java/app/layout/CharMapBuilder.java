/*
 * Base for builders that fill a character table: the constructor takes the table from a source and
 * wraps it in a writer, and subclasses implement build to record characters by code.
 */
package app.layout;

public abstract class CharMapBuilder {
    public CharTable table;
    public CharTableWriter writer;

    public CharMapBuilder(CharTableSource source) {
        CharTable sourceTable = table = source.getTable();
        writer = new CharTableWriter(sourceTable);
    }

    public final void define(char character, int code) {
        defineAndAdvance(character, code, code);
    }

    public final void defineAndAdvance(char character, int code, int nextCode) {
        writer.put(code, character);
        writer.moveTo(nextCode);
    }

    public abstract void build();
}
