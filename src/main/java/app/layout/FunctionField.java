package app.layout;

/**
 * The COMMENTS field (type 19): shows the document's comments property. An argument replaces the
 * property with its text first.
 */
public class FunctionField extends ContentNode2 {
    public static FieldResolver factory = new FunctionFieldFactory();

    /**
     * An explicit argument wins and is written back to the settings; otherwise the settings value
     * is shown as it is.
     */
    public static String resolveComments(Document2 document, NameLookup2 lookup) throws Exception {
        String s = lookup.getArgument(0);
        if (s == null) {
            return document.getSettings2().getComments();
        }
        document.getSettings2().setComments(s);
        return s;
    }

    @Override
    public final RangeHolder evaluate() throws Exception {
        String s = resolveComments(this.getStart().getDocument(), this.getResultPart());
        return new ImageCommand(this, s);
    }

    public static final class FunctionFieldFactory implements FieldResolver {
        @Override
        public final FieldResult resolve(Document2 document, NameLookup2 lookup) throws Exception {
            return new ExternalNameRef(FunctionField.resolveComments(document, lookup));
        }
    }
}
