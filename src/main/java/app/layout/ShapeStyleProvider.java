/*
 * A shared instance whose openStream always returns the single DocumentFlagSetter.INSTANCE
 * visitor.
 */
package app.layout;

public final class ShapeStyleProvider implements StreamSource2 {

    public static ShapeStyleProvider INSTANCE = new ShapeStyleProvider();

    @Override
    public final ElementVisitor openStream() {


        return DocumentFlagSetter.INSTANCE;
    }
}
