package app.layout;

import app.core.StringUtils;
import app.core.ByteReader2;
import app.core.CodePageTables;
import app.core.FontUtils;
import app.core.StringEncoder;

/**
 * Writes the fonts of a {@link FontTable3} as an RTF font table.
 */
public final class FontTableWriter2
{
    
    /**
     * Tells whether every character is printable ASCII.
     */
    public static boolean isAscii(final String cs)
    {
        for (int i = 0; i < cs.length(); i++)
        {
            // Accepts 0x20 to 0x7F; tabs, line breaks and anything from 0x80 up fail. An empty
            // string counts as ASCII, and a null one throws NullPointerException.
            if (' ' > (cs.charAt(i)) || (cs.charAt(i)) >= 0x80)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Writes the font table to the document.
     *
     * @param data the context holding the writer and the font table
     * @exception Exception if data cannot be written
     */
    public static void writeFontTable(final ReaderContext data) throws Exception {
        RtfWriter2 writer = data.getCharMap(); //get the writer
        
        // Reset and the 1252 code page come before the table, so it starts from a known writer
        // state.
        writer.reset();
        
        //write the code page sequence to the document
        writer.setCodePage(StringEncoder.forCodePage(1252));

        // write the font table tag
        writer.openNamedGroup("\\fonttbl");
        
        // get the font table
        FontTable3 table = data.getFontTable();
        
        // write the available fonts
        RunProperties4 f;
        int tempInt;
        for (int index = 0; index < table.getCount(); index++)
        {
            writer.newline();
            writer.openGroup();
            {
                f = table.getFont(index); // get font
                
                // write the font number
                writer.writeControlText("\\f", index);
                
                // Add the font family
                tempInt = f.getSpacing();
                // getSpacing selects the family; values outside 1 to 5 fall back to \fnil.
                switch (tempInt)
                {
                    case 1:
                        writer.writeIfValid("\\froman");
                        break;
                    case 2:
                        writer.writeIfValid("\\fswiss");
                        break;
                    case 3:
                        writer.writeIfValid("\\fmodern");
                        break;
                    case 4:
                        writer.writeIfValid("\\fscript");
                        break;
                    case 5:
                        writer.writeIfValid("\\fdecor");
                        break;
                    default:
                        writer.writeIfValid("\\fnil");
                        break;
                }
                
                // Add the character set: 0 for ASCII names unless the code page
                // is 932, 2 for symbol fonts
                final int codePage = CodePageTables.codePageOrDefault(f.getCharset(), 1252);
                // An ASCII name whose charset's code page is not 932 writes 0. The same name under
                // code page 932, or any non-ASCII name, keeps its own charset. A charset of 2 or a
                // symbol font name always writes 2, and an unknown charset counts as code page
                // 1252.
                tempInt = codePage != 932 && isAscii(f.getName()) ? 0 : f.getCharset();
                if ((f.getCharset() == 2) || (FontUtils.isSymbolFont(f.getName())))
                {
                    tempInt = 2;
                }
                writer.writeControlText("\\fcharset", tempInt);
                
                // Add the pitch
                switch (f.getLevel())
                {
                    // Levels other than 1 and 2 write no pitch word.
                    case 1:
                        writer.writeIfValid("\\fprq1");
                        break;
                    case 2:
                        writer.writeIfValid("\\fprq2");
                        break;
                }
                
                // write the panose, if present
                if (f.getPanose() != null)
                {
                    writer.openNamedGroup("\\*\\panose");
                    {
                        writer.writeByteArray(f.getPanose());
                    }
                    writer.closeGroup();
                }
                
                // write the embedded font data, if any.
                if (f.hasAnyFlag())
                {
                    writer.openNamedGroup("\\*\\fontemb");
                    writer.writeIfValid("\\ftruetype");
                    
                    // get the embedded font data
                    FontData[] fontTable = f.getExtensionsArray();
                    for (int i = 0; i < fontTable.length; i++)
                    {
                        // Null entries in the embedded data are skipped.
                        if (fontTable[i] != null)
                        {
                            FontData writableData = fontTable[i].applyEncoding(f.getName());
                            byte[] fontData = writableData.getFontData();
                            // the data is written in two parts, split at the difference
                            // of the integers at offsets 0 and 4
                            final int mapLength = ByteReader2.readInt(fontData, 0) -
                                    ByteReader2.readInt(fontData, 4);
                            writer.writeBytes(fontData, 0, mapLength);
                            writer.writeBytes(fontData, mapLength, fontData.length);
                            
                        }
                    }
                    writer.closeGroup();
                }
                
                // use the name as the alternative when only the alternative is ASCII
                final String fontName = f.getName();
                String fontValue = f.getValue();
                // falt is written only when the chosen value has text.
                if (!isAscii(f.getName()) && isAscii(f.getValue()))
                    fontValue = f.getName();
                if (StringUtils.hasText(fontValue))
                {
                    writer.writeFieldGroup("\\*\\falt", fontValue, 1);
                }
                
                // write the font name in the font's code page
                writer.setCodePage(StringEncoder.forCodePage(codePage));
                writer.writeText(fontName, 3);
                writer.endControl();
            }
            
            // complete writing the particular font info
            writer.closeBrace();
        }
        
        // complete writing the font table.
        writer.closeGroup();
        writer.newline();
    }
}
