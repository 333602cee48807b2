/*
 * Converts document-setting values between their text names and integer codes: mail type, page
 * border mode, document view, clean flag, punctuation compression and protection mode. Each parse
 * method maps a name to a code with a fallback, and each format method maps a code back to a name
 * with a default string. Most pairs go through SymbolTable3 tables filled in the static block. The
 * view and clean-flag pairs instead use the viewNames position table and explicit branching.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.SymbolTable3;

public final class DocumentOptions2
{
    public static int parseMailType(final String s)
    {
        // An unknown name maps to 0, which is not a registered mail type, so formatting it back
        // gives the empty default.
        return DocumentOptions2.mailTypes.lookupCode(s, 0);
    }

    public static String formatMailType(final int n)
    {
        return DocumentOptions2.mailTypes.getNameOrDefault(n, "");
    }

    public static int parsePageBorder(final String s)
    {
        // An unknown name falls back to 0, the same code as "none".
        return DocumentOptions2.pageBorderModes.lookupCode(s, 0);
    }

    public static String formatPageBorder(final int n)
    {
        return DocumentOptions2.pageBorderModes.getNameOrDefault(n, "none");
    }

    public static int parseDocumentView(final String s)
    {
        // Maps viewNames positions to view codes. Position 1 gives 4, positions 3 and 4 both give
        // 3, position 5 gives 5, and every other result, positions 0 and 2 included, gives 1. For
        // example "outline" (position 3) parses to 3, which formats back as "master-pages".
        final int index2 = DocumentOptions2.viewNames.indexOf(s);
        int a;
        if (index2 != 1)
        {
            if (index2 == 3 || index2 == 4)
            {
                a = 3; // master-pages
            }
            else if (index2 != 5)
            {
                a = 1; // print
            }
            else
            {
                a = 5; // web
            }
        }
        else
        {
            a = 4; // normal
        }
        return a;
    }

    public static String formatDocumentView(final int n)
    {
        // Any code other than 3, 4 or 5 formats as "print", so both 0 and 1 give it.
        String str = "print";     //default
        if (n != 3)
        {
            if (n != 4)
            {
                if (n == 5)
                {
                    str = "web";
                }
            }
            else
            {
                str = "normal";
            }
        }
        else
        {
            str = "master-pages";
        }
        return str;
    }

    public static int parseCleanFlag(final String s)
    {
        // Only the name at position 0 of viewNames yields 1; every other string yields 0.
        return (DocumentOptions2.viewNames.indexOf(s) == 0) ? 1 : 0;
    }

    public static String formatCleanFlag(final int n)
    {
        return (n == 1) ? "clean" : "";
    }

    public static int parseCompression(final String s)
    {
        return DocumentOptions2.compressionModes.lookupCode(s, 0);
    }

    public static String formatCompression(final int n)
    {
        return DocumentOptions2.compressionModes.getNameOrDefault(n, "DontCompress");
    }

    public static int parseProtection(final String s)
    {
        // Unlike the other lookups, an unknown name falls back to -1, the code registered for
        // "none".
        return DocumentOptions2.protectionModes.lookupCode(s, -1);
    }

    public static String formatProtection(final int n)
    {
        return DocumentOptions2.protectionModes.getNameOrDefault(n, "none");
    }

    public static final StringIndexMap viewNames;

    public static SymbolTable3 mailTypes;

    public static SymbolTable3 pageBorderModes;

    public static SymbolTable3 compressionModes;

    public static SymbolTable3 protectionModes;

    static
    {
        // Every table is created and filled here, when the class initializes, before any static
        // parse or format method can read it.
        DocumentOptions2.protectionModes = new SymbolTable3();
        DocumentOptions2.compressionModes = new SymbolTable3();
        DocumentOptions2.pageBorderModes = new SymbolTable3();
        DocumentOptions2.mailTypes = new SymbolTable3();

        DocumentOptions2.pageBorderModes.put("none", 0);
        DocumentOptions2.pageBorderModes.put("full-page", 1);
        DocumentOptions2.pageBorderModes.put("", 2);
        DocumentOptions2.pageBorderModes.put("", 3);

        DocumentOptions2.mailTypes.put("letter", 1);
        DocumentOptions2.mailTypes.put("e-mail", 2);

        DocumentOptions2.compressionModes.put("CompressPunctuation", 1);
        DocumentOptions2.compressionModes.put("CompressPunctuationAndJapaneseKana", 2);
        // Code 0 is also the fallback for unknown names in parseCompression and the name returned
        // for unknown codes, so both directions agree on "DontCompress".
        DocumentOptions2.compressionModes.put("DontCompress", 0);

        DocumentOptions2.protectionModes.put("tracked-changes", 0);
        DocumentOptions2.protectionModes.put("comments", 1);
        DocumentOptions2.protectionModes.put("forms", 2);
        DocumentOptions2.protectionModes.put("read-only", 3);
        DocumentOptions2.protectionModes.put("none", -1);
        viewNames = new StringIndexMap(new String[] { "clean", "normal", "print", "outline", "master-pages", "web" });
    }
}
