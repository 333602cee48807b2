package app.layout;

import app.core.CacheUtil;
import app.core.ContentTypes;
import app.core.DictionaryUtil;
import app.core.OutputPosition;
import java.io.EOFException;
import java.util.HashMap;
import java.util.Objects;
import java.util.zip.ZipException;

/// <summary>
/// Two-way lookup tables between charset ids, their alternative ids, their
/// codes and their pitch values, filled once when the class is loaded.
/// </summary>
public class CharsetMapping {
    /**
     * All six maps are public and static and are filled by the static block through register,
     * which fixes which value is each map's key and which is its value.
     */
    public static HashMap<Integer, Integer> codeToFont = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> fontToCode = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> prqToFont = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> fontToAlt = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> altToFont = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> fontToPrq = new HashMap<Integer, Integer>();

    static {
        // Order matters: fontToAlt keeps only the first code seen for a font, so font 11 keeps 10
        // rather than the 0 registered next, and font 13 keeps 20 rather than 254.
        register(11, 10, 10, 1);
        register(11, 0, 0, 1);
        register(12, 11, 11, 1);
        register(13, 20, 20, 1);
        register(13, 0, 254, 1);
        register(14, 21, 21, 1);
        register(15, 22, 22, 1);
        register(16, 23, 23, 1);
        register(18, 24, 24, 1);
        register(19, 25, 25, 1);
        register(20, 26, 26, 1);
        register(21, 27, 27, 1);
        register(24, 30, 30, 1);
        register(17, 31, 31, 1);
        register(25, 50, 50, 1);
        register(26, 45, 255, 1);
        register(27, 51, 51, 1);
        register(28, 0, 52, 1);
        register(22, 60, 60, 1);
        register(23, 61, 61, 1);
        register(31, 40, 255, 1);
        register(38, 47, 255, 1);
        register(39, 48, 255, 1);
        register(32, 41, 255, 1);
        register(33, 46, 255, 1);
        register(35, 42, 255, 1);
        register(34, 44, 255, 1);
        register(29, 52, 255, 1);
        register(30, 70, 62, 1);
        register(36, 71, 255, 1);
        register(8, 100, 255, 1);
        register(9, 105, 255, 1);
        register(6, 101, 255, 6);
        register(7, 102, 255, 7);
        register(5, 104, 255, 5);
        register(4, 0, 255, 4);
        register(3, 0, 255, 3);
        register(37, 72, 255, 1);
        register(2, 103, 255, 2);
    }
    
    /// <summary>
    /// Get the code registered for a charset, or 0 if there is none
    /// </summary>
    public static int getCode(int charset)
    {
        // The charset is looked up as a fontToCode key, which register fills with alt as key and
        // font as value; unknown keys give 0.
        return CacheUtil.getOrDefault(fontToCode, charset, 0);
    }
    
    /// <summary>
    /// Get the font prq for a charset, or 1 if there is none
    /// </summary>
    public static int getPrq(int charset)
    {
        // Unregistered charsets and those registered with prq 1 both return 1.
        return CacheUtil.getOrDefault(fontToPrq, charset, 1);
    }
    
    /// <summary>
    /// Get the alternative id for a charset, or 0 if there is none
    /// </summary>
    public static int getAlt(int charset)
    {
        // altToFont is keyed by font and holds the alt; fonts registered only with alt 0 give 0.
        return CacheUtil.getOrDefault(altToFont, charset, 0);
    }
    
    /// <summary>
    /// Get the name for a charset
    /// </summary>
    public static String getName(int charset)
    {
        // An unknown charset passes code 0 on to ContentTypes.getName.
        return ContentTypes.getName(getCode(charset));
    }
    
    /// <summary>
    /// Tell if the specified charset is one of the flagged ids.
    /// </summary>
    /// <param name="charset">The charset to test.</param>
    public static boolean isFlagged(int charset)
    {
        return (charset == 20) || (charset == 21) || (charset == 22) || (charset == 23) || (charset == 24) || (charset == 25) || (charset == 26) || (charset == 27) || (charset == 31);
    }
    
    /// <summary>
    /// Register a charset in all the lookups 
    /// </summary>
    public static void register(int font, int alt, int code, int prq)
    {
        // fall-back
        if (alt != 0)
        {
            // An alt of 0 means no alternative: the font gets no altToFont entry and 0 is never
            // added as a fontToCode key.
            DictionaryUtil.addUnique(altToFont, font, alt);
            DictionaryUtil.addUnique(fontToCode, alt, font);
        }
        
        // 255 means no code, so such fonts enter neither codeToFont nor fontToAlt.
        if (code != 255)
        {
            // only the first code registered for a font is kept
            if (!fontToAlt.containsKey(font))
            {
                DictionaryUtil.addUnique(fontToAlt, font, code);
            }
            DictionaryUtil.addUnique(codeToFont, code, font);
        }
        
        // font prq
        if (prq != 1)
        {
            // prq 1 is the default and is never stored; getPrq supplies it.
            DictionaryUtil.addUnique(fontToPrq, font, prq);
            DictionaryUtil.addUnique(prqToFont, prq, font);
        }
    }
    
    /// <summary>
    /// Wrap one of a number of unchecked system exceptions in a CorruptDocumentException.
    /// </summary>
    public static Exception wrapException(Exception ex)
    {
        
        if (ex instanceof IllegalStateException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof EOFException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof IndexOutOfBoundsException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof IllegalArgumentException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof NullPointerException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof NumberFormatException)
        {
            return new CorruptDocumentException(ex);
        }
        else if (ex instanceof ZipException)
        {
            return new CorruptDocumentException(ex);
        }
        else
        {
            // Exceptions outside the list come back unchanged, so the result is not always a
            // CorruptDocumentException.
            return ex;
        }
    }
    
    /// <summary>
    /// Parse the specified stream as a document, wrapping known failures.
    /// </summary>
    public static RenderState3 parse(OutputPosition stream) throws Exception {
        // This check sits before the try, so a null stream surfaces as a plain
        // NullPointerException instead of being wrapped as a corrupt document.
        Objects.requireNonNull(stream, "stream");
        try
        {
            OfficeFormatDetector parser = new OfficeFormatDetector();
            return parser.readDocument(stream, null);
        }
            catch (Exception ioe)
        {
            throw wrapException(ioe);
        }
    }
}
