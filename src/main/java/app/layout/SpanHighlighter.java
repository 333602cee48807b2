package app.layout;

import app.core.ComponentLocator;

public final class SpanHighlighter {
    public Renderer context;
    public StructuredNode activeSpan;

    public int spanState;

    public SpanHighlighter(Renderer layoutCtx) {
        this.context = layoutCtx;
    }

    /**
     * Ends the span only when n is the last node it covers; for any other node an open span stays
     * open.
     */
    public final void releaseIfActive(StructuredNode n) {
        if (this.activeSpan == n) {
            this.clearSpan();
        }
    }

    /**
     * Opens a single span over the following run nodes that share the node's borders.
     * Returns the span state: bit 1 while a span is open, bit 2 when all covered
     * nodes share the same background.
     */
    public final int applySpan(StructuredNode n) {
        StructuredNode outerNode = n;

        // An open span is ended once it lies before n. No new span opens in the same call, so the
        // returned state is 0 then.
        if (this.activeSpan != null) {
            if (this.activeSpan.precedes(n)) {
                this.clearSpan();
            }
        } else if (n.getLayoutCache().getBorder().hasStyle()) {
            StructuredNode next = ComponentLocator.tryCast(n.getNextSiblingNode(), StructuredNode.class);
            // Walks on over TextRun6 and CharRun siblings that have n's group key and matching
            // borders. It stops at the first other sibling or at null.
            for (; (next instanceof TextRun6 || next instanceof CharRun) && next.getLayoutCache().getStyleIndex() == n.getLayoutCache().getStyleIndex() && next.getLayoutCache().getBorder().isSameAs(n.getLayoutCache().getBorder()); next = ComponentLocator.tryCast(next.getNextSiblingNode(), StructuredNode.class)) {
                outerNode = next;
            }

            // A span needs at least one matching later sibling. A lone bordered node opens none,
            // and the state comes back unchanged.
            if (outerNode != n) {
                spanState = 1;
                this.activeSpan = outerNode;
                this.context.getStyle().pushNode("span", 0);
                ElementWriter formatter = this.context.getFormatter();
                double maxFontSize = n.getLayoutCache().getFontSize();
                boolean sharedAttrs = true;

                // The font size written is the largest over every node from outerNode through n.
                for (Node5 visited : new NodeRange3(n, outerNode)) {
                    StructuredNode textNode = ComponentLocator.tryCast(visited, StructuredNode.class);
                    if (textNode != null) {
                        sharedAttrs = sharedAttrs && textNode.getLayoutCache().getColor().equals(n.getLayoutCache().getColor()) && textNode.getLayoutCache().getShadow().sameAs(n.getLayoutCache().getShadow());
                        maxFontSize = Math.max(textNode.getLayoutCache().getFontSize(), maxFontSize);
                    }
                }

                if (sharedAttrs) {
                    spanState |= 2;
                }

                StyleBuilder3 batch = new StyleBuilder3();
                BorderStyles.applyAllBorders(n.getLayoutCache().getBorder(), batch);
                if (sharedAttrs) {
                    // A non-empty background colour wins. Shading is used only when the colour is
                    // empty.
                    if (!n.getLayoutCache().getColor().isTransparent()) {
                        batch.addColorValue("background-color", n.getLayoutCache().getColor());
                    } else {
                        BackgroundColorHelper.applyBackground(n.getLayoutCache().getShadow(), batch);
                    }
                }

                batch.addLength("font-size", maxFontSize, 4);
                formatter.applyStyle(batch);
            }
        }

        return this.spanState;
    }

    public final void resetIfSet() {
        if (this.activeSpan != null) {
            this.clearSpan();
        }
    }

    /**
     * Always writes the closing tag, so callers check activeSpan first to avoid closing a span
     * that was never opened.
     */
    public final void clearSpan() {
        this.context.getStyle().appendText("span");
        this.spanState = 0;
        this.activeSpan = null;
    }
}
