package app.layout;

import app.core.AffineTransform;
import app.core.FilterStream;
import app.core.FontInfo2;
import app.core.GraphicsObject;
import app.core.Layout;
import app.core.Listener;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.StrokeStyle;
import java.util.ArrayList;

/**
 * Lays a line of text out as one outline per glyph, for WordArt and text drawn as paths. Each
 * glyph gets the stroke and fill given here. Characters the font has no glyph for are taken from
 * a fallback face of the font source.
 */
public final class GlyphLayout {
    public Layout font;
    public StrokeStyle stroke;
    public GraphicsObject fill;
    public FilterStream fonts;
    public Listener listener;

    public GlyphLayout(Layout font, StrokeStyle stroke, GraphicsObject fill, FilterStream fonts, Listener listener) {
        this.font = font;
        this.stroke = stroke;
        this.fill = fill;
        this.fonts = fonts;
        this.listener = listener;
    }

    /**
     * Places the glyphs of text from origin, a packed point on the baseline (x in the low 32 bits
     * as float bits). spacing scales each advance (1 is the font's own spacing). alignment is the
     * WordArt text alignment: 0 stretch, 1 centre, 2 left, 3 right, 4 letter justify, 5 word
     * justify. It acts only when maxWidth exceeds lineWidth: centre and right shift the line,
     * letter and word justify spread the extra width over the gaps between letters or over the
     * spaces, and stretch widens glyphs and advances in proportion. Spaces, and characters with no
     * glyph in the font or a fallback face, draw nothing but still advance. With
     * rightToLeft the characters are placed in reverse order.
     */
    public final PathNode[] layoutText(String text, long origin, float spacing, int alignment, float lineWidth,
            float maxWidth, boolean simplify, boolean flatten, boolean rightToLeft) throws Exception {
        ArrayList<PathNode> result = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return new PathNode[0];
        }
        FontCache glyphs = new FontCache(this.font, text, simplify, flatten, this.listener);
        float x = Float.intBitsToFloat((int) origin);
        float y = PointPacker.unpackY(origin);

        float extra = lineWidth > 0.0F && maxWidth > lineWidth ? maxWidth - lineWidth : 0.0F;
        float letterGap = 0.0F;
        float spaceGap = 0.0F;
        float stretch = 1.0F;
        switch (alignment) {
            case 0:
                if (extra > 0.0F) {
                    stretch = maxWidth / lineWidth;
                }
                break;
            case 1:
                x += extra / 2.0F;
                break;
            case 3:
                x += extra;
                break;
            case 4:
                if (text.length() > 1) {
                    letterGap = extra / (text.length() - 1);
                }
                break;
            case 5: {
                int spaces = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == ' ') {
                        spaces++;
                    }
                }
                if (spaces > 0) {
                    spaceGap = extra / spaces;
                }
                break;
            }
        }

        for (int n = 0; n < text.length(); n++) {
            char ch = text.charAt(rightToLeft ? text.length() - 1 - n : n);
            Layout face = this.font;
            PathNode glyph = ch == ' ' ? null : glyphs.getGlyph(ch);
            if (glyph == null && ch != ' ' && this.fonts != null) {
                FontInfo2 fallback = this.fonts.findGlyph(this.font.getFont(), ch, false);
                if (fallback != null && fallback != this.font.getFont()) {
                    face = new Layout(this.font.getFontSize(), this.font.getFlags(), fallback);
                    glyph = new FontCache(face, String.valueOf(ch), simplify, flatten, this.listener).getGlyph(ch);
                }
            }
            if (glyph != null) {
                AffineTransform transform = new AffineTransform(stretch, 0.0F, 0.0F, 1.0F, x, y);
                glyph.applyMatrix(transform);
                glyph.setShape(this.stroke);
                glyph.setStyle(this.fill);
                result.add(glyph);
            }
            x += face.getAdvance(ch) * spacing * stretch + letterGap;
            if (ch == ' ') {
                x += spaceGap;
            }
        }
        return result.toArray(new PathNode[0]);
    }
}
