package app.layout;

public class InputTextField extends ContentNode2 {

    public static NodeResolver FACTORY = new TextFactory();

    /**
     * The TITLE field (type 15): a first argument, when present, becomes the document title before
     * the title is read. The title stays set for later calls.
     */
    public static String readText(Document2 layout, NameLookup2 data) throws Exception {
        BuiltInProperties spec = layout.getSettings2();
        String eval = data.lookupName(0);
        if (eval != null) spec.setTitle(eval);
        return spec.getTitle();
    }

    public static String evaluateText(Document2 layout, NameLookup2 data) throws Exception {
        return readText(layout, data);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        // Text is read through the document of the element's start node.
        return new ImageCommand(this, readText((Document2) getStart().getDocument(), getResultPart()));
    }

    public static final class TextFactory implements NodeResolver {
        @Override
        public final AbstractValue resolve(Document2 layout, NameLookup2 data) throws Exception {
            return new ExternalNameRef(evaluateText(layout, data));
        }
    }
}
