/*
 * Index-based access to strings, notes, rules, tables, widths and formats from one store.
 */
package app.layout;

public interface TableLookup {
    String getString(int index);

    DrawingShape2 getNote(int index);

    StyleProperties5 getRule(int index);

    Element2 getTable(int index);

    Paint2 getWidth(int index);

    Element2 getFormat(int index);
}
