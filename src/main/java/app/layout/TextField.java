package app.layout;

public class TextField extends ContentNode2
{
    public static final class TextFieldFactory implements NodeResolver
    {
        /**
         * Resolver method that creates the new field
         */
        @Override
        public AbstractValue resolve(Document2 document,
                NameLookup2 switches) throws Exception
        {
            // The factory only wraps the evaluated text as an ExternalNameRef.
            String result = TextField.evaluateField(document, switches);
            return new ExternalNameRef(result);
        }

    }

    /**
     * Evaluates the field text using the document's settings.
     */
    public static String evaluateFieldText(Document2 document,
            NameLookup2 field) throws Exception
    {
        BuiltInProperties settings = document.getSettings2();
        // The SUBJECT field, as TextFieldCommand: a name at index 0 becomes the document subject
        // before it is read.
        String value = field.lookupName(0);
        if (value != null)
            settings.setSubject(value);
        return settings.getSubject();
    }

    /**
     * Evaluates a field from the specified resolver.
     */
    public static String evaluateField(Document2 document,
            NameLookup2 resolver) throws Exception
    {
        return evaluateFieldText(document, resolver);
    }

    /**
     * A single shared instance; the field is public and not final.
     */
    public static NodeResolver factory = new TextFieldFactory();

    /**
     * Returns the evaluated field text as the result.
     */
    @Override
    public final RangeHolder createResult() throws Exception
    {
        String text = evaluateFieldText(
                this.getStart().requireMainDocument(),
                this.getResultPart());

        return new ImageCommand(this, text);
    }
}
