package app.layout;

/**
 * Style rules for elements in the SVG namespace inside an HTML page. The drawing is rendered as a
 * whole from its own elements, so only the outer svg element takes part in the HTML layout: its
 * width and height attributes size it like an image. The elements inside it get no HTML styles.
 */
public final class HtmlRules extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode element, StyleSink style) {
        if ("svg".equalsIgnoreCase(element.getName())) {
            ElementAttributes.addWidth(element, style);
            ElementAttributes.addHeight(element, style);
        }
    }
}
