/*
 * Abstract writer whose subclasses render document elements and style rows with padding, then
 * finish the output.
 */
package app.layout;

public abstract class ContentWriter3 {

    public abstract void render(DocumentElement node, PaddingSet padding) throws Exception;

    public abstract void renderStyles(Row styles, PaddingSet padding) throws Exception;

    public abstract void finish() throws Exception;
}
