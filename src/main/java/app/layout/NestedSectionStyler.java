/*
 * Gives section-like elements their default style. applyStyles makes them blocks and adds
 * alignment. applyBase sets bold and a font size that shrinks with the number of article, aside,
 * nav or section ancestors.
 */
package app.layout;

public final class NestedSectionStyler extends ElementAttributes {

    @Override
    public final void applyBase(SourceNode element, final StyleSink style)
    {
        // Handle nested section font size and bold.
        int nested = 0;

        LocaleInfo parent = element.getParent();

        // Ancestors with other names are walked past without counting. The walk stops once five
        // matches are found, because every count of five or more takes the default case.
        while (parent != null && nested < 5)
        {
            if ("article".equals(parent.getName())
                    || "aside".equals(parent.getName())
                    || "nav".equals(parent.getName())
                    || "section".equals(parent.getName()))
            {
                nested++;
            }

            parent = parent.getParent();
        }

        AbsoluteLength fontSize;

        // For example, an element inside a section that is itself inside an article counts 2 and
        // gets AbsoluteLength(1.17, 7). An element with no such ancestor counts 0 and gets 2.0.
        switch (nested)
        {
            case 0:
                fontSize = new AbsoluteLength(2.0, 7);
                break;

            case 1:
                fontSize = new AbsoluteLength(1.5, 7);
                break;

            case 2:
                fontSize = new AbsoluteLength(1.17, 7);
                break;

            case 3:
                fontSize = new AbsoluteLength(1.0, 7);
                break;

            case 4:
                fontSize = new AbsoluteLength(0.83, 7);
                break;

            default:
                fontSize = new AbsoluteLength(0.67, 7);
                break;
        }

        style.put(new StringStyleProperty("font-size", fontSize, (byte)0));
        style.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte)0));
    }

    @Override
    public final void applyStyles(SourceNode element, StyleSink style)
    {
        // Make sections blocks.
        style.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));

        ElementAttributes.addAlignment(element, style, false);
    }
}
