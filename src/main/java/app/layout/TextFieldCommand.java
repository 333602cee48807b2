package app.layout;

public class TextFieldCommand extends ContentNode2 {
    public static NodeResolver factory;

    /**
     * The SUBJECT field (type 16): a first argument, when present, becomes the document subject before it is
     * read. The document keeps that subject afterwards.
     */
    public static String evaluateText(Document2 document, NameLookup2 lookup) throws Exception {
        BuiltInProperties formatter = document.getSettings2();
        String argument = lookup.lookupName(0);
        if (argument != null) {
            formatter.setSubject(argument);
        }

        return formatter.getSubject();
    }

    /**
     * Only delegates to evaluateText.
     */
    public static String evaluateTextAlias(Document2 document, NameLookup2 lookup) throws Exception {
        return TextFieldCommand.evaluateText(document, lookup);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        return new ImageCommand(this, TextFieldCommand.evaluateText(this.getStart().getMainDocument(), this.getResultPart()));
    }

    static {
        // One shared factory instance serves every caller.
        TextFieldCommand.factory = new TextFieldFactory((byte) 0);
    }

    public static final class TextFieldFactory implements NodeResolver {
        public TextFieldFactory() {
        }

        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 lookup) throws Exception {
            // Produces the same text as createResult, wrapped as a ExternalNameRef.
            return new ExternalNameRef(TextFieldCommand.evaluateTextAlias(document, lookup));
        }

        // The argument is ignored; it only selects this constructor.
        public TextFieldFactory(byte ignored) {
            this();
        }
    }
}
