/*
 * Writes list CSS for an element: block display, a fixed start padding and a list-style-type
 * chosen from the element's type attribute.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ListStyleApplier extends ElementAttributes {
    public static final StringIndexMap TYPE_NAMES = new StringIndexMap("1", "a", "A", "i", "I");

    @Override
    public final void applyStyles(SourceNode resolvedProperties, StyleSink target) {
        target.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        // Decimal is put first, so a missing or unlisted type leaves only decimal; in the switch
        // "a" gives lowerAlpha, "A" upperAlpha, "i" lowerRoman and "I" upperRoman.
        target.put(new StringStyleProperty("list-style-type", DecorationKind.decimal, (byte) 0));
        target.put(new StringStyleProperty("-aw-padding-start", new AbsoluteLength(36D, 4),
                (byte) 0));
        switch (TYPE_NAMES.indexOf(resolvedProperties.translate("type"))) {
            case 0:
                target.put(new StringStyleProperty("list-style-type", DecorationKind.decimal, (byte) 0));
                break;
            case 1:
                target.put(new StringStyleProperty("list-style-type", DecorationKind.lowerAlpha, (byte) 0));
                break;
            case 2:
                target.put(new StringStyleProperty("list-style-type", DecorationKind.upperAlpha, (byte) 0));
                break;
            case 3:
                target.put(new StringStyleProperty("list-style-type", DecorationKind.lowerRoman, (byte) 0));
                break;
            case 4:
                target.put(new StringStyleProperty("list-style-type", DecorationKind.upperRoman, (byte) 0));
        }

    }
}
