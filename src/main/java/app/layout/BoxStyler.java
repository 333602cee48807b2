/*
 * Emits the start of a styled paragraph into the renderer's node tree and closes it again.
 * styleBox builds the paragraph style; when the paragraph has a negative spaceBefore and a
 * non-default background or border style, it opens a wrapping div, moves the decoration and
 * padding onto it and splits the margins between div and paragraph. It then pushes the paragraph's
 * own node, records navigation and direction, and applies the remaining style. Each styleBox must
 * be followed by closeBox, which pops those nodes in reverse order.
 */
package app.layout;

public final class BoxStyler {
    public Renderer renderer;
    public NavigationMapBuilder navigation;
    public DirectionState direction;

    /**
     * Defaults checked to decide whether a wrapping div is needed: background plus the four border
     * styles.
     */
    public static StyledRunKey[] borderStyleProps = {
        new StringStyleProperty("background-color", DecorationKind.transparent, (byte) 0),
        new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0), new StringStyleProperty("border-right-style", DecorationKind.none, (byte) 0),
        new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0), new StringStyleProperty("border-left-style", DecorationKind.none, (byte) 0) };
    /**
     * Defaults for every property moved off the paragraph onto the div: background, each border
     * side's color, style and width, and the four paddings.
     */
    public static StyledRunKey[] borderAllProps = {
        new StringStyleProperty("background-color", DecorationKind.transparent, (byte) 0), new StringStyleProperty("border-top-color", DecorationKind.transparent, (byte) 0),
        new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0), new StringStyleProperty("border-top-width", DecorationKind.medium, (byte) 0),
        new StringStyleProperty("border-right-color", DecorationKind.transparent, (byte) 0), new StringStyleProperty("border-right-style", DecorationKind.none, (byte) 0),
        new StringStyleProperty("border-right-width", DecorationKind.medium, (byte) 0), new StringStyleProperty("border-bottom-color", DecorationKind.transparent, (byte) 0),
        new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0), new StringStyleProperty("border-bottom-width", DecorationKind.medium, (byte) 0),
        new StringStyleProperty("border-left-color", DecorationKind.transparent, (byte) 0), new StringStyleProperty("border-left-style", DecorationKind.none, (byte) 0),
        new StringStyleProperty("border-left-width", DecorationKind.medium, (byte) 0),
        new StringStyleProperty("padding-top", new AbsoluteLength(0.0, 4), (byte) 0),
        new StringStyleProperty("padding-right", new AbsoluteLength(0.0, 4), (byte) 0),
        new StringStyleProperty("padding-bottom", new AbsoluteLength(0.0, 4), (byte) 0),
        new StringStyleProperty("padding-left", new AbsoluteLength(0.0, 4), (byte) 0), };

    public BoxStyler(Renderer renderer,
            NavigationMapBuilder navigationController, DirectionState direction) {
        this.renderer = renderer;
        this.navigation = navigationController;
        this.direction = direction;
    }

    /**
     * Paragraph node pushed by the latest styleBox; closeBox clears it.
     */
    public XmlElement2 textNode;

    /**
     * Wrapping div opened by the latest styleBox, or null when none was needed; closeBox uses it
     * to decide whether a second node must be closed.
     */
    public XmlElement2 openBoxNode;

    public final void styleBox(final DocumentElement le,
                               final StyleProperties2 ch, final int firstLine)
            throws Exception {
        final StyleBuilder3 lsb = renderer.getFormatter()
                .buildParagraphStyle(le, ch, firstLine);
        final RunStyleResolver lep = RunStyleResolver
                .forSource(le);
        // Right-to-left paragraphs get the default layout applied to the style, using the
        // paragraph's alignment and keep-lines flag.
        if (lep.isRightToLeft()) {
            final int h = StyleUtils2.alignmentOf(le);
            ParagraphLayout.computeDefaultLayout(le)
                    .applyTo(lsb, h, le
                            .getLineBreaker().isKeepLines());
        }
        int count = 0;
        // The negated test is true for a negative spaceBefore and also for NaN; zero or positive
        // values never open a div.
        if (!(le.getLineBreaker().getSpaceBefore() >= 0.0)) {
            // One non-default property is enough, so the loop stops at the first difference and
            // count is only 0 or 1.
            for (final StyledRunKey prop : borderStyleProps) {
                if (!lsb.getValue(prop.getName()).equalsList(prop.getStyle())) {
                    count++;
                    break;
                }
            }
        }
        final StyleBuilder3 extra;
        if (count != 0) {
            // a negative indent moves the box decoration onto a wrapping div
            renderer.getStyle().pushNode("div", 0);

            // Remembered so closeBox closes the div after the paragraph node.
            renderer.getStyle().getCurrent().setOrder(4);
            openBoxNode = renderer.getStyle().getCurrent();

            final double pt = le.getLineBreaker().getSpaceBefore();
            extra = new StyleBuilder3();
            BoxSpacing margins;
            // On the first line the div's left margin is the paragraph's computed margin plus the
            // negative spaceBefore; other lines give the div zero margins.
            if (firstLine == 0) {
                final MarginSet indented = new MarginSet(lsb).getMargin(StyleUtils2.alignmentOf(le), le
                        .getLineBreaker().isKeepLines());
                indented.setLeft(indented.getLeft() + le.getLineBreaker()
                        .getSpaceBefore());
                margins = indented.findMargin(StyleUtils2.alignmentOf(le), le
                            .getLineBreaker().isKeepLines());
            } else {
                margins=new MarginSet(0.0D, 0.0D, 0.0D, 0.0D);
            }
            margins.writeTo(extra);

            // The paragraph takes the opposite offset in the last MarginSet slot: with spaceBefore
            // -18, the div's left margin gains -18 and the paragraph's MarginSet receives 18.
            final BoxSpacing indMargins = new MarginSet(0D, 0D,
                    0D, -le.getLineBreaker().getSpaceBefore()).findMargin(StyleUtils2.alignmentOf(le), le
                    .getLineBreaker().isKeepLines());
            indMargins.writeTo(lsb);

            final PropertyList pl = lsb.build();

            // Each decoration property whose built value is not the default is copied to the div's
            // style and reset to its default on the paragraph, so it is drawn once, on the div.
            for (final StyledRunKey prop : borderAllProps) {
                final StyledRunKey origVal = pl.findProperty(prop.getName());
                if (!origVal.getStyle().equalsList(prop.getStyle())) {
                    extra.add(origVal);

                    lsb.add(prop);
                }
            }

            renderer.getFormatter().applyStyle(extra);
        } else {
            extra = null;
        }
        // The paragraph tag comes from the character properties' index and is pushed whether or
        // not a div was opened.
        final String tag = HtmlDocumentWriter.getTagName(ch
                .getIndex());
        renderer.getStyle().pushNode(tag, 2);

        textNode = renderer.getStyle().getCurrent();
        // Without a navigation builder no navigation point is recorded.
        if (navigation != null) {
            navigation.addPoint(le, ch);
        }

        // apply character properties to parent node(s)
        direction.applyDirection(le, ch);

        renderer.getFormatter().checkOutlineLevel(le);

        renderer.getFormatter().applyStyle(lsb);
    }

    /**
     * Pops the paragraph node first, then the div if styleBox opened one, reversing the push
     * order.
     */
    public final void closeBox() {
        renderer.getStyle().popNode();
        textNode = null;
        if (openBoxNode != null) {
            renderer.getStyle().appendText("div");
            openBoxNode = null;
        }
    }

}
