package app.layout;

import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Generates the greeting line.
 */
public class GreetingLineField extends ContentNode2
        implements NameLookup, RtfTextSource
{

    /**
     * Prefix to apply to the result, if any
     */
    public String prefix;

    /**
     * Suffix to apply to the result, if any
     */
    public String suffix;

    /**
     * List of mail merge fields that we know about
     */
    public static StringKeyMap<String> mergeFields = new StringKeyMap<String>(false);

    /**
     * Combinations of mail merge fields that are understood by this implementation
     */
    public static String[] greetingTemplates = new String[] {
            "<<_TITLE0_>><<_LAST0_>>",
            "<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>",
            "<<_TITLE0_>><<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>",
            "<<_TITLE0_>><<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>",
            "<<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>",
            "<<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>",
            "<<_FIRST0_>><<and _FIRST1_>><<_LAST0_>>",
            "<<_NICK0_>><<and _FIRST1_>><<_LAST0_>>",
            "<<_FIRST0_>>",
            "<<_NICK0_>>",
            "<<_FIRST0_>><<and _FIRST1_>>",
            "<<_NICK0_>><<and _FIRST1_>>",
            "<<Mr. and Mrs. _LAST0_>>" };

    // Names of switches that we recognize during field creation
    public static final StringIndexMap fieldNames;

    // StringBuilder used to record field text
    public StringBuilder buffer;

    // Initializes the default switches and field values
    static
    {
        // Keys are merge names and values are display labels; getOptions exposes this shared map.
        mergeFields.add("TITLE0",
                "Courtesy Title");
        mergeFields.add("NICK0",
                "Nickname");
        mergeFields.add("FIRST0",
                "First Name");
        mergeFields.add("LAST0",
                "Last Name");
        mergeFields.add("SUFFIX0",
                "Suffix");
        mergeFields.add("TITLE1",
                "Spouse Courtesy Title");
        mergeFields.add("NICK1",
                "Spouse Nickname");
        mergeFields.add("FIRST1",
                "Spouse First Name");
        mergeFields.add("LAST1",
                "Spouse Last Name");

        // The order is relied on: 0 \e, 1 \f, 2 \l, 3 BEFORE, 4 AFTER, 5 TITLE1, 6 FIRST1. indexOf
        // and render switch on these positions.
        fieldNames = new StringIndexMap("\\e",
                "\\f", "\\l", "BEFORE",
                "AFTER", "TITLE1",
                "FIRST1");
    }

    /**
     * Returns the value of the \f switch.
     */
    public String getFallbackName()
    {
        return getResultPart().getSwitchText("\\f");
    }

    /**
     * Returns the value of the \e switch.
     */
    public String getDefaultName()
    {
        return getResultPart().getSwitchText("\\e");
    }

    /**
     * Returns true if the text we have collected for this field matches one of the templates.  This gives us an idea if all the merge fields are valid.
     */
    public final boolean matchesTemplate()
    {
        // Check full name against all valid templates
        String text = this.buffer.toString();
        // buffer is created in createResult, so calling this earlier throws NullPointerException.
        for (int i = 0; i < GreetingLineField.greetingTemplates.length; i++)
            // Check if template matches current text
            if (StringUtils.equalsNormalized(text,
                    GreetingLineField.greetingTemplates[i]))
                return true;

        // No match
        return false;
    }

    /**
     * Returns 2 for the \e, \f and \l switches and 0 otherwise.
     */
    @Override
    @Deprecated
    public int indexOf(String name)
    {
        int field = GreetingLineField.fieldNames.indexOf(name);
        // Indexes 0 to 2 map to 2. Every other name, including unknown ones, maps to 0.
        return field == 0 || field == 1 || field == 2
                ? 2
                : 0;
    }

    /**
     * Returns the text of this field.
     *
     * @return Field text
     */
    @Override
    @Deprecated
    public String readText()
    {
        return getFallbackName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final RangeHolder createResult() throws Exception
    {
        // Look up the mail merge resolver that
        // we requested
        QueryConnection connection = (QueryConnection) this.getDocument().getLayer().lookup(this);

        // If there is no connection, return a mail merge placeholder
        if (connection == null)
            return MergeFieldUtil.resolveMergeFieldFromStart(this,
                    "\u00abGreetingLine\u00bb");

        // Collect results into our buffer
        if (buffer == null)
            buffer = new StringBuilder();
        else
            buffer.setLength(0);

        // Create a placeholder resolver and attempt to
        // resolve the name
        PlaceholderResolver resolver = new PlaceholderResolver(this, connection);
        // The buffer was emptied above, so each result is checked on its own text. An empty
        // result, or one that matches no template, is replaced by the \e value. The output is
        // prefix, a space, the name, then the suffix; "Dear", "Mr. Smith" and "," give "Dear Mr.
        // Smith,".
        String result = resolver.resolveAll();

        // If the name is not valid according to our greeting template,
        // return the default
        if (!StringUtils.hasText(result) || !matchesTemplate())
            result = getDefaultName();

        // Apply formatting flags to result
        MergeFieldUtil.applyFieldFlagsDefault(this);

        // Combine parts of name with prefix and suffix and return
        return new ImageCommand(this, Text2.format(
                "{0} {1}{2}", prefix, result, suffix));
    }

    /**
     * Builds a string to describe the merge field.
     */
    @Override
    @Deprecated
    public String render(StringConverter converter,
            FieldSwitch fieldSwitch)
        throws Exception
    {
        // Names are matched in upper case. BEFORE and AFTER only store the stripped prefix or
        // suffix and produce no text.
        switch (GreetingLineField.fieldNames.indexOf(fieldSwitch.getName()
                .toUpperCase()))
        {
        case 3:
            this.prefix = Text2
                    .stripWhitespace(fieldSwitch.getSuffix());
            return "";
        case 4:
            this.suffix = Text2
                    .stripWhitespace(fieldSwitch.getSuffix());
            return "";
        default:
            break;
        }

        // The converter receives the name in its original case.
        String value = converter
                .convert(fieldSwitch.getName());
        // An empty value produces no text and records nothing in the buffer.
        if (!StringUtils.hasText(value))
            return "";

        // Record the field in the buffer
        switch (GreetingLineField.fieldNames.indexOf(fieldSwitch.getName()
                .toUpperCase()))
        {
        // TITLE1 and FIRST1 are recorded in their "and" form, and the text gets "and " before the
        // value.
        case 5:
        case 6:
            Formatter.appendFormat(buffer,
                    "<<and _{0}_>>", fieldSwitch.getName());
            return Text2.format("and {0}",
                    value);
        default:
            Formatter.appendFormat(buffer,
                    "<<_{0}_>>", fieldSwitch.getName());
            return value;
        }
    }

    /**
     * Returns the list of custom options.
     */
    @Override
    @Deprecated
    public StringKeyMap<String> getOptions()
    {
        return GreetingLineField.mergeFields;
    }

    /**
     * For internal use only.
     */
    @Override
    @Deprecated
    public Document2 getFormat()
    {
        return getStart().requireMainDocument();
    }
}
