/*
 * Turns an IndexAction instruction into citation settings. Text arguments are cut to 15 characters
 * or replaced by defaults, the column count is clamped, and the prefix text yields a two-character
 * delimiter pair. The heading text becomes either a template with one {0} placeholder or a literal
 * pattern, and formatPattern later uses whichever was set. The remaining methods are plain
 * accessors over the fields filled in the constructor.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.CharUtils;

/**
 * Citation formatting settings read from an {@link IndexAction} instruction.
 *
 * <p>Decodes the instruction arguments into typed, capped settings.</p>
 */
public final class CitationFormat
{
    public String label;
    public String titleSuffix;
    public String listSeparator;
    public String delimiters;       // first and last character of the trimmed prefix, upper-cased
    public String firstSeparator;
    public String pageRangeSeparator;
    public String yearSeparator;

    public String citeTitle;
    public String format;

    public boolean sortable;
    public int numberingType;
    public boolean compact;
    public int levels;              // clamped to 0..4

    public String patternTemplate;
    public String pattern;

    public CitationFormat(IndexAction instruction)
    {
        label = instruction.getBodyText();
        // For example, a column count of 7 gives 4, and -2 gives 0.
        levels = Math.min(4, Math.max(0, instruction.getColumnCount()));
        firstSeparator = truncateOrDefault(instruction.getDetailText(), "-");
        listSeparator = truncateOrDefault(instruction.getEntryText(), ", ");
        numberingType = TextLayoutUtil.firstCharClass(instruction.getFontName());
        pageRangeSeparator = truncateOrDefault(instruction.getGroupText(), "\u2013"); // enDash
        titleSuffix = truncateOrDefault(instruction.getKValue(), ". ");
        yearSeparator = truncateOrDefault(instruction.getLabelText(), ", ");

        String prefix = instruction.getPrefixText();
        // Starts as "" so that a usable prefix with no valid pair still differs from a null
        // prefix. A null prefix leaves delimiters null, so hasDelimiterPair is false. A prefix
        // shorter than two characters after stripping, or one whose first character sorts after
        // its last, leaves "", so hasDelimiterPair is true but hasDelimiters is false.
        String pair = "";
        if(prefix == null)
            pair = null;
        else
        {
            String trimmed = Text2.stripWhitespace(prefix);
            if(trimmed.length() >= 2)
            {
                char open = CharUtils.toUpperCase(trimmed.charAt(0));
                char close = CharUtils.toUpperCase(trimmed.charAt(trimmed.length() - 1));
                // For example, the prefix " [x] " trims to "[x]" and gives "[]", since '[' sorts
                // before ']'.
                if(open <= close)
                    pair = new String(new char[] { open, close });
            }
        }
        delimiters = pair;
        sortable = instruction.hasRuleFlag();
        citeTitle = instruction.getSubText();
        compact = instruction.hasYFlag();
        format = instruction.getZoneText();

        parsePattern(instruction.getHeadingText());
    }

    public static String truncateOrDefault(String str, String defaultValue)
    {
        if(str == null)
            return defaultValue;
        // For example, a 17-character string keeps its first 15 characters. An empty string is
        // kept as is and does not fall back to the default.
        return str.length() > 15 ? str.substring(0, 15) : str;
    }

    /**
     * Braces are doubled as escapes, and only the first 'a' or 'A' becomes the {0} placeholder;
     * later ones are copied unchanged. For example, "1.a" yields the template "1.{0}", and "(a)a"
     * yields "({0})a". A null or blank pattern leaves both fields null, so hasPattern returns
     * false.
     */
    public final void parsePattern(String pattern)
    {
        if(!StringUtils.hasText(pattern))
            return;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(int i = 0; i < pattern.length(); i++)
        {
            char ch = pattern.charAt(i);
            switch(ch)
            {
                case '{':
                    Formatter.appendNonNull(sb, "{{");
                    break;
                case '}':
                    Formatter.appendNonNull(sb, "}}");
                    break;
                case 'a':
                case 'A':
                    if(first)
                    {
                        first = false;
                        Formatter.appendNonNull(sb, "{0}");
                    }
                    else
                    {
                        sb.append(ch);
                    }
                    break;
                default:
                    // A letter before the placeholder makes the pattern unusable.
                    if(first)
                        if(Character.isLetter(ch))
                        {
                            // Returns before patternTemplate is set, so formatPattern returns this
                            // space constant. For example, "xa" hits this case at 'x'.
                            this.pattern = ControlChars.CHAR_SPACE;
                            return;
                        }
                    sb.append(ch);
                    break;
            }
        }
        // With no placeholder, as in "123", the original text becomes a literal pattern that is
        // returned as is.
        if(!first)
            patternTemplate = sb.toString();
        else
            this.pattern = pattern;
    }

    public final String getLabel()
    {
        return label;
    }

    public final String getTitleSuffix()
    {
        return titleSuffix;
    }

    public final int getNumberingType()
    {
        return numberingType;
    }

    public final String getDelimiters()
    {
        return delimiters;
    }

    public final String getYearSeparator()
    {
        return yearSeparator;
    }

    public final String getListSeparator()
    {
        return listSeparator;
    }

    public final String getPageRangeSeparator()
    {
        return pageRangeSeparator;
    }

    public final boolean getSortable()
    {
        return sortable;
    }

    public final String getFirstSeparator()
    {
        return firstSeparator;
    }

    public final boolean hasCiteTitle()
    {
        return citeTitle != null;
    }

    public final String formatPattern(char format)
    {
        // The literal pattern takes precedence, and the format character is used only when a
        // template exists.
        if(pattern != null)
            return pattern;
       if(patternTemplate != null)
            return Text2.format(patternTemplate, format);
       return null;
    }

    public final boolean hasDelimiters()
    {
        // True only for a two-character pair, unlike hasDelimiterPair, which is also true for the
        // "" left by an unusable prefix.
        return StringUtils.hasText(delimiters);
    }

    public final boolean hasDelimiterPair()
    {
        return delimiters != null;
    }

    public final boolean hasLevels()
    {
        return (levels > 0);
    }

    public final int getLevels()
    {
        return levels;
    }

    public final boolean hasLabel()
    {
        return label != null;
    }

    public final boolean hasPattern()
    {
        return pattern != null || patternTemplate != null;
    }
}
