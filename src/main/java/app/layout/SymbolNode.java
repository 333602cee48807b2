/*
 * Prototype subtype whose only behaviour is to report type 9.
 */
package app.layout;

public final class SymbolNode extends Prototype {
    @Override
    public final int getType() {
        return 9;
    }
}
