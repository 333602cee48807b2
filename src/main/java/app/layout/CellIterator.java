/*
 * Abstract iterator over table cells that steps a duplicate of the parser's table cursor, with
 * each subclass supplying advance for one direction. forDirection picks the subclass from the
 * parser index. hasNext advances past cells whose style or precedence is 2 and stores the current
 * cell in elem, which next returns.
 */
package app.layout;

import java.util.Iterator;

public abstract class CellIterator implements Iterator {

    public ContentNode4 elem;
    public FunctionParser parser;

    public CellCursor iter;

    public CellIterator(FunctionParser parser) {
        this.parser = parser;
        this.iter = parser.getTable().duplicate();
    }

    public static CellIterator forDirection(FunctionParser parser) {
        switch(parser.getIndex()) {
        case 0:
        case 1:
            return new CurveCursor(parser);
        case 2:
        case 3:
            return new DirectionRule(parser);
        default:
            // throwUnknownDirection always throws, so an index outside 0 to 3 never reaches the
            // null return.
            throwUnknownDirection();
            return null;
        }
    }

    public static void throwUnknownDirection() {
        throw new IllegalStateException(
            "Unknown cell enumeration direction."
        );
    }

    @Override
    public boolean hasNext() {
        boolean last;
        ContentNode4 value;
        // skip cells whose properties mark them with value 2
        do {
            last = this.advance();
            value = last ? this.iter.getCell() : null;
            this.elem = value;
        } while (last && (
            value.getProperties().getStyle() == 2
            || value.getProperties().getPrecedence() == 2
        ));
        return last;
    }

    @Override
    public Object next() {
        return this.elem;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public abstract boolean advance();
}
