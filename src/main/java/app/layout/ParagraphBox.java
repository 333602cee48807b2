/*
 * Builds the generated runs placed ahead of a paragraph's content and links them into the story
 * just before an anchor node. These can be a picture run taken from a graphic, text or tab runs
 * taken from a list of texts, and a marker run. finishPrepare drives the work: it picks the source
 * element, holds a FormatStatePair in spec while it runs, drops stale children, fills children
 * through addTextRuns, then indents the children and links them. Flag 1024 marks the box as
 * prepared so that later calls return at once. detachFrom clears that flag and destroys the
 * children, so a box attached again prepares anew.
 */
package app.layout;

import java.util.ArrayList;
import app.core.BidiCategories;
import app.core.FloatBits;
import app.core.FontInfo2;
import app.core.ItemMatcher;
import app.core.ListUtils;
import app.core.Utf16;

public class ParagraphBox extends CodedElement {

    /**
     * Null until finishPrepare builds the runs. clearChildren(true) sets it back to null, while
     * clearChildren(false) only unlinks the runs and keeps the list.
     */
    public ArrayList<Span2> children;
    /**
     * Set only for the length of finishPrepare and nulled at its end; addTextRuns reads it, so it
     * must be called only from inside finishPrepare.
     */
    public FormatStatePair spec;
    /**
     * finishPrepare may use this element instead of the owner of the layout's break element.
     */
    public DocumentElement context;

    public ParagraphBox(Node5 context) {
        super(0);
        this.context = (DocumentElement) context;
    }

    @Override
    public final Span2 createCopy() throws Exception {
        // The copy keeps the same context and style but no children or spec, so it builds its own
        // runs when prepared.
        ParagraphBox copy = new ParagraphBox(context);
        copyStyleTo(copy);
        return copy;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    /**
     * The drawing settings of the document being laid out: their tab list holds the shading
     * theme the marker runs are built with, and their compliance level the text layout mode.
     */
    public final DrawingState getFormatContext() {
        return getDocument().getDrawingState();
    }

    @Override
    public final int getRowSpan() {
        return 1;
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final void detachFrom(LayoutNode9 q) throws Exception {
        // Unlinks and drops the runs, and clears the prepared flag so the box is built again if it
        // is reattached.
        clearChildren(true);
        setIgnoreBreaks(false);
        super.detachFrom(q);
    }

    /**
     * Each child is registered after the one before it, and the chain starts at prev; links are
     * resolved once, after the whole chain is registered. Nothing happens when the box has no
     * parent.
     */
    public final void linkChildren(Span2 prev) throws Exception {
        if (!hasParent())
            return;
        NodeLinkManager lm = getDocument().getLayoutProcessor();
        for (Span2 child : children) {
            lm.registerLink(getStory(), prev, child);
            prev = child;
        }
        lm.resolveLinks();
    }

    public final boolean containsChild(Span2 s) {
        ArrayList<Span2> children = this.children;
        return children != null && children.contains(s);
    }

    public final void setIgnoreBreaks(boolean val) {
        setFlag((short) 1024, val);
    }

    /**
     * Only children that still have a parent are unlinked. With destroy false the list stays, so
     * finishPrepare does not rebuild it and can relink the same runs.
     */
    public final void clearChildren(boolean destroy) throws Exception {
        if (hasChildren()) {
            NodeLinkManager lm = getDocument().getLayoutProcessor();
            for (Span2 child : children) {
                if (child.hasParent()) {
                    lm.unlink(child);
                }
            }
        }
        if (destroy) {
            this.children = null;
        }

    }

    /**
     * paraSym picks the symbol side of spec rather than the text side, for the graphic, the texts
     * and the border. When that side has a graphic, only one picture run is added and the texts
     * are ignored.
     */
    public final void addTextRuns(boolean paraSym, DocumentElement index) throws Exception {
        Node5 graphic = this.spec.getGraphic(paraSym);

        if (graphic != null) {
            DrawingShape data = (DrawingShape) graphic.cloneNode(true);
            Span2 runNode = new LayoutNode5(data);
            runNode.finishPrepare();
            runNode.clearExtension();
            ResourceCaches ctx = getFormatRef().source;
            ShadingTheme borders = getFormatContext().getTabList();
            FormatStatePair spec = this.spec;
            runNode.applyNewFormat(LayoutConverter.buildCellElement(index, ctx, true, paraSym, borders,
                    paraSym ? spec.getSymbolBorder() : spec.getTextBorder(),
                    3, false, true, null));
            // The size packs the width in its low 32 bits and the height in its high bits. The new
            // width keeps the aspect ratio: a 40 by 20 box given a height of 10 gets a width of 40
            // * 10 / 20 = 20.
            long size = data.getBoundsInParent().getSizeBits();
            data.setHeightScaled(FloatMath.clampMinusTwo(runNode.getFormatRef().getLayout().getFontSize()));
            data.setWidthScaled(Float.intBitsToFloat((int) size) * data.getHeight() / FloatBits.unpackHighFloat(size));
            ChartElementOptions gp = new ChartElementOptions(getDocument().getTabStops());
            // A wrap type other than inline (the default is 3) is cleared by dropping the layout and
            // setting the re-resolved one to 0, inline.
            if (gp.getResolvedLayout().getKind() != 0) {
                gp.setLayout(null);
                gp.getResolvedLayout();
                gp.getResolvedLayout().setKind(0);
            }
            runNode.setGraphic(ChartElementOptions.identity(gp));
            runNode.getGraphicRef().refresh();
            ListUtils.addAndGetIndex(children, runNode);
            return;
        }

        String[] array = this.spec.getTexts(paraSym);

        boolean wrapText = LayoutConverter.buildStyle(index, getDocument().getDrawingState()).isEnabled();
        int layout = LayoutConverter.buildLayout(index, true, paraSym).getBidiLanguage();

        int baseLevel = getFormatContext().getComplianceLevel();

        // Null entries are skipped. Each formatted word must be non-empty, because its first
        // character is read to choose the run kind and its bidi category.
        for (String text : array) {
            if (text != null) {
                Token2 tk = new Token2(text, wrapText, wrapText, layout, baseLevel);
                FieldResultCursor.format(tk);
                String word = tk.getText();

                char anchor = word.charAt(0);

                // a tab becomes a fixed-width item, any other text a run
                Span2 node = (anchor == '\t') ? new ListItemNode(word.length()) : new TextRun3(word);

                node.finishPrepare();
                node.clearExtension();

                boolean neutral = BidiCategories.categoryOf(anchor) == 0;

                if (index != null) {
                    index.getBorderTracker();
                }
                ParagraphProperties6 field = index.resolveNumbering(paraSym);

                // The type defaults to 3 when there is no numbering, and a paragraph kind of 1 is
                // kept. Otherwise the type is 2 when wrapping is on, the first character is not
                // neutral, and either the kind is 2 or that character is not a digit. For example,
                // kind 0 with a non-neutral leading digit goes to Parse.classify, or to 3 when
                // there are no primary names.
                int type = 3;
                if (field != null) {
                    type = field.getParagraphKind();
                    if (type != 1) {
                        if (!wrapText || neutral || type != 2 && Character.isDigit(anchor)) {
                            type = index.getBorderTracker().hasPrimaryNames() ? Parse.classify(anchor) : 3;
                        } else {
                            type = 2;
                        }
                    }
                }

                FormatStatePair spec = this.spec;
                int _borderIndex = paraSym ? spec.getSymbolBorder() : spec.getTextBorder();

                node.applyNewFormat(LayoutConverter.buildCellElement(index, getFormatRef().source, true, paraSym,
                        getFormatContext().getTabList(), _borderIndex, type, neutral, wrapText, null));

                // The second format build on the node happens only when wrapping was dropped or a
                // fallback font was found, so the common case formats the node once.
                boolean wrap = wrapText;

                // Wrapping is turned off when the base font lacks a glyph of the word.
                if (wrapText && ItemMatcher.isAnyGlyphMissing(word, node.getFormatRef().getGlyphs().getFont())) {
                    wrap = false;
                }

                String resolvedFont = null;

                // The fallback font is derived from the word's first code point, and its family
                // name is passed as the font override.
                if (ItemMatcher.isAnyGlyphMissing(word, node.getFormatRef().getLayout().getFont())) {
                    FontInfo2 fontId = node.getFormatRef().getLayout().getFont();
                    fontId = getDocument().getLayoutConfig().deriveFont(fontId, Utf16.codePointAt(word, 0),
                            true);

                    if (fontId != null) {
                        resolvedFont = fontId.getFamilyName();
                    }
                }

                if ((wrap != wrapText) || (resolvedFont != null)) {
                    node.applyNewFormat(LayoutConverter.buildCellElement(index,
                            getFormatRef().source, true, paraSym,
                            getFormatContext().getTabList(), _borderIndex, type, neutral, wrap,
                            resolvedFont));
                }

                ListUtils.addAndGetIndex(children, node);

            }
        }
    }

    /**
     * Returns false when the list is null, and true when the list is empty.
     */
    public final boolean allChildrenReady() {
        if (!hasChildren())
            return false;
        for (Span2 e : children) {
            if (!e.hasWrapper()) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasChildren() {
        return this.children != null;
    }

    /**
     * Requires children to be non-null.
     */
    public final void setChildrenIndent(int v) {
        for (Span2 child : children) {
            child.setAlignment(v);
        }
    }

    @Override
    public final void finishPrepare() throws Exception {
        if (hasFlag((short) 1024)) {
            return;
        }
        Span2 anchor = findAnchorNode();

        // When the anchor lies before this box, the runs are destroyed and nothing is built.
        if (LayoutWalker.isBefore(anchor, this)) {
            clearChildren(true);
            return;
        }

        findLayout();
        BreakElement angle = findLayout()
               .getBreakElement();

        DocumentElement doc = angle.getOwner5();

        // The box's own context replaces the break owner when: grid is disabled and context does
        // not need a refresh, or grid is enabled and context has no pending changes.
        if (doc != context) {
            boolean pv2 = !getFormatContext().getTabList().isGridEnabled();
            if ((!pv2 || !context.needsRefresh()) && (pv2
                    || !context.hasPendingChanges())) {
                doc = context;
            }
        }

        spec = new FormatStatePair(doc, !getFormatContext().getTabList().isGridEnabled(),
                !getFormatContext().getTabList().isShadowEnabled());

        anchor = findAnchorNode();

        // Linked runs are stale when the part following the last child is not the current anchor.
        // They are unlinked but kept, so they get relinked below.
        if (hasChildren() && allChildrenReady()) {
            Span2 expected = (Span2) (hasChildren() && allChildrenReady() ? children
                    .get(children.size() - 1).nextPart : this.nextPart);
            if (anchor != expected) {
                clearChildren(false);
            }
        }


        // When all three borders are 0, nothing is built or linked, but the box is still marked
        // prepared.
        if (spec.getTextBorder()
                != 0 || spec.getSymbolBorder() != 0 || spec.getMarkerBorder() != 0) {

            // Runs are added in this order: text runs, then symbol runs, then the marker.
            if (!hasChildren() && this.children == null) {
                this.children = new ArrayList<>();

                if (spec.getTextBorder() != 0) {
                    addTextRuns(false, doc);
                }
                if (spec.getSymbolBorder() != 0) {
                    addTextRuns(true, doc);
                }

                // No marker is added when the numbering mode is 4. Marker kind 0 gives a symbol
                // and kind 1 a tab item of width 1; any other kind adds nothing.
                if (spec.getMarkerBorder() != 0
                        && findLayout().getProperties().getNumberingMode() != 4) {
                    Span2 node = null;

                    if (spec.getMarkerKind() == 0) {

                        node = new MarkerSymbol();

                    } else if (spec.getMarkerKind() == 1) {

                        node = new ListItemNode(1);
                    }

                    if (node != null) {
                        node.finishPrepare();
                        node.clearExtension();
                        node.applyNewFormat(LayoutConverter.buildCellElement(doc,
                                getFormatRef().source, false, !getFormatContext().getTabList().isGridEnabled(),
                                getFormatContext().getTabList(), spec.getMarkerBorder(), 0, false, true, null));
                    }

                    if (node != null) {
                        ListUtils.addAndGetIndex(children, node);
                    }
                }
            }
            // Runs take the anchor's alignment and are chained after the anchor's previous part.
            // This places them just ahead of the anchor, which is what the staleness check above
            // expects.
            if (!allChildrenReady()) {
                setChildrenIndent(anchor.getAlignmentValue());
                linkChildren((Span2) anchor.previousPart);
            }
        }

        setIgnoreBreaks(true);
        spec = null;
    }

    /**
     * Walks forward from the layout's first span to the first node that can follow the runs. It
     * skips types 21779 and 21788, named items and bit-2 nodes, this box and its own runs, and any
     * later ParagraphBox. Field nodes are skipped only before this box, and only when the first
     * span lacks bit 8. The walk does not stop at the end of the chain, so such a node must exist.
     */
    public final Span2 findAnchorNode() throws Exception {
        Span2 node = findLayout().getFirstSpan();
        boolean importBoundary = !node.hasBit8();

        // skip nodes that cannot carry the generated runs
        for (boolean afterParagraph = false; node
                .getType() == 21779
                || node.getType() == 21788
                || node instanceof NamedItemNode
                || (importBoundary && !afterParagraph && node instanceof FieldNode)
                || (afterParagraph && node instanceof ParagraphBox)
                || node == this || containsChild(node)
                || node.hasBit2();) {
            // The flag is set only after this box has passed the loop test, so boxes are skipped
            // only when they come after it.
            afterParagraph |= (node == this);
            node = (Span2) node.nextPart;
        }

        node.findLayout();
        findLayout();
        return node;
    }

}
