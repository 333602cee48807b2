/*
 * A document node of type 12 holding a level and a mode (mode defaults to 2). It is dispatched to
 * the visitor's visitLevelStyle, and getStyleRef looks the level up as an element in the owning
 * document. The deprecated accessors map onto these two fields: position setter and length getter
 * onto level, count getter and value setter onto mode. getPosition always returns -1 and setLength
 * does nothing.
 */
package app.layout;

public final class LevelStyle extends Node5 implements CursorState, Counter
{
    public int level;
    public int mode = 2;

    public LevelStyle(Document3 document)
    {
        super(document);
    }

    public LevelStyle(Document3 document, int level)
    {
        super(document);
        this.level = level;
    }

    public final ElementNode getStyleRef()
            throws Exception
    {
        return ElementFinder.findElement(this.getDocument2(), this.getLevel());
    }

    @Override
    public final int getNodeType() { return 12; }

    @Override
    public final boolean accept(DocumentVisitor visitor)
            throws Exception
    {
        // The visitor's return value, passed through isVisitContinue, decides whether traversal
        // goes on.
        return isVisitContinue(visitor.visitLevelStyle(this));
    }

    /**
     * Also written by the deprecated setPosition and read by the deprecated getLength.
     */
    public final int getLevel() { return this.level; }
    public final void setLevel(int value) { this.level = value; }

    /**
     * @deprecated
     */
    @Override
    public final int getPosition() { return -1; }
    /**
     * @deprecated
     */
    @Override
    public final void setPosition(int value) { this.level = value; }

    /**
     * @deprecated
     */
    @Override
    public final int getCount() { return this.mode; }
    /**
     * @deprecated
     */
    @Override
    public final void setLength(int value) {}
    /**
     * @deprecated
     */
    @Override
    public final int getLength() { return this.getLevel(); }
    /**
     * @deprecated
     */
    @Override
    public final void setValue(int value) { this.mode = value; }

    /**
     * Same effect as the deprecated setValue; the deprecated getCount reads the value back.
     */
    public final void setMode(int value) { this.mode = value; }
}
