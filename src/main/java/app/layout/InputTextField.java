package app.layout;

public class InputTextField extends ContentNode2 {

    public static NodeResolver FACTORY = new TextFactory();

    /**
     * A first argument, when present, replaces the input of the document's text settings before
     * the output is read. That input stays set for later calls.
     */
    public static String readText(Document2 layout, NameLookup2 data) throws Exception {
        TextSettings spec = layout.getSettings2();
        String eval = data.getArgument(0);
        if (eval != null) spec.setInput(eval);
        return spec.getOutput();
    }

    public static String evaluateText(Document2 layout, NameLookup2 data) throws Exception {
        return readText(layout, data);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        // Text is read through the document of the element's start node.
        return new ImageCommand(this, readText(getStart().getDocument(), getResultPart()));
    }

    public static final class TextFactory implements NodeResolver {
        @Override
        public final AbstractValue resolve(Document2 layout, NameLookup2 data) throws Exception {
            return new ExternalNameRef(evaluateText(layout, data));
        }
    }
}
