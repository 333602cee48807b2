/*
 * Translates the computed style of the element on top of styleNode into document model settings
 * for paragraphs, runs, tables, shapes, backgrounds and page setup, and exposes styleNode state
 * through small accessors. The first constructor wires a DefaultLayoutManager with MarginStyler
 * and TextStyleApplier and marks the processor as root; the second wires a HeadingStyleResolver
 * with ParagraphStyleApplier and AltPositioner and clears isRoot. Paragraph, run and table
 * formatting first ask layoutManager.lookAhead for a style (1, 2 and 3 respectively) before
 * passing properties on to sink or positioner. Several apply methods return without changes when
 * styleNode holds no element.
 */
package app.layout;

import java.util.Iterator;

public final class ElementProcessor3 {
    public Document2 context;
    public HtmlTreeBuilder styleNode;
    public StateStack layoutManager;
    public BlockPositioner positioner;
    public BlockStyleApplier sink;
    /**
     * True selects building fresh paragraph and run properties; false passes the element's own
     * objects straight through.
     */
    public boolean isRoot;

    public ElementProcessor3(Document2 a, HtmlTreeBuilder b) {
        this.context = a;
        this.styleNode = b;
        this.sink = new MarginStyler();
        this.positioner = new TextStyleApplier(this.context.getSettings());
        this.layoutManager = new DefaultLayoutManager(this.context, this.styleNode, this.sink, this.positioner);
        this.isRoot = true;
    }

    public ElementProcessor3(Document2 a, int first, int second, int flags, HtmlTreeBuilder b) {
        this.context = a;
        this.styleNode = b;
        // Bit 0 of flags being clear passes true to AltPositioner; flags 2 gives true, flags 3
        // gives false.
        this.positioner = new AltPositioner((flags & 1) == 0, a.getSettings());
        this.sink = new ParagraphStyleApplier();
        this.layoutManager = new HeadingStyleResolver(this.styleNode, a, first, second, this.positioner, this.sink);
        this.isRoot = false;
    }

    public final boolean insertPseudoElement(int code, boolean flag) {
        return this.styleNode.pushPseudoElement(code, flag);
    }

    public final void applyParagraphFormat(DocumentElement element) throws Exception {
        // With no element on styleNode nothing is formatted; the anonymous paragraph opened next
        // is closed at the end of the method.
        if (this.styleNode.isEmpty()) { return; }
        this.styleNode.openAnonymousParagraph();
        // Root mode collects settings into a fresh StyleProperties2 and applies them back to the
        // element after the sink has processed them.
        if (this.isRoot) {
            StyleProperties2 properties = new StyleProperties2();
            // The counter is copied only for hidden elements.
            if (element.isHidden()) { properties.setCounter(element.getAttributes().getCounter()); }
            Style2 baseStyle = element.getBaseStyle();
            // A style kind of 0 leaves the style index unset.
            if (baseStyle.getStyleKind() != 0) { properties.setIndex(baseStyle.getIstd()); }
            this.emitDrawing(new ParagraphProperties(properties, element.getDocument2().getStyleAccess()));
            element.applyChanges(properties);
        } else { this.emitDrawing(element.getLineBreaker()); }
        this.styleNode.closeAnonymousBlock();
    }

    public final void applyRunStyle(CharacterFormat2 styleInfo) throws Exception {
        // lookAhead(2) supplies the run's character style; the run is updated only when that is a
        // different object from the style it already has.
        Style2 runStyle = this.layoutManager.lookAhead(2);
        if (runStyle != null && !app.core.ObjectUtils.sameRef(styleInfo.getCharacterStyle(), runStyle)) { styleInfo.setCharacterStyle(runStyle); }
        this.positioner.applyParagraph(styleInfo, this.styleNode);
    }

    public final void applyRunFormat(CharacterFormat2 run, Style2 style) throws Exception {
        if (this.styleNode.isEmpty()) { return; }
        this.styleNode.openAnonymousInline();
        if (this.isRoot) {
            TextProperties2 attributes = new TextProperties2();
            // probe writes into attributes whatever applyRunStyle sets for this run.
            CharacterFormat2 probe = new CharacterFormat2(attributes, this.context);
            Style2 characterStyle = run.getCharacterStyle();
            // Style kind 65 leaves the probe's style id unset.
            if (characterStyle.getStyleKind() != 65) { probe.setStyleId(characterStyle.getIstd()); }
            this.applyRunStyle(probe);
            TextProperties2 expanded = new TextProperties2();
            // expanded receives what the style and the probe's character style already supply, so
            // the loop below can drop values that match it.
            StyleResolver3.applyProperties(this.context, style, probe.getCharacterStyle(), null, null, new TextProperties2(), expanded, 1);
            // Copy only the attributes that the expanded style does not already supply.
            for (int index = 0; index < attributes.getCount(); index++) {
                int key = attributes.keyAt(index);
                Object inherited = expanded.getLocal(key);
                Object value = attributes.getLocal(key);
                // Key 50 is copied regardless; any other key is copied when expanded lacks it or
                // holds a different value, so a value equal to the inherited one is dropped.
                if (key == 50 || inherited == null || !value.equals(inherited)) {
                    run.getPropertyStore().setElement(key, value);
                }
            }
        } else { this.applyRunStyle(run); }
        this.styleNode.closeAnonymousBlock();
    }

    /**
     * Swaps alignments 0 and 2 when the flag is set.
     */
    public static int adjustAlignment(int num, boolean flag) {
        // Alignment 1 and any other value pass through, so adjustAlignment(1, true) returns 1 and
        // adjustAlignment(0, false) returns 0.
        if (flag) {
            if (num == 0) { num = 2; }
            else if (num == 2) { num = 0; }
        }
        return num;
    }

    public final void applyTableStyles(Row table) throws Exception {
        if (this.styleNode.isEmpty()) { return; }
        // lookAhead(3) supplies the table style; each row records its istd under property key
        // 4005.
        Style2 tableStyle = this.layoutManager.lookAhead(3);
        if (tableStyle != null) {
            Iterator<ShapeNode6> iter = table.getRows().iterator();
            while (iter.hasNext()) { iter.next().getProperties().setLocal(4005, tableStyle.getIstd()); }
        }
        // Runs only when a table style exists but its kind is not valid.
        if (tableStyle != null && tableStyle.isKindValid() == false) { table.setAlignment(992); }
        // Right-to-left flow sets repeat header, which then mirrors every alignment computed
        // below.
        table.setRepeatHeader(this.styleNode.isRightToLeft());
        int code = this.styleNode.current().position;
        // Position code 2 starts the alignment at 2 and any other code at 0; a parent text-align
        // of left, right or center then overrides it as 0, 2 or 1.
        int alignment = (code == 2) ? 2 : 0;
        StyledRunKey textAlign = this.styleNode.parentTextAlign();
        if (textAlign != null) {
            if (textAlign.getStyle().isSingle(DecorationKind.awLeft)) { alignment = 0; }
            else if (textAlign.getStyle().isSingle(DecorationKind.awRight)) { alignment = 2; }
            else if (textAlign.getStyle().isSingle(DecorationKind.awCenter)) { alignment = 1; }
        }
        // Under right-to-left, a left alignment (0) is stored as 2 and a right alignment as 0; the
        // table is written only when the value changes.
        alignment = adjustAlignment(alignment, table.isRepeatHeader());
        if (table.getColumnCount() != alignment) { table.setColumnCount(alignment); }
        PropertyList spacingStyle = this.styleNode.currentStyle();
        double spacing = spacingStyle.getNumberValue("border-spacing");
        // A missing border-spacing counts as 0.
        if (app.core.MathUtil.isNaN(spacing)) { spacing = 0.0d; }
        StyledRunKey collapse = spacingStyle.findProperty("border-collapse");
        int separate = (collapse == null || collapse.getStyle().isSingle(DecorationKind.separate)) ? 1 : 0;
        // With separate borders or a non-finite spacing, the left margin is half the spacing, so 4
        // gives 2.
        if (!app.core.MathUtil.isFinite(spacing) || separate != 0) { table.setLeftMargin(spacing / 2.0d); }
        PropertyList marginStyle = this.styleNode.currentStyle();
        StyledRunKey marginLeft = marginStyle.findProperty("margin-left");
        StyledRunKey marginRight = marginStyle.findProperty("margin-right");
        int autoLeft = (marginLeft != null && marginLeft.getStyle().isSingle(DecorationKind.auto)) ? 1 : 0;
        int autoRight = (marginRight != null && marginRight.getStyle().isSingle(DecorationKind.auto)) ? 1 : 0;
        // Auto margins override the text-align result: both auto gives 1, only margin-left auto
        // gives 2, only margin-right auto gives 0, each then mirrored for right-to-left.
        if (autoLeft != 0 || autoRight != 0) {
            int marginAlignment = 0;
            if (autoLeft != 0) { marginAlignment = (autoRight != 0) ? 1 : 2; }
            table.setColumnCount(adjustAlignment(marginAlignment, table.isRepeatHeader()));
        }
        // Each handler in the current style is cast to DelegatingHandler; any other type makes the
        // cast throw ClassCastException.
        for (StyledRunKey handler : this.styleNode.currentStyle()) { ((DelegatingHandler) handler).forwardPacket(table); }
        StyledRunKey widthProperty = this.styleNode.currentStyle().findProperty("width");
        if (widthProperty != null) {
            PreferredWidth width = WidthParser.parseWidth(widthProperty.getStyle());
            if (width != null) {
                // A positive twips width loses half of each visible outer border width and is
                // clamped to 0..1080, so 500 with 2-wide left and right borders becomes 498.
                if (width.isTwips() && width.hasPositiveValue()) {
                    double value = width.getValueInUnits();
                    // Reads the first and last cells of the first row, so the table needs at least
                    // one row with cells here.
                    BorderSpec2 leftBorder = table.getFirstRow().getFirstChild5().getHelper().getBorders().getLeft();
                    if (leftBorder != null && leftBorder.isVisible()) { value -= (leftBorder.getWidthValue() / 2.0f); }
                    BorderSpec2 rightBorder = table.getFirstRow().getLastChild5().getHelper().getBorders().getRight();
                    if (rightBorder != null && rightBorder.isVisible()) { value -= (rightBorder.getWidthValue() / 2.0f); }
                    value = app.core.MathUtil.clamp(value, 0.0d, 1080.0d);
                    width = PreferredWidth.fromPoints(value);
                }
                table.setShading(width);
            }
        }
        BackgroundStyle2 background = new BackgroundStyle2(this.styleNode.currentBackground().getStart());
        InheritableAttributes attributes = new InheritableAttributes();
        background.applyBackground(attributes);
        // An effective background fills every row, and every cell with no value under key 3170.
        if (attributes.isEffective()) {
            for (ShapeNode6 row : table.getRows()) {
                row.getProperties().setFill(attributes);
                for (ContentNode4 cell : row.getChildList()) {
                    if (!cell.getProperties().hasKey(3170)) { cell.getProperties().setTabStops(attributes); }
                }
            }
        }
    }

    public final int getPropertyIndex(String name) {
        return this.styleNode.getCounterValue(name);
    }

    public final void applyBackgroundImage(Document2 code, byte[] bytes) throws Exception {
        // Handlers receive the document before background-image is examined.
        for (StyledRunKey handler : this.styleNode.currentStyle()) { ((DelegatingHandler) handler).forwardFrame(code); }
        StyledRunKey image = this.styleNode.currentStyle().findProperty("background-image");
        if (image != null) {
            image.getStyle().first();
            DecorationKind value = image.getStyle().first();
            // A value of type 6 uses the bytes as raw fill data, but only when PictureFormats
            // accepts them; otherwise the background is left untouched.
            if (value.getType() == 6) {
                if (PictureFormats.isParsable(bytes)) {
                    // The background shape is created on demand so that its fill can be set.
                    if (code.getBackgroundShape() == null) { code.setBackgroundShape(new DrawingShape(code, 1)); }
                    code.getBackgroundShape().getFillFormat().setRawData(bytes);
                    code.getBackgroundShape().getFillFormat().setMode(2);
                }
            } else if (value.matches(DecorationKind.none)) {
                // background-image none removes the background shape only when it is absent or its
                // fill is not visible, so a visible fill stays.
                if (code.getBackgroundShape() == null || code.getBackgroundShape().isFillVisible() == false) { code.assignBackgroundShape(null); }
            }
        }
    }

    public final void applyBoxSize(DrawingShape code) throws Exception {
        ShapeStyleApplier.applyAnchorOffsets(this.styleNode.currentStyle(), code);
        for (StyledRunKey handler : this.styleNode.currentStyle()) { ((DelegatingHandler) handler).forwardMessage(code); }
        PropertyList sizeStyle = this.styleNode.currentStyle();
        double width = sizeStyle.getNumberValue("width");
        double height = sizeStyle.getNumberValue("height");
        // With both dimensions set the shape is fitted to them; with only one, the other is
        // derived from the image's aspect ratio.
        if (!app.core.MathUtil.isNaN(width) && !app.core.MathUtil.isNaN(height)) {
            code.fitToBounds(width, height);
        } else if (!app.core.MathUtil.isNaN(width)) {
            code.setWidthNoRefresh(width);
            app.core.LayoutRect imageData = code.findImageData();
            if (imageData != null && app.core.MathUtil.isFinite(imageData.getWidthInPoints())) {
                // Width 200 over an image 100 points wide gives scale 2, so an image height of 50
                // becomes 100.
                double scale = width / imageData.getWidthInPoints();
                code.setHeightNoRefresh(imageData.getHeightInPoints() * scale);
            }
        } else if (!app.core.MathUtil.isNaN(height)) {
            code.setHeightNoRefresh(height);
            app.core.LayoutRect imageData = code.findImageData();
            // With no image data or a non-finite image size, the other dimension keeps its current
            // value.
            if (imageData != null && app.core.MathUtil.isFinite(imageData.getHeightInPoints())) {
                double scale = height / imageData.getHeightInPoints();
                code.setWidthNoRefresh(imageData.getWidthInPoints() * scale);
            }
        }
        PropertyList positionStyle = this.styleNode.currentStyle();
        BoxLayoutContext box = this.styleNode.getLayoutContext();
        StyledRunKey position = positionStyle.findProperty("position");
        // Only absolute positioning changes the layout kind, the stacking order and the offsets;
        // other positions keep just the size set above.
        if (position != null && position.getStyle().isSingle(DecorationKind.absolute)) {
            code.setLayoutKind(3);
            double zIndex = positionStyle.getNumberValue("z-index");
            if (!app.core.MathUtil.isNaN(zIndex)) {
                int order = app.core.DoubleUtil.toIntSafe(zIndex);
                // A negative z-index turns on text wrapping and is shifted by 0xffff, so -1
                // becomes 65534.
                if (order < 0) {
                    code.setWrapText(true);
                    order += 0xffff;
                } else {
                    code.setWrapText(false);
                    code.setSubType(order);
                }
                boolean inSection = (((DocumentElement) code.getParent()).getParent() instanceof ShapeStyleNode);
                // When the grandparent is a ShapeStyleNode, 0x10000 is added to the order, so 5
                // becomes 65541.
                code.setSubType((inSection == false) ? order : order + 0x10000);
            }
            double left = positionStyle.getNumberValue("left");
            // Without a left property, the box's left margin is the starting offset; margin-left
            // is added in both cases.
            if (app.core.MathUtil.isNaN(left)) { left = box.getLeftMargin().getValue(); }
            double marginLeft = positionStyle.getNumberValue("margin-left");
            if (!app.core.MathUtil.isNaN(marginLeft)) { left += marginLeft; }
            code.setLeft(left);
            // Top starts from the box's top margin, with only margin-top added to it.
            double top = box.getTopMargin().getValue();
            double marginTop = positionStyle.getNumberValue("margin-top");
            if (!app.core.MathUtil.isNaN(marginTop)) { top += marginTop; }
            code.setTop(top);
        }
    }

    public final void applyPageSetup(GlyphPoints layout) {
        if (this.styleNode.isEmpty()) { return; }
        String pageName = this.styleNode.currentStyle().getFontFamily("page");
        // Page styles are read only when the page name differs from the empty string; the page
        // counter below is applied in either case.
        if (!app.core.Text2.equalsNullSafe(pageName, "")) {
            PropertyList pageStyle = this.styleNode.getPageStyle(pageName);
            StyledRunKey size = pageStyle.findProperty("size");
            if (size != null && size.getStyle() instanceof PageSize3) {
                PageSize3 pageSize = (PageSize3) size.getStyle();
                double width = StyleUtils2.pixelValue(pageSize.getWidth());
                double height = StyleUtils2.pixelValue(pageSize.getHeight());
                // flag is true only when both page dimensions resolve to numbers.
                boolean flag = (!app.core.MathUtil.isNaN(width) && !app.core.MathUtil.isNaN(height));
                int orientation = pageSize.getOrientationCode();
                int columns = 1;
                // Orientation 0 or 2 gives two columns for a page wider than tall (800 by 600) and
                // one otherwise; 1 gives two; other codes leave the column count as it is.
                switch (orientation) {
                    case 0:
                    case 2:
                        if (flag && width > height) { columns = 2; }
                        layout.setColumnCount(columns);
                        break;
                    case 1:
                        layout.setColumnCount(2);
                        break;
                }
                // Width and height are written only when both are known.
                if (flag) {
                    layout.setTopMargin(width);
                    layout.setLeftMargin(height);
                }
            }
            for (StyledRunKey handler : pageStyle) { ((DelegatingHandler) handler).forwardClose(layout); }
        }
        // The "page" counter becomes the starting page number, written only when it differs.
        int pageNumber = this.styleNode.getCounterValue("page");
        if (layout.getPageNumberStart() != pageNumber) { layout.setPageNumberStart(pageNumber); }
    }

    public final void emitDrawing(ParagraphProperties paragraphProperties) throws Exception {
        // lookAhead(1) supplies the paragraph style, set only when it is a different object from
        // the current one.
        Style2 paragraphStyle = this.layoutManager.lookAhead(1);
        if (paragraphStyle != null && !app.core.ObjectUtils.sameRef(paragraphProperties.getStyle(), paragraphStyle)) { paragraphProperties.setStyle(paragraphStyle); }
        this.sink.applyParagraph(paragraphProperties, this.styleNode);
    }

    public final void applyBorders(DrawingShape code) throws Exception {
        if (this.styleNode.isEmpty()) { return; }
        PropertyList colorStyle = this.styleNode.currentStyle();
        StyledRunKey backgroundColor = colorStyle.findProperty("background-color");
        StyledRunKey topColor = colorStyle.findProperty("border-top-color");
        StyledRunKey rightColor = colorStyle.findProperty("border-right-color");
        StyledRunKey bottomColor = colorStyle.findProperty("border-bottom-color");
        StyledRunKey leftColor = colorStyle.findProperty("border-left-color");
        // The second text-flow option is enabled when the background color equals all four border
        // colors, and also when all four border styles are none.
        if (backgroundColor != null && topColor != null && rightColor != null && bottomColor != null && leftColor != null) {
            if (backgroundColor.getStyle().equalsList(topColor.getStyle()) && backgroundColor.getStyle().equalsList(rightColor.getStyle()) && backgroundColor.getStyle().equalsList(bottomColor.getStyle()) && backgroundColor.getStyle().equalsList(leftColor.getStyle())) {
                code.getProperties().getTextFlow().enableSecondOption();
            }
        }
        StyledRunKey topStyle = colorStyle.findProperty("border-top-style");
        StyledRunKey rightStyle = colorStyle.findProperty("border-right-style");
        StyledRunKey bottomStyle = colorStyle.findProperty("border-bottom-style");
        StyledRunKey leftStyle = colorStyle.findProperty("border-left-style");
        if (topStyle != null && topStyle.getStyle().isSingle(DecorationKind.none)) {
            if (rightStyle != null && rightStyle.getStyle().isSingle(DecorationKind.none)) {
                if (bottomStyle != null && bottomStyle.getStyle().isSingle(DecorationKind.none)) {
                    if (leftStyle != null && leftStyle.getStyle().isSingle(DecorationKind.none)) { code.getProperties().getTextFlow().enableSecondOption(); }
                }
            }
        }
        PropertyList marginStyle = this.styleNode.currentStyle();
        StyledRunKey marginLeft = marginStyle.findProperty("margin-left");
        StyledRunKey marginRight = marginStyle.findProperty("margin-right");
        // Margins decide the units: auto/auto sets 1, zero/auto sets 0 and auto/zero sets 2; other
        // pairs leave the units unchanged.
        if (marginLeft != null && marginRight != null) {
            if (marginLeft.getStyle().isSingle(DecorationKind.auto) && marginRight.getStyle().isSingle(DecorationKind.auto)) { code.getProperties().getTextFlow().setUnits(1); }
            else if (marginLeft.getStyle().isSingle(DecorationKind.zeroLength) && marginRight.getStyle().isSingle(DecorationKind.auto)) { code.getProperties().getTextFlow().setUnits(0); }
            else if (marginLeft.getStyle().isSingle(DecorationKind.auto) && marginRight.getStyle().isSingle(DecorationKind.zeroLength)) { code.getProperties().getTextFlow().setUnits(2); }
        }
        PropertyList heightStyle = this.styleNode.currentStyle();
        StyledRunKey heightProperty = heightStyle.findProperty("height");
        // Height is the height property plus the widths of the top and bottom borders whose style
        // is present and not none; height 20 with a 1-wide top border and no bottom style gives
        // 21.
        double total = 0.0d;
        if (heightProperty != null) {
            double height = StyleUtils2.numericValueOf(heightProperty.getStyle());
            if (!app.core.MathUtil.isNaN(height)) { total += height; }
        }
        StyledRunKey topBorderStyle = heightStyle.findProperty("border-top-style");
        StyledRunKey bottomBorderStyle = heightStyle.findProperty("border-bottom-style");
        if (topBorderStyle != null && topBorderStyle.getStyle().isSingle(DecorationKind.none) == false) {
            StyledRunKey borderWidth = heightStyle.findProperty("border-top-width");
            if (borderWidth != null) {
                double widthValue = StyleUtils2.borderWidth(borderWidth.getStyle());
                total += widthValue;
            }
        }
        if (bottomBorderStyle != null && bottomBorderStyle.getStyle().isSingle(DecorationKind.none) == false) {
            StyledRunKey borderWidth = heightStyle.findProperty("border-bottom-width");
            if (borderWidth != null) {
                double widthValue = StyleUtils2.borderWidth(borderWidth.getStyle());
                total += widthValue;
            }
        }
        code.setHeightNoRefresh(total);
        // Handlers run after the height is set, so they see the computed total.
        for (StyledRunKey handler : this.styleNode.currentStyle()) { ((DelegatingHandler) handler).forwardUpdate(code); }
    }

    public final void appendNode(SourceNode node, boolean flag) {
        this.styleNode.pushElement(node, flag);
    }

    public final void startLayout() {
        this.layoutManager.pop();
    }

    public final void endLayout() throws Exception {
        this.layoutManager.push();
    }

    public final void flushLayout() throws Exception {
        this.layoutManager.advance();
    }

    public final Style2 getCurrentLayer() {
        return this.layoutManager.current();
    }

    public final boolean isFlowRoot() {
        int code = this.styleNode.currentDisplay();
        // Display codes 1, 3, 5 and 7 count as flow roots.
        return (code == 1 || code == 3 || code == 5 || code == 7);
    }

    public final boolean isNoWrap() {
        StyledRunKey whiteSpace = this.styleNode.currentStyle().findProperty("white-space");
        return (whiteSpace != null && whiteSpace.getStyle().isSingle(DecorationKind.preWrap));
    }

    public final boolean isPreWrap() {
        StyledRunKey whiteSpace = this.styleNode.currentStyle().findProperty("white-space");
        return (whiteSpace != null && whiteSpace.getStyle().isSingle(DecorationKind.preLine));
    }

    public final boolean isPreserved() {
        StyledRunKey whiteSpace = this.styleNode.currentStyle().findProperty("white-space");
        return (whiteSpace != null && whiteSpace.getStyle().isSingle(DecorationKind.pre));
    }

    public final PropertyList getOwnStyle() {
        return this.styleNode.beforeStyle();
    }

    public final PropertyList getComputedStyle() {
        return this.styleNode.currentStyle();
    }

    public final int getNodeType() {
        return this.styleNode.currentDisplay();
    }

    public final boolean isRootElement() {
        // True when styleNode holds an element.
        return !this.styleNode.isEmpty();
    }

    public final SourceNode getNodeRef() {
        return this.styleNode.currentElement();
    }

    public final BoxLayoutContext getContext() {
        return this.styleNode.getLayoutContext();
    }

    public final int getIndex() {
        return this.styleNode.currentPseudoIndex();
    }

    public final PlanarPoint getBox() {
        return this.styleNode.findAncestorSize();
    }

    public final PlanarPoint getLayoutBox() {
        return this.styleNode.current().context;
    }

    public final CellBorders getContainerBox() {
        return this.styleNode.getLayoutContext().peekBox();
    }

    public final app.core.IntArray getCounterSnapshot() {
        return this.styleNode.getCounterSnapshot();
    }

    public final boolean hasOverflow() {
        return this.styleNode.isRightToLeft();
    }

    public final void clearState() {
        this.styleNode.closeElement();
    }

    public final String getTagName() {
        return this.styleNode.getContentText();
    }

    public final int getDepth() {
        return this.styleNode.parentDisplay();
    }

    public final boolean isInline() {
        return this.styleNode.isParentEnabled();
    }

    public final boolean isBlock() {
        return this.styleNode.isCurrentEnabled();
    }
}
