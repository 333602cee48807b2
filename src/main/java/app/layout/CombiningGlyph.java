package app.layout;

import app.core.UnitConverter2;

/**
 * A single character drawn as its own text run and sized to the extent it must cover: the accent
 * of an accent object over the width of its base, the letter of a drop cap over the height of the
 * first line. The box keeps its own copy of the run properties, so resizing it leaves the node's
 * properties as they were.
 */
public final class CombiningGlyph extends TextRun {

    public CombiningGlyph(ContextHolder context, Character character, TextProperties2 runProperties) {
        super(context, String.valueOf(character.charValue()), (TextProperties2) runProperties.cloneDetached());
    }

    /**
     * Sets the font size in points (held in half points, as getFont reads it) and drops the
     * measured font; the glyph is laid out after its size is set.
     */
    public final void setFontSize(float size) {
        this.element.setFirstLineIndent(UnitConverter2.toHalves(size));
        this.font = null;
    }
}
