/*
 * Exposes the main document's getLastSavedBy setting. The static factory resolves it to an
 * ExternalNameRef, while createResult hands the plain string to an ImageCommand; both read the
 * settings on every call.
 */
package app.layout;

public class TextElement extends ContentNode2
{
    public static NodeResolver factory;

    public static String textOf(final Document2 shapeDocument) {
        return shapeDocument.getSettings2().getLastSavedBy();
    }

    @Override
    public final RangeHolder createResult() {
        return new ImageCommand(this, this.getStart().requireMainDocument().getSettings2().getLastSavedBy());
    }

    static {
        TextElement.factory = new TextElementFactory();
    }

    public static final class TextElementFactory implements NodeResolver
    {
        public TextElementFactory() {
        }

        @Override
        public final AbstractValue resolve(final Document2 shapeDocument, final NameLookup2 nameTable) {
            return new ExternalNameRef(TextElement.textOf(shapeDocument));
        }
    }
}
