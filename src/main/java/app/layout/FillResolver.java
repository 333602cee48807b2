/*
 * Picks black or white for a transparent colour from the fill currently in effect. resolveFill
 * maps a shape's fill kind to InheritableAttributes. Each instance keeps a stack of fills:
 * pushFill and popFill bracket nested content, and resolveColor reads the top of the stack.
 * getFillColor weighs the foreground and background luminance by the fill level and compares the
 * result with a fixed threshold.
 */
package app.layout;

import app.core.Color2;
import app.core.CharUtil;
import app.core.ReverseStack;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class FillResolver
{
    public FillResolver()
    {
        // The stack starts with a null entry, so peek always has something to return and
        // hasOpenFill counts only pushes above it.
        fillStack = new ReverseStack<>();
        fillStack.push(null);
    }

    public static InheritableAttributes createFill(DrawingShape shape)
    {
        InheritableAttributes fill = new InheritableAttributes();
        // Only the para spec is set, from the fill colour.
        fill.setParaSpec(shape.getFillFormat().getColor());
        return fill;
    }

    /**
     * Maps a shape's fill type to a InheritableAttributes; unknown types throw. Type 9 moves on to the
     * document's background shape and stops once it reaches that shape. A null shape gives null.
     */
    public static InheritableAttributes resolveFill(DrawingShape shape) throws Exception
    {
        while(shape != null) 
            switch(shape.getFillFormat().getKind())
            {
            default:
                throw new IllegalStateException(Text2.format("Unexpected shape fill type '{0}.'", Integer.valueOf(shape.getFillFormat().getKind())));

            case 1:
                // The string read from property 391 decides the result; when it has no text, the
                // result is null.
                String value = (String)shape.get(391);
                if(StringUtils.hasText(value))
                {
                    InheritableAttributes fill;
                    // A percent value becomes a level: "25%" is stripped to 25, divided by 100 to
                    // give 0.25 and passed to Parse.toPercent. The fill colour goes to the font
                    // spec, and the base colour is set as para spec below.
                    if(value.endsWith("%"))
                    {
                        fill = new InheritableAttributes();
                        fill.setLevel(Parse.toPercent(CharUtil.parseNumber(Text2.stripTrailingChars(value, "%".toCharArray())) / 100D));
                        fill.setFontSpec(shape.getFillFormat().getColor());
                    } else
                    {
                        fill = new InheritableAttributes();
                        // Any of the twelve pattern names, compared lower-cased, returns the fill
                        // with nothing set; an unknown name falls through and gets only the base
                        // colour.
                        switch(PATTERN_NAMES.indexOf(value.toLowerCase()))
                        {
                        default:
                            break;

                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            return fill;
                        }
                    }
                    fill.setParaSpec(shape.getFillFormat().getBaseColor());
                    return fill;
                } else
                {
                    return null;
                }

            case 0:
            case 2:
            case 3:
                return createFill(shape);

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                // Kinds 4 to 8 and 10 without raw data fall back to the plain colour fill; with
                // data they get level 8 plus both colours.
                if(shape.getFillFormat().getRawData() == null)
                    return createFill(shape);
                InheritableAttributes imageFill = new InheritableAttributes();
                imageFill.setLevel(8);
                imageFill.setFontSpec(shape.getFillFormat().getColor());
                imageFill.setParaSpec(shape.getFillFormat().getBaseColor());
                return imageFill;

            case 9:
                // Background fills are taken from the document's background shape.
                if(shape == shape.getDocument().getBackgroundShape())
                    return createFill(shape);
                // The loop then runs on the background shape; if there is none, the loop ends and
                // null is returned.
                shape = shape.getDocument().getBackgroundShape();
                break;
            }
        return null;
    }

    public static boolean hasFill(InheritableAttributes fill)
    {
        // A null fill, or one that reports itself as not effective, counts as no fill.
        return fill != null && fill.isEffective();
    }

    public static Color2 getFillColor(InheritableAttributes fill)
    {
        // Levels 0 and 65535 are solid. A transparent colour gives black; otherwise the result is
        // black when luminance is above the threshold and white when it is at or below it.
        switch(fill.getLevel())
        {
        default:
            break;

        case 65535: 
        case 0:
            if(fill.getParaSpec().isTransparent())
                return Color2.BLACK;
            return fill.getParaSpec().luminance() > BLACK_LUMINANCE_THRESHOLD ? Color2.BLACK : Color2.WHITE;
        }
        // Auto levels always give black.
        if(Parse.isAutoLevel(fill.getLevel()))
            return Color2.BLACK;
        // Other levels blend: fraction f of the foreground luminance plus 1 - f of the background.
        // For example, f = 0.25, foreground 0 and background 1 gives 0.75, which is above 0.238,
        // so black. A transparent foreground counts as black and a transparent background as
        // defaultColor.
        float fraction = (float)ShapeNames.percentFraction(fill.getLevel());
        if(autoToBlack(fill.getFontSpec()).luminance() * fraction + autoToDefault(fill.getParaSpec()).luminance() * (1.0F - fraction) > BLACK_LUMINANCE_THRESHOLD)
            return Color2.BLACK;
        return Color2.WHITE;
    }

    public static Color2 autoToBlack(Color2 color)
    {
        return color.isTransparent() ? Color2.BLACK : color;
    }

    public static Color2 autoToDefault(Color2 color)
    {
        return color.isTransparent() ? defaultColor : color;
    }

    public final Color2 resolveColorWithFallback(Color2 color, Color2 fallback)
    {
        // A real colour is kept. A transparent colour is resolved from the top fill, or gets the
        // fallback when the top is the null bottom entry.
        if(!color.isTransparent())
            return color;
        InheritableAttributes fill = fillStack.peek();
        return fill == null ? fallback : getFillColor(fill);
    }

    public final Color2 resolveColor(Color2 color)
    {
        return resolveColorWithFallback(color, Color2.BLACK);
    }

    public final void pushFill(InheritableAttributes fill)
    {
        // A fill without effect re-pushes the current top, so every pushFill still pairs with one
        // popFill and inner content keeps the outer fill.
        fillStack.push(hasFill(fill) ? fill : fillStack.peek());
    }

    public final void popFill()
    {
        fillStack.pop();
    }

    /**
     * Whether a fill pushed by pushFill is still open above the bottom entry the constructor
     * puts in, that is whether the writer is inside an element it started.
     */
    public final boolean hasOpenFill()
    {
        return fillStack.size() > 1;
    }

    public final boolean hasVisibleFill(InheritableAttributes fill, boolean checkFill)
    {
        // With checking off, every fill counts as visible.
        if(!checkFill)
            return true;
        if(!hasFill(fill))
            return false;
        switch(fill.getLevel())
        {
        default:
            break;

        case 65535: 
        case 0:
            // Compare against the fill below the current top of the stack.
            InheritableAttributes top = fillStack.size() <= 0 ? null : fillStack.peek();
            popFill();
            InheritableAttributes parent = fillStack.size() <= 0 ? null : fillStack.peek();
            boolean visible = !((parent == null || parent.getLevel() == 0 || parent.getLevel() == 0xffff) && Color2.sameColor(parent == null ? defaultColor : parent.getParaSpec(), fill.getParaSpec()));
            fillStack.push(top);
            return visible;
        }
        return true;
    }

    public ReverseStack<InheritableAttributes> fillStack;
    public static Color2 defaultColor;
    /**
     * A blended luminance above this value gives black, and at or below it gives white.
     */
    private static final float BLACK_LUMINANCE_THRESHOLD = 0.238F;
    /**
     * Lower-case pattern names recognised by resolveFill; a match on any of them returns the fill
     * without a colour.
     */
    public static final StringIndexMap PATTERN_NAMES = new StringIndexMap(new String[] {
        "dark downward diagonal", "dark upward diagonal", "wide downward diagonal", "wide upward diagonal", "light vertical", "light horizontal", "dark vertical", "dark horizontal", "trellis", "large grid", 
        "small checker board", "outlined diamond"
    });

    static 
    {
        // Stands in for a transparent background colour and for the missing parent in the
        // visibility check.
        defaultColor = Color2.WHITE;
    }
}
