package app.layout;

import app.core.StringIndexMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The names of the built-in styles by style identifier (sti), as the binary Word file format
 * lists them: 0 Normal, 1-9 heading 1-9, ... 266 TOC Heading, then the table styles added with
 * version 7 of the built-in style names. 4094 is a user style and 4095 no style; neither has a
 * name here.
 * <p>
 * A built-in style has two names. The file name ("heading 1", "annotation text") is what
 * w:name, w:lsdException and the RTF stylesheet hold; the display name ("Heading 1",
 * "Comment Text") is what a style keeps in the model (WordMlWriter writes it as wx:uiName when
 * the two differ). Most styles use one name for both.
 */
public final class StyleNames {
    /** A style that is not built in. */
    public static final int USER = 4094;

    /** The file names; the position of a name is its style identifier. */
    public static final StringIndexMap FILE_NAMES = new StringIndexMap(buildFileNames());

    /** Display names of the styles whose display name differs from the file name. */
    private static final HashMap<String, String> DISPLAY_NAMES = new HashMap<>();

    /** The other way round: the file name of each display name above. */
    private static final HashMap<String, String> FILE_NAME_BY_DISPLAY_NAME = new HashMap<>();

    static {
        for (int i = 1; i <= 9; i++) {
            addDisplayName("heading " + i, "Heading " + i);
            addDisplayName("index " + i, "Index " + i);
            addDisplayName("toc " + i, "TOC " + i);
        }
        addDisplayName("footnote text", "Footnote Text");
        addDisplayName("annotation text", "Comment Text");
        addDisplayName("header", "Header");
        addDisplayName("footer", "Footer");
        addDisplayName("index heading", "Index Heading");
        addDisplayName("caption", "Caption");
        addDisplayName("table of figures", "Table of Figures");
        addDisplayName("envelope address", "Envelope Address");
        addDisplayName("envelope return", "Envelope Return");
        addDisplayName("footnote reference", "Footnote Reference");
        addDisplayName("annotation reference", "Comment Reference");
        addDisplayName("line number", "Line Number");
        addDisplayName("page number", "Page Number");
        addDisplayName("endnote reference", "Endnote Reference");
        addDisplayName("endnote text", "Endnote Text");
        addDisplayName("table of authorities", "Table of Authorities");
        addDisplayName("macro", "Macro Text");
        addDisplayName("toa heading", "TOA Heading");
        addDisplayName("Normal Table", "Table Normal");
        addDisplayName("annotation subject", "Comment Subject");
        addDisplayName("Outline List 1", "1 / a / i");
        addDisplayName("Outline List 2", "1 / 1.1 / 1.1.1");
        addDisplayName("Outline List 3", "Article / Section");
    }

    private StyleNames() {
    }

    private static void addDisplayName(String fileName, String displayName) {
        DISPLAY_NAMES.put(fileName, displayName);
        FILE_NAME_BY_DISPLAY_NAME.put(displayName, fileName);
    }

    private static void addNumbered(List<String> names, String prefix, int first, int last) {
        for (int i = first; i <= last; i++) {
            names.add(prefix + i);
        }
    }

    private static String[] buildFileNames() {
        List<String> names = new ArrayList<>();
        names.add("Normal");
        addNumbered(names, "heading ", 1, 9);
        addNumbered(names, "index ", 1, 9);
        addNumbered(names, "toc ", 1, 9);
        String[] word97 = {"Normal Indent", "footnote text", "annotation text", "header", "footer",
                "index heading", "caption", "table of figures", "envelope address", "envelope return",
                "footnote reference", "annotation reference", "line number", "page number",
                "endnote reference", "endnote text", "table of authorities", "macro", "toa heading",
                "List", "List Bullet", "List Number", "List 2", "List 3", "List 4", "List 5",
                "List Bullet 2", "List Bullet 3", "List Bullet 4", "List Bullet 5", "List Number 2",
                "List Number 3", "List Number 4", "List Number 5", "Title", "Closing", "Signature",
                "Default Paragraph Font", "Body Text", "Body Text Indent", "List Continue",
                "List Continue 2", "List Continue 3", "List Continue 4", "List Continue 5",
                "Message Header", "Subtitle", "Salutation", "Date", "Body Text First Indent",
                "Body Text First Indent 2", "Note Heading", "Body Text 2", "Body Text 3",
                "Body Text Indent 2", "Body Text Indent 3", "Block Text", "Hyperlink",
                "FollowedHyperlink", "Strong", "Emphasis", "Document Map", "Plain Text",
                "E-mail Signature", "HTML Top of Form", "HTML Bottom of Form", "Normal (Web)",
                "HTML Acronym", "HTML Address", "HTML Cite", "HTML Code", "HTML Definition",
                "HTML Keyboard", "HTML Preformatted", "HTML Sample", "HTML Typewriter",
                "HTML Variable", "Normal Table", "annotation subject", "No List"};
        for (String name : word97) {
            names.add(name);
        }
        addNumbered(names, "Outline List ", 1, 3);
        addNumbered(names, "Table Simple ", 1, 3);
        addNumbered(names, "Table Classic ", 1, 4);
        addNumbered(names, "Table Colorful ", 1, 3);
        addNumbered(names, "Table Columns ", 1, 5);
        addNumbered(names, "Table Grid ", 1, 8);
        addNumbered(names, "Table List ", 1, 8);
        addNumbered(names, "Table 3D effects ", 1, 3);
        names.add("Table Contemporary");
        names.add("Table Elegant");
        names.add("Table Professional");
        addNumbered(names, "Table Subtle ", 1, 2);
        addNumbered(names, "Table Web ", 1, 3);
        names.add("Balloon Text");
        names.add("Table Grid");
        names.add("Table Theme");
        names.add("Placeholder Text");
        names.add("No Spacing");
        // The themed table styles: the plain set (158-171), the first accent set in which
        // Revision, List Paragraph and the two quotes are interleaved (172-189), then accents 2-6.
        String[] themed = {"Light Shading", "Light List", "Light Grid", "Medium Shading 1",
                "Medium Shading 2", "Medium List 1", "Medium List 2", "Medium Grid 1", "Medium Grid 2",
                "Medium Grid 3", "Dark List", "Colorful Shading", "Colorful List", "Colorful Grid"};
        for (String name : themed) {
            names.add(name);
        }
        for (int i = 0; i < 6; i++) {
            names.add(themed[i] + " Accent 1");
        }
        names.add("Revision");
        names.add("List Paragraph");
        names.add("Quote");
        names.add("Intense Quote");
        for (int i = 6; i < themed.length; i++) {
            names.add(themed[i] + " Accent 1");
        }
        for (int accent = 2; accent <= 6; accent++) {
            for (String name : themed) {
                names.add(name + " Accent " + accent);
            }
        }
        String[] word2007 = {"Subtle Emphasis", "Intense Emphasis", "Subtle Reference",
                "Intense Reference", "Book Title", "Bibliography", "TOC Heading"};
        for (String name : word2007) {
            names.add(name);
        }
        // Version 7 of the built-in names: plain, grid and list tables (267-370).
        addNumbered(names, "Plain Table ", 1, 5);
        names.add("Grid Table Light");
        for (String family : new String[] {"Grid Table ", "List Table "}) {
            String[] kinds = {family + "1 Light", family + "2", family + "3", family + "4",
                    family + "5 Dark", family + "6 Colorful", family + "7 Colorful"};
            for (String kind : kinds) {
                names.add(kind);
            }
            for (int accent = 1; accent <= 6; accent++) {
                for (String kind : kinds) {
                    names.add(kind + " Accent " + accent);
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The style identifier of a built-in style named by its file name or its display name, or
     * 4094 (a user style) for any other name. Case counts: "Heading 1" and "heading 1" both give
     * 1, "HEADING 1" gives 4094.
     */
    public static int getStyleIdentifier(String name) {
        if (name == null) {
            return USER;
        }
        String fileName = FILE_NAME_BY_DISPLAY_NAME.get(name);
        int sti = FILE_NAMES.indexOf(fileName != null ? fileName : name);
        return sti < 0 ? USER : sti;
    }

    /**
     * The file name of the built-in style sti, as w:name holds it; defaultName for a user style,
     * the null style or any other identifier without a built-in name.
     */
    public static String getStyleName(int sti, String defaultName) {
        return sti >= 0 && sti < FILE_NAMES.keys.length ? FILE_NAMES.keys[sti] : defaultName;
    }

    /**
     * The display name of a built-in style named in either form ("heading 1" gives "Heading 1");
     * any other name is returned as it is.
     */
    public static String normalize(String name) {
        int sti = getStyleIdentifier(name);
        if (sti == USER) {
            return name;
        }
        String fileName = FILE_NAMES.keys[sti];
        String displayName = DISPLAY_NAMES.get(fileName);
        return displayName != null ? displayName : fileName;
    }

    /**
     * The other name of a built-in style whose two names differ: the file name for a display
     * name and the display name for a file name. Null when the name is not built in or has only
     * one form.
     */
    public static String getAlternateName(String name) {
        String fileName = FILE_NAME_BY_DISPLAY_NAME.get(name);
        if (fileName != null) {
            return fileName;
        }
        return name == null ? null : DISPLAY_NAMES.get(name);
    }
}
