/*
 * Styles a list element. It always sets display:block and picks a default marker from how many
 * list-type ancestors the element has. It adds a 36 start padding with unit code 4, and lets a
 * recognised type attribute override the marker. The marker property can be put twice, with the
 * attribute-based value put last.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ListStyleRule extends ElementAttributes
{
    public static final StringIndexMap LIST_STYLE_TYPES = new StringIndexMap("disc", "circle",
        "square");

    @Override
    public final void applyStyles(SourceNode source, StyleSink styles)
    {
        styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        int nestLevel = 0;
        LocaleInfo parent = source.getParent();

        // Counts ol, ul, dir and menu ancestors, but stops at 2 because every depth from 2 up
        // gives the same marker.
        while (parent != null && nestLevel < 2)
        {
            if ("ol".equals(parent.getName()) || "ul".equals(parent.getName())
                || "dir".equals(parent.getName()) || "menu".equals(parent.getName()))
                ++nestLevel;

            parent = parent.getParent();
        }

        byte index = (byte) nestLevel;
        DecorationKind listType;
        // Square is the choice for depth 2. For example, a ul inside ul inside ol counts 2 and
        // gets square, while a top-level ul counts 0 and gets disc.
        listType = DecorationKind.square;
        switch (index)
        {
            case 0:

                listType = DecorationKind.disc;
                break;

            case 1:

                listType = DecorationKind.circle;
                break;

            default:;
        }

        styles.put(new StringStyleProperty("list-style-type", listType, (byte) 0));
        styles.put(new StringStyleProperty("-aw-padding-start", new AbsoluteLength(36.0, 4),
            (byte) 0));
        // The attribute is lower-cased before lookup. A missing attribute gives an empty string,
        // which matches none of the three names, so the depth-based marker stays.
        String typeAttr = Text2.toLowerCaseChars(source.lookup("type", ""));
        int typeIndex = LIST_STYLE_TYPES.indexOf(typeAttr);
        DecorationKind listStyle;
        switch (typeIndex)
        {
            case 0:

                listStyle = DecorationKind.disc;
                styles.put(new StringStyleProperty("list-style-type", listStyle, (byte) 0));
                break;

            case 1:

                listStyle = DecorationKind.circle;
                styles.put(new StringStyleProperty("list-style-type", listStyle, (byte) 0));
                break;

            case 2:

                listStyle = DecorationKind.square;
                styles.put(new StringStyleProperty("list-style-type", listStyle, (byte) 0));
                break;

            default:;
        }
    }
}
