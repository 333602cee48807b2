/*
 * Turns HTML presentational attributes on a source element into CSS properties on a StyleSink.
 * Subclasses supply applyStyles. The final applyElementStyles and applyExtraStyles cast their
 * LocaleInfo argument to SourceNode and route it to applyStyles and applyBase; applyBase does
 * nothing unless overridden. The static helpers read width, height and align, and each adds a
 * property only for a value it recognises.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public abstract class ElementAttributes extends StyleApplier {

    /**
     * The position of each word matters, because addAlignment switches on the index: middle is 0,
     * center 1, absmiddle 2, left 3, right 4 and justify 5.
     */
    public static final StringIndexMap alignValues = new StringIndexMap(new String[]{"middle", "center",
            "absmiddle", "left", "right", "justify"});

    public static void addWidth(SourceNode element, StyleSink style) {
        // A width the parser cannot read comes back null, and no property is added.
        DecorationKind value = CssValueParser.parseNumber(element.translate("width"));
        if (value != null) {
            style.put(new StringStyleProperty("width", value, (byte) 0));
        }

    }

    public static void addHeight(SourceNode element, StyleSink style) {
        DecorationKind value = CssValueParser.parseNumber(element.translate("height"));
        if (value != null) {
            style.put(new StringStyleProperty("height", value, (byte) 0));
        }

    }

    public abstract void applyStyles(SourceNode styles, StyleSink builder);

    /**
     * The align value is matched after lowercasing; for example "CENTER" becomes index 1 and gives
     * awCenter. absmiddle yields plain center only when isAttribute is true. justify only
     * registers text-align, and any index outside the cases adds nothing.
     */
    public static void addAlignment(LocaleInfo styles, StyleSink style, boolean isAttribute) {
        String value = styles.lookup("align", "");
        int type = alignValues.indexOf(Text2.toLowerCaseChars(value));
        switch (type) {
            case 0:
            case 1:
                style.put(new StringStyleProperty("text-align", DecorationKind.awCenter, (byte) 0));
                break;
            case 2:
                if (isAttribute) {
                    style.put(new StringStyleProperty("text-align", DecorationKind.center, (byte) 0));
                }
                break;
            case 3:
                style.put(new StringStyleProperty("text-align", DecorationKind.awLeft, (byte) 0));
                break;
            case 4:
                style.put(new StringStyleProperty("text-align", DecorationKind.awRight, (byte) 0));
                break;
            case 5:
                style.register("text-align");
        }

    }

    /**
     * Both final hooks cast to SourceNode, so callers must pass a SourceNode.
     */
    @Override
    public final void applyExtraStyles(LocaleInfo styles, StyleSink style) {
        this.applyBase((SourceNode) styles, style);
    }

    @Override
    public final void applyElementStyles(LocaleInfo styles, StyleSink style) {
        this.applyStyles((SourceNode) styles, style);
    }

    public void applyBase(SourceNode element, StyleSink style) {
    }
}
