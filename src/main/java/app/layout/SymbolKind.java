package app.layout;

/**
 * Special characters that stand for a value Word fills in when it shows the text, as the binary
 * Word format stores them (a character with the special-character flag set). The binary reader
 * keeps them as they are in a CharRun.
 */
public final class SymbolKind
{
    /** Character 30: the current date in the short date format (e.g. "12/2/93"). */
    public static final char DATE = (char) 30;

    private SymbolKind()
    {
    }
}
