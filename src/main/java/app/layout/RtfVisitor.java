/*
 * Declares the callbacks a document walker uses to emit RTF output. There are start and end calls
 * for groups, paragraphs and rows, end calls for blocks, cells, sections, footnotes, lists and
 * text boxes, and writers for characters, runs, fields, images, objects, shapes, bookmarks and
 * styles. Setters cover indent, font size, language and columns, and getOutput gives the resulting
 * node.
 */
package app.layout;

public interface RtfVisitor
{
    void endBlock();

    /**
     * Only some callbacks declare throws Exception; the others cannot throw checked exceptions, so
     * an implementation that fails there has to wrap the failure in an unchecked exception.
     */
    void setKeepNext(boolean value) throws Exception;

    void startTable();

    int getDepth();

    void setIndent(int value);

    void endSection() throws Exception;

    void writeField(String value, TextProperties2 props);

    void endParagraph();

    void writeChar(char value, TextProperties2 props) throws Exception;

    void endRow() throws Exception;

    void startRow();

    void endCell();

    void writeObject(TextProperties2 props, OleEmbedding value) throws Exception;

    void writeBookmark(String value, int levels);

    void endFootnote() throws Exception;

    void writeBinary(byte[] value);

    void writeShape(DrawingShape value);

    void writeDrawingElement(DrawingElement value);

    void setFontSize(int value);

    void writeFontTable(int value, String value1) throws Exception;

    void startGroup();

    void writeHyperlink(ListStyleProperties2 hyper, TextProperties2 value);

    void endGroup();

    void writeStyle(FileField value);

    void startParagraph();

    void writeImage(StyleProperties2 image, TextProperties2 value) throws Exception;

    void writeCommentRef(TextProperties2 props, int levels, String value);

    void writeList(LevelStyle value);

    void endList();

    void flushPending() throws Exception;

    /**
     * The concealed, no-proof and web-hidden flags are passed beside the run properties, not
     * inside them.
     */
    void writeRunWithFlags(TextProperties2 props, boolean concealed, boolean noProof, boolean webHidden) throws Exception;

    void writeSymbol(CellProperties value) throws Exception;

    void writeProperty(String keyName, String value);

    void setLanguage(int value);

    void writeSectionBreak() throws Exception;

    void reset();

    void setColumns(int value);

    void writeTextBox(PageSetup value);

    void endTextBox();


    void writeHeader(ElementNode value);

    void writeComment(String value);

    ElementNode2 getOutput();

    void writeFormField(int kind, boolean checked, String value2, TextProperties2 value);

    /**
     * A date field receives both its display text and its date value, together with an edit
     * string, a width and the run properties.
     */
    void writeDateField(int levels, int width, String editString, String dateText, app.core.DateTimeValue dateValue,
                        TextProperties2 value);
}
