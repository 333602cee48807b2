/*
 * Produces the main document's revision number as a NumberNode. The static factory's resolve and
 * createResult both read it fresh through numberFrom, and createResult wraps it in an ImageCommand
 * for this element.
 */
package app.layout;

public class NumberElement extends ContentNode2
{
    public static NodeResolver factory;

    public static NumberNode numberOf(final Document2 shapeDocument) {
        return numberFrom(shapeDocument);
    }

    public static NumberNode numberFrom(final Document2 shapeDocument) {
        return new NumberNode(shapeDocument.getSettings2().getRevisionNumber());
    }

    @Override
    public final RangeHolder createResult() {
        return new ImageCommand(this, numberFrom(this.getStart().requireMainDocument()));
    }

    static {
        // The shared resolver is installed when the class initializes; resolve ignores the name
        // table it is given.
        NumberElement.factory = new NumberElementFactory();
    }

    public static final class NumberElementFactory implements NodeResolver
    {
        public NumberElementFactory() {
        }

        @Override
        public final AbstractValue resolve(final Document2 shapeDocument, final NameLookup2 nameTable) {
            return numberOf(shapeDocument);
        }
    }
}
