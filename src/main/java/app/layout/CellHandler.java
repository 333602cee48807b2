/*
 * Contract for cells: resolve maps a row and column to an int, and emit writes a value with two
 * tokens and its row and column.
 */
package app.layout;

public interface CellHandler {
    int resolve(int row, int col);

    void emit(int token1, int token2, int row, int col, Object value) throws Exception;
}
