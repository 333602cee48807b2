/*
 * Turns a direction keyword in English, German or Spanish into a table direction and exposes it as
 * a row collection over neighbouring cells. createFunction maps the keyword to 0 above, 1 below, 2
 * left or 3 right, requires the formula to start inside a table, and checks the matching table
 * edge. On success it puts a new instance in the caller's cursor and returns null; otherwise it
 * returns an error or zero value and leaves the cursor null.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.NodeCursor;
import java.util.Iterator;

public final class FunctionParser implements RowCollection {
    /**
     * Order matters: each run of three indexes is one direction in three languages, and
     * createFunction's switch relies on those positions.
     */
    public static final StringIndexMap KEYWORDS =
            new StringIndexMap("ABOVE", "ÜBER", "ENCIMA", "LEFT", "LINKS", "IZQUIERDA", "BELOW", "UNTER", "DEBAJO",
                    "RIGHT", "RECHTS", "DERECHA");

    public CellCursor table;
    public int index;

    public FunctionParser(CellCursor tableLocator, int index) {
        this.table = tableLocator;
        this.index = index;
    }

    @Override
    public final AbstractValue getShading() {
        // Index 0 or 1 (above, below) gives a numeric 0.0, index 2 or 3 gives the shared
        // DefaultZeroProvider instance, and any other index throws.
        boolean isZero = false;
        switch (this.index) {
            case 0:
            case 1: {
                isZero = true;
                break;
            }
            case 2:
            case 3: {
                break;
            }
            default:
                throw new IllegalArgumentException();
        }

        if (isZero) {
            return new NumericValue2(0.0);
        } else {
            return DefaultZeroProvider.instance;
        }
    }

    public static AbstractValue createFunction(BookmarkLocator locator, String name,
            NodeCursor<RowCollection> sheet) {
        int idx;

        // The cursor is cleared first, so every return that builds no collection leaves it null.
        sheet.set(null);

        // Uppercased so matching ignores case; for example "unter" becomes "UNTER", index 7,
        // direction 1 (below). Unknown names return null with the cursor cleared.
        switch (KEYWORDS.indexOf(name.toUpperCase())) {
            case 0:
            case 1:
            case 2: {
                idx = 0;
                break;
            }
            case 3:
            case 4:
            case 5: {
                idx = 2;
                break;
            }
            case 6:
            case 7:
            case 8: {
                idx = 1;
                break;
            }
            case 9:
            case 10:
            case 11: {
                idx = 3;
                break;
            }
            default:
                return null;
        }

        // A null start paragraph means the formula is not in a table, which gives an error value.
        if (locator.getStartParagraph() == null) {
            return new FormulaError("!The Formula Not In Table");
        } else {
            var cursor = new CellCursor(locator.getStartParagraph());
            // Edge checks differ by direction: above in the first row or left in the first column
            // gives the zero-index error, while below in the last row or right in the last column
            // gives 0.0 instead of a collection.
            switch (idx) {
                case 1: {
                    if (cursor.isLastRow()) {
                        return new NumericValue2(0.0);
                    }

                    break;
                }
                case 2: {
                    if (cursor.isFirstColumn()) {
                        return new FormulaError("!Table Index Cannot be Zero");
                    }

                    break;
                }
                case 3: {
                    if (cursor.isLastColumn()) {
                        return new NumericValue2(0.0);
                    }

                    break;
                }
                default: {
                    if (cursor.isFirstRow()) {
                        return new FormulaError("!Table Index Cannot be Zero");
                    }

                    break;
                }
            }

            // Success is signalled only by this null return together with the filled cursor.
            sheet.set(new FunctionParser(cursor, idx));
            return null;
        }
    }

    public final CellCursor getTable() {
        return this.table;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public final Iterator<ContentNode4> iterator() {
        try {
            // Exceptions from building the iterator are rethrown unchecked because Iterator's
            // signature allows no checked ones.
            return CellIterator.forDirection(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final CellCursor getBorder() {
        return null;
    }

    @Override
    public final CellCursor getMargins() {
        return null;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }
}
