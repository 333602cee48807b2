package app.layout;

/**
 * Supplies the character table a CharMapBuilder fills.
 */
public interface CharTableSource {
    CharTable getTable();
}
