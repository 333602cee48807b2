/*
 * Writes drawing elements from the document model as ODF drawing XML through the document writer's
 * XML writer. exportNode runs first for an element and does one of four things: writes a script
 * element, writes only object styles in embedded mode, registers line styles and font declarations
 * in export mode 5, or opens the matching draw element (group, line, connector, rect, ellipse,
 * custom shape or frame) with its attributes and content. exportShape runs afterwards and closes
 * what exportNode opened. Both test element kinds in the same order with the same static
 * predicates, and open and close the span, text box and link wrappers in mirrored order.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.StringUtils;
import app.core.Text2;

import java.util.Iterator;

public final class ShapeWriter2 {
    /**
     * Shared document writer; all four helper writers below are built on it.
     */
    public OdfDocumentWriter context;
    /**
     * Opens and closes the text span around elements that need an anchor wrap.
     */
    public TextSpanProcessor frameWriter;
    /**
     * Supplies frame style names and writes object styles in embedded mode.
     */
    public PageBreakWriter styleWriter;
    /**
     * Writes draw:image content for image-like shapes.
     */
    public ImageEmbedder imageWriter;
    /**
     * Writes embedded objects for special shapes.
     */
    public ObjectExporter mediaWriter;

    public ShapeWriter2(OdfDocumentWriter context) {
        this.context = context;
        this.frameWriter = new TextSpanProcessor(this.context);
        this.styleWriter = new PageBreakWriter(this.context);
        this.imageWriter = new ImageEmbedder(this.context);
        this.mediaWriter = new ObjectExporter(this.context);
    }

    /**
     * True for a DrawingShape that passes isExportableShape, unless it matches an empty frame
     * pattern. That pattern is exactly one child paragraph holding exactly one empty-kind
     * DrawingShape, with the element itself inside a GroupShape. exportNode opens a draw:text-box
     * for such shapes and exportShape closes it.
     */
    public static boolean isFramedTextBox(DrawingElement drawingElement) throws Exception {
        boolean isEmptyFrame;
        DrawingShape drawingShape = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
        if (drawingShape != null && ShapeWriter2.isExportableShape((DrawingShape) drawingElement)) {
            DocumentElement documentElement;
            DrawingShape drawingShape2;
            isEmptyFrame = drawingElement.getChildIterator().getCount() == 1 && (documentElement = ComponentLocator.asInstance(drawingElement.getChildIterator().getNodeAt(0), DocumentElement.class)) != null && documentElement.getChildIterator().getCount() == 1 && (drawingShape2 = ComponentLocator.asInstance(documentElement.getChildIterator().getNodeAt(0), DrawingShape.class)) != null && drawingShape2.isEmptyKind() && drawingElement.getParent() instanceof GroupShape;
            if (!isEmptyFrame) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only kind-zero, top-level elements qualify. They need the span when they are neither empty
     * kind, special nor a text-flowing DrawingShape, or when their paragraph's parent has more
     * than one child and sits inside a GroupShape. exportNode starts the span before the element
     * and exportShape ends it after; in embedded mode this test adds an extra object style
     * instead.
     */
    public static boolean needsAnchorWrap(DrawingElement drawingElement) throws Exception {
        Node5 node22 = drawingElement.getParentAdapter();
        boolean bl = false;
        bl = !drawingElement.isEmptyKind() && !drawingElement.isSpecial() && !(drawingElement instanceof DrawingShape && ComponentLocator.asInstance(drawingElement, DrawingShape.class).isTextFlowing());
        bl = drawingElement.isKindZero() && drawingElement.isTopLevel() && (bl || node22 != null && node22.getParent() != null && node22.getParent().getChildIterator().getCount() > 1 && node22.getParent().getParent() instanceof GroupShape);
        return bl;
    }

    /**
     * Counterpart of the pattern in isFramedTextBox: an empty-kind element that is the only child
     * of its paragraph, inside an exportable DrawingShape that has at most one child and sits in a
     * GroupShape. Such an element writes no draw:frame of its own.
     */
    public static boolean isWrappedInFrame(DrawingElement drawingElement) throws Exception {
        DocumentElement documentElement = drawingElement.getParentAdapter();
        boolean isEmptyAndSingle = drawingElement.isEmptyKind() && documentElement != null && documentElement.getChildIterator().getCount() == 1;
        return isEmptyAndSingle && documentElement.getParent() instanceof DrawingShape && ShapeWriter2.isExportableShape((DrawingShape) documentElement.getParent()) && documentElement.getParent().getChildIterator().getCount() <= 1 && documentElement.getParent().getParent() instanceof GroupShape;
    }

    /**
     * The listed codes, which include the codes 1, 3 and 20 handled as rect, ellipse and line
     * elsewhere, are never custom shapes. Every other code counts as custom unless the element is
     * a text-flowing DrawingShape. exportNode and exportShape test line, connector, rect and
     * ellipse first, so code 32, which is not listed, still becomes draw:connector.
     */
    public static boolean isCustomShape(DrawingElement drawingElement) throws Exception {
        boolean isUnsupportedKind;
        switch (drawingElement.getState()) {
            case -2:
            case -1:
            case 1:
            case 3:
            case 20:
            case 37:
            case 75:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
            case 202:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31: {
                isUnsupportedKind = false;
                break;
            }
            default: {
                isUnsupportedKind = !(drawingElement instanceof DrawingShape && ComponentLocator.asInstance(drawingElement, DrawingShape.class).isTextFlowing());
            }
        }
        return isUnsupportedKind;
    }

    /**
     * A labelled element outside a group gets its frame wrapped in a draw:a link whose href is the
     * label.
     */
    public static boolean hasHyperlink(DrawingElement drawingElement) {
        return StringUtils.hasText(drawingElement.getLabel()) && !(drawingElement.getParent() instanceof GroupShape);
    }

    /**
     * Only values above 1584 change, and only for shapes with a parent: 2000 becomes 1584 for a
     * shape in a tree but stays 2000 for a parentless one.
     */
    public static double clampToPageWidth(DrawingShape drawingShape, double d) {
        if (d > 1584.0) {
            return drawingShape.getParent() == null ? d : 1584.0;
        }
        return d;
    }

    /**
     * The cast assumes any element with state 1 is a DrawingShape.
     */
    public static boolean isPlainRect(DrawingElement drawingElement) {
        return drawingElement.getState() == 1 && (((DrawingShape) drawingElement).getGeometry() == null || !drawingElement.isGeometrySupported());
    }

    /**
     * Special and renderable shapes never qualify. Otherwise state 202 always does, and any other
     * shape needs supported geometry while not being accepted by isBasicShape.
     */
    public static boolean isExportableShape(DrawingShape drawingShape) throws Exception {
        return !drawingShape.isSpecial() && !drawingShape.isRenderable() && (drawingShape.getState() == 202 || drawingShape.getGeometry() != null && !ShapeWriter2.isBasicShape(drawingShape) && drawingShape.isGeometrySupported());
    }

    public static boolean isBasicShape(DrawingShape drawingShape) throws Exception {
        return drawingShape.isEmptyKind() || drawingShape.isNotType3() || drawingShape.getState() == 20 || drawingShape.getState() == 3 || ShapeWriter2.isCustomShape(drawingShape);
    }

    /**
     * Because && binds tighter than ||, this is true for a non-empty-kind shape that is not
     * rotated right, or for any shape whose text body has image data or is supported.
     */
    public static boolean needsTextWrapper(DrawingShape drawingShape) throws Exception {
        PictureHolder pictureHolder = drawingShape.getTextBody();
        return !drawingShape.isEmptyKind() && !drawingShape.isRotatedRight() || pictureHolder.hasImageData() || pictureHolder.isSupported();
    }

    /**
     * Writes the attributes every opened draw element shares: style name, anchor type, an optional
     * rotation transform and the z-index. The caller must have just opened the element tag.
     */
    public final void writeCommonAttributes(DrawingElement drawingElement) throws Exception {
        this.context.getXmlWriter().writeAttribute2("draw:style-name", this.styleWriter.nextFrameName());
        OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
        boolean isKindZero = drawingElement.isKindZero();
        boolean bl = false;
        if (isKindZero) {
            odfXmlWriter.writeAttribute2("text:anchor-type", "as-char");
        } else if (drawingElement.getAnchorMode() == 1 && drawingElement.getRowIndex() == 1) {
            odfXmlWriter.writeAttribute2("text:anchor-type", "page");
        } else if (!(bl = !drawingElement.isEmptyKind() && !drawingElement.isSpecial() && (!(drawingElement instanceof DrawingShape) || !ShapeWriter2.isExportableShape(ComponentLocator.asInstance(drawingElement, DrawingShape.class))))) {
            odfXmlWriter.writeAttribute2("text:anchor-type", "char");
        }
        // Rotation about the centre: the centre moves to the origin, the shape rotates by the
        // negated angle in radians, then it moves to its root offset plus half its size. Example:
        // at (10, 20), size 100 by 50, angle 90 degrees, it translates by -50,-25, rotates by -π/2
        // and translates by 60,45, each length passed through formatLength.
        if (!MathUtil.isZero(drawingElement.getSpanWeight())) {
            long l = drawingElement.transformOffsetToRoot(PointPacker.packFloats((float) drawingElement.getLeft(), (float) drawingElement.getTop2()));
            // packed size: low 32 bits hold the width, high 32 bits the height
            long l2 = drawingElement.getBoundsInParent().getSizeBits();
            float f = Float.intBitsToFloat((int) l2) / 2.0f;
            float f2 = FloatBits.unpackHighFloat(l2) / 2.0f;
            String string = this.context.formatLength(-f);
            String string2 = this.context.formatLength(-f2);
            String string3 = CharUtil.formatNumber(-drawingElement.getSpanWeight() * 3.141592653589793 / 180.0);
            String string4 = this.context.formatLength(Float.intBitsToFloat((int) l) + f);
            String string5 = this.context.formatLength(PointPacker.unpackY(l) + f2);
            this.context.getXmlWriter().writeAttribute2("draw:transform", Text2.format("translate({0} {1}) rotate ({2}) translate({3} {4})", string, string2, string3, string4, string5));
        }
        // Negative sub-types are written as z-index 0.
        this.context.getXmlWriter().writeOpenElement("draw:z-index", Integer.toString(drawingElement.getSubType() >= 0 ? drawingElement.getSubType() : 0));
    }

    /**
     * Closing half of exportNode. It must see the same element and writer state so that its checks
     * pick the same tags. Returns 0 in every path.
     */
    public final int exportShape(DrawingElement drawingElement) throws Exception {
        if (this.shouldSkip(drawingElement)) {
            return 0;
        }
        // Embedded mode and export mode 5 open no element in exportNode, so there is nothing to
        // close.
        if (this.context.isEmbeddedMode() || this.context.getExportMode() == 5) {
            return 0;
        }
        OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
        // Closes the draw:text-box that exportNode opened inside the shape element.
        if (ShapeWriter2.isFramedTextBox(drawingElement)) {
            odfXmlWriter.endElement();
        }
        // Title and description are written before the close tag, so they end up as children of
        // the shape element.
        if (StringUtils.hasText(drawingElement.getNameOrEmpty())) {
            odfXmlWriter.writeStatement("svg:title", drawingElement.getNameOrEmpty());
        }
        if (StringUtils.hasText(drawingElement.getTextValue())) {
            odfXmlWriter.writeStatement("svg:desc", drawingElement.getTextValue());
        }
        if (drawingElement instanceof GroupShape) {
            odfXmlWriter.writeCloseTag("draw:g");
        } else if (drawingElement.getState() == 20) {
            odfXmlWriter.writeCloseTag("draw:line");
        } else if (ShapeWriter2.isConnectorType(drawingElement.getState())) {
            odfXmlWriter.writeCloseTag("draw:connector");
        } else if (ShapeWriter2.isPlainRect(drawingElement)) {
            odfXmlWriter.writeCloseTag("draw:rect");
        } else if (drawingElement.getState() == 3) {
            odfXmlWriter.writeCloseTag("draw:ellipse");
        } else if (ShapeWriter2.isCustomShape(drawingElement)) {
            // Clears the in-note flag that exportNode set before writing the custom shape.
            odfXmlWriter.writeCloseTag("draw:custom-shape");
            this.context.setInNote(false);
        } else if (!ShapeWriter2.isWrappedInFrame(drawingElement)) {
            odfXmlWriter.writeCloseTag("draw:frame");
            // The link element encloses the frame, so it closes after the frame.
            if (ShapeWriter2.hasHyperlink(drawingElement)) {
                odfXmlWriter.writeCloseTag("draw:a");
            }
        }
        // Ends the span started at the top of exportNode.
        if (ShapeWriter2.needsAnchorWrap(drawingElement)) {
            this.frameWriter.endSpan();
        }
        return 0;
    }

    /**
     * Export mode 6 skips every element.
     */
    public final boolean shouldSkip(DrawingElement drawingElement) throws Exception {
        if (this.context.getExportMode() == 6) {
            return true;
        }
        if (drawingElement instanceof GroupShape) {
            // a group is skipped when none of its drawing children is written
            boolean bl = true;
            Iterator iterator = drawingElement.getChildIterator().iterator();
            while (iterator.hasNext()) {
                Node5 node22 = (Node5) iterator.next();
                // Non-drawing children are ignored. The recursion applies these same rules to each
                // drawing child, so an empty group is skipped, as is one whose drawing children
                // are all skipped.
                if (!(node22 instanceof DrawingElement) || this.shouldSkip(ComponentLocator.asInstance(node22, DrawingElement.class))) continue;
                bl = false;
                break;
            }
            if (bl) {
                return true;
            }
        }
        // A format that is not visible excludes the element only in content mode.
        if (!OdfDocumentWriter.isFormatVisible(drawingElement) && this.context.isContentMode()) {
            return true;
        }
        // An element holding any value under raw key 19 is skipped.
        if (drawingElement.getRawValue(19) != null) {
            return true;
        }
        DrawingShape drawingShape = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
        if (drawingShape != null) {
            int n = drawingShape.getState();
            // needsTextWrapper is also one of bl's alternatives, so a shape that passes it always
            // has bl true. The outcome therefore comes down to needsTextWrapper and whether the
            // writer is inside a field. Elements that are not DrawingShapes pass this step.
            boolean bl = n == 20 || n == 1 || n == 3 || ShapeWriter2.isExportableShape(drawingShape) || ShapeWriter2.needsTextWrapper(drawingShape) || drawingShape.isTextFlowing() || drawingShape.isSpecial() || ShapeWriter2.isConnectorType(n) || ShapeWriter2.isCustomShape(drawingShape);
            if (!bl || !ShapeWriter2.needsTextWrapper(drawingShape) || this.context.isInField()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 only after writing a script element and 0 otherwise, including when the element is
     * skipped.
     */
    public final int exportNode(DrawingElement drawingElement) throws Exception {
        DrawingShape drawingShape = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
        Object object = drawingElement.getAttributes().getLocal(952);
        boolean bl = false;
        // A script shape is a DrawingShape outside embedded mode and mode 5 whose local attribute
        // 952 is Boolean true and whose value 919 equals "text/javascript". Its alt text becomes
        // the body of a text:script element and no drawing is written.
        if (drawingShape != null && !this.context.isEmbeddedMode() && this.context.getExportMode() != 5 && object != null && ((Boolean) object).booleanValue()) {
            bl = "text/javascript".equals((String) drawingShape.get(919));
        }
        if (bl) {
            OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
            odfXmlWriter.writeOpenTag("text:script");
            odfXmlWriter.writeOpenElement("script:language", "JavaScript");
            odfXmlWriter.writeText(((DrawingShape) drawingElement).getAltText());
            odfXmlWriter.writeCloseTag("text:script");
            return 1;
        }
        if (this.shouldSkip(drawingElement)) {
            return 0;
        }
        // Embedded mode writes styles only. It adds an extra object style when anchor wrapping
        // applies, and writes the element's own style for groups, lines, ellipses, plain
        // rectangles (bl2 repeats isPlainRect) and anything not wrapped in a frame.
        if (this.context.isEmbeddedMode()) {
            if (ShapeWriter2.needsAnchorWrap(drawingElement)) {
                this.styleWriter.writeObjectStyle(drawingElement, true);
            }
            int n = drawingElement.getState();
            boolean bl2 = n == 1 && (((DrawingShape) drawingElement).getGeometry() == null || !drawingElement.isGeometrySupported());
            if (drawingElement instanceof GroupShape || n == 20 || n == 3 || bl2 || !ShapeWriter2.isWrappedInFrame(drawingElement)) {
                this.styleWriter.writeObjectStyle(drawingElement, false);
            }
        } else if (this.context.getExportMode() == 5) {
            StyleDefaults attributeList = drawingElement.getAttributes();
            int n = 0;
            while (n < attributeList.getCount()) {
                int n2 = attributeList.keyAt(n);
                Object obj = attributeList.getValue(n);
                if (obj != null) {
                    int n3;
                    switch (n2) {
                        case 462: {
                            n3 = ((Integer) obj).intValue();
                            ValuePair pair = ShapeNames.lineStyleFor(drawingElement, this.context.getAutomaticStyles().getNextIndex());
                            // The line style is added only for a non-zero value and only if no
                            // automatic style is found for the pair's first value, so repeated
                            // shapes do not add it twice.
                            if (n3 != 0 && n3 != 0 && this.context.getAutomaticStyles().findStyleIn(pair.getFirstValue(), null, false, false) == null) {
                                this.context.getAutomaticStyles().addStyle(pair, false, false);
                            }
                            break;
                        }
                        case 464: {
                            // The two font cases differ only in the boolean passed to
                            // registerFontDeclaration.
                            this.context.registerFontDeclaration(attributeList, (Integer) obj, true);
                            break;
                        }
                        case 465: {
                            this.context.registerFontDeclaration(attributeList, (Integer) obj, false);
                        }
                    }
                }
                ++n;
            }
        } else {
            // The span opens before the element tag because exportShape closes it after the
            // element's close tag.
            if (ShapeWriter2.needsAnchorWrap(drawingElement)) {
                this.frameWriter.startSpan();
            }
            if (drawingElement instanceof GroupShape) {
                this.context.getXmlWriter().writeOpenTag("draw:g");
                this.writeCommonAttributes(drawingElement);
            } else if (drawingElement.getState() == 20) {
                this.writeLine((DrawingShape) drawingElement, "draw:line");
            } else if (ShapeWriter2.isConnectorType(drawingElement.getState())) {
                this.writeLine((DrawingShape) drawingElement, "draw:connector");
            } else if (ShapeWriter2.isPlainRect(drawingElement)) {
                this.writeRectangle((DrawingShape) drawingElement, "draw:rect");
            } else if (drawingElement.getState() == 3) {
                this.writeRectangle((DrawingShape) drawingElement, "draw:ellipse");
            } else if (ShapeWriter2.isCustomShape(drawingElement)) {
                drawingShape = (DrawingShape) drawingElement;
                // The in-note flag stays set while the custom shape and its geometry are written;
                // exportShape clears it.
                this.context.setInNote(true);
                ShapeGeometryWriter shapeGeometryWriter = new ShapeGeometryWriter(this.context);
                this.writeFrame(drawingShape, "draw:custom-shape");
                shapeGeometryWriter.writeGeometry(drawingShape);
            } else if (!ShapeWriter2.isWrappedInFrame(drawingElement)) {
                OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
                // draw:a opens before the frame so the link encloses it.
                if (ShapeWriter2.hasHyperlink(drawingElement)) {
                    odfXmlWriter.writeOpenTag("draw:a");
                    odfXmlWriter.writeAttribute2("xlink:type", "simple");
                    odfXmlWriter.writeAttribute2("xlink:href", drawingElement.getLabel());
                    odfXmlWriter.writeOpenElement("office:target-frame-name", drawingElement.getDescription());
                }
                this.writeFrame(drawingElement, "draw:frame");
            }
            // The text box opens inside the element just written and stays open for the element's
            // children until exportShape ends it.
            if (ShapeWriter2.isFramedTextBox(drawingElement)) {
                OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
                odfXmlWriter.writeLabeled("draw:text-box");
                StyleDefaults attributeContainer = drawingElement.getAttributes();
                Object object2 = attributeContainer.getLocal(190);
                // min-height comes from the height only when local attribute 190 is true, 4132 is
                // present and the height is positive. A zero or negative height or width falls
                // back to zero-length minimums, so the two min-height writes never both happen.
                boolean bl3 = object2 != null && ((Boolean) object2).booleanValue() && attributeContainer.getLocal(4132) != null && FloatBits.unpackHighFloat(drawingElement.getBoundsInParent().getSizeBits()) > 0.0f;
                if (bl3) {
                    odfXmlWriter.writeAttribute("fo:min-height", this.context.formatLength(FloatBits.unpackHighFloat(drawingElement.getBoundsInParent().getSizeBits())));
                }
                if (FloatBits.unpackHighFloat(drawingElement.getBoundsInParent().getSizeBits()) <= 0.0f) {
                    odfXmlWriter.writeAttribute("fo:min-height", this.context.getZeroLength());
                }
                if (Float.intBitsToFloat((int) drawingElement.getBoundsInParent().getSizeBits()) <= 0.0f) {
                    odfXmlWriter.writeAttribute("fo:min-width", this.context.getZeroLength());
                }
            }
            DrawingShape drawingShape2 = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
            if (drawingShape2 != null) {
                DrawingShape drawingShape3 = drawingShape2;
                // Content: special shapes become embedded objects; empty-kind, text-flowing or
                // renderable shapes become draw:image.
                if (drawingShape2.isSpecial()) {
                    this.mediaWriter.writeObject(drawingShape3);
                } else if (drawingShape3.isEmptyKind() || drawingShape3.isTextFlowing() || drawingShape3.isRenderable()) {
                    this.imageWriter.addImage("draw:image", drawingShape3);
                }
            }
        }
        Object object3 = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
        // This runs in every mode once the element is not skipped. A custom shape whose form field
        // type is all caps and has non-empty font family text gets that text written as
        // paragraphs.
        if (object3 != null && ShapeWriter2.isCustomShape(drawingElement) && ((DrawingShape) object3).getFormFieldType().isAllCaps() && StringUtils.hasText(((DrawingShape) object3).getFormFieldType().getFontFamily())) {
            // each line of the text becomes its own paragraph owned by the shape
            for (String nextToken : Text2.splitOnChar(((DrawingShape) drawingElement).getFormFieldType().getFontFamily(), '\n')) {
                DocumentElement documentElement = new DocumentElement(this.context.getDocument());
                documentElement.setParent(drawingElement);
                documentElement.getTableHelper().addNode(new TextRun6(this.context.getDocument(), nextToken));
                // accept hands each paragraph to the document writer as soon as it is built, so
                // the lines are written in their order.
                documentElement.accept(this.context);
            }
        }
        return 0;
    }

    /**
     * The position is the root offset only when the shape is unrotated. A rotated shape writes 0,0
     * because the transform from writeCommonAttributes moves it into place. Width and height pass
     * through clampToPageWidth.
     */
    public final void writeRectangle(DrawingShape drawingShape, String string) throws Exception {
        OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
        odfXmlWriter.writeOpenTag(string);
        if (MathUtil.isZero(drawingShape.getSpanWeight())) {
            long l = drawingShape.transformOffsetToRoot(PointPacker.packFloats((float) drawingShape.getLeft(), (float) drawingShape.getTop2()));
            odfXmlWriter.writeAttribute2("svg:x", this.context.formatLength(Float.intBitsToFloat((int) l)));
            odfXmlWriter.writeAttribute2("svg:y", this.context.formatLength(PointPacker.unpackY(l)));
        } else {
            odfXmlWriter.writeAttribute2("svg:x", this.context.getZeroLength());
            odfXmlWriter.writeAttribute2("svg:y", this.context.getZeroLength());
        }
        odfXmlWriter.writeAttribute2("svg:width", this.context.formatLength(ShapeWriter2.clampToPageWidth(drawingShape, Float.intBitsToFloat((int) drawingShape.getBoundsInParent().getSizeBits()))));
        odfXmlWriter.writeAttribute2("svg:height", this.context.formatLength(ShapeWriter2.clampToPageWidth(drawingShape, FloatBits.unpackHighFloat(drawingShape.getBoundsInParent().getSizeBits()))));
        this.writeCommonAttributes(drawingShape);
    }

    /**
     * Both end points start at the root offset, and getCharCount picks the corner each end moves
     * to. With origin (10, 20) and size 100 by 50: 1 gives (110, 20) to (10, 70), 2 gives (10, 70)
     * to (110, 20), 3 gives (110, 70) to (10, 20), and any other value gives (10, 20) to (110,
     * 70).
     */
    public final void writeLine(DrawingShape drawingShape, String string) throws Exception {
        long l = drawingShape.transformOffsetToRoot(PointPacker.packFloats((float) drawingShape.getLeft(), (float) drawingShape.getTop2()));
        double x1 = Float.intBitsToFloat((int) l);
        double x2 = Float.intBitsToFloat((int) l);
        double y1 = PointPacker.unpackY(l);
        double y2 = PointPacker.unpackY(l);
        double width = ShapeWriter2.clampToPageWidth(drawingShape, Float.intBitsToFloat((int) drawingShape.getBoundsInParent().getSizeBits()));
        double height = ShapeWriter2.clampToPageWidth(drawingShape, FloatBits.unpackHighFloat(drawingShape.getBoundsInParent().getSizeBits()));
        switch (drawingShape.getCharCount()) {
            case 1: {
                x1 += width;
                y2 += height;
                break;
            }
            case 2: {
                x2 += width;
                y1 += height;
                break;
            }
            case 3: {
                x1 += width;
                y1 += height;
                break;
            }
            default: {
                x2 += width;
                y2 += height;
            }
        }
        OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
        odfXmlWriter.writeOpenTag(string);
        // draw:type comes from the shape's render mode via ShapeNames.pathKindName.
        odfXmlWriter.writeAttribute2("draw:type", ShapeNames.pathKindName(drawingShape.getRenderMode()));
        odfXmlWriter.writeAttribute2("svg:x1", this.context.formatLength(x1));
        odfXmlWriter.writeAttribute2("svg:y1", this.context.formatLength(y1));
        odfXmlWriter.writeAttribute2("svg:x2", this.context.formatLength(x2));
        odfXmlWriter.writeAttribute2("svg:y2", this.context.formatLength(y2));
        this.writeCommonAttributes(drawingShape);
    }

    /**
     * For a visible outline on an unrotated shape, the box grows by the line width d on every
     * side. With x 10, width 100 and d 2, svg:x is 8 and svg:width is 104, because formatLength
     * adds 2d. Rotated shapes use d 0 and a 0,0 position, leaving placement to the transform.
     */
    public final void writeFrame(DrawingElement drawingElement, String string) throws Exception {
        OdfXmlWriter odfXmlWriter = this.context.getXmlWriter();
        boolean bl = !MathUtil.isZero(drawingElement.getSpanWeight());
        double d = 0.0;
        DrawingShape drawingShape = ComponentLocator.asInstance(drawingElement, DrawingShape.class);
        if (drawingShape != null && drawingShape.isLineVisible() && !bl) {
            d = drawingShape.getLineWidth();
        }
        odfXmlWriter.writeOpenTag(string);
        if (!bl) {
            long l = drawingElement.transformOffsetToRoot(PointPacker.packFloats((float) drawingElement.getLeft(), (float) drawingElement.getTop2()));
            odfXmlWriter.writeAttribute2("svg:x", this.context.formatLength(Float.intBitsToFloat((int) l) - d));
            double d2 = PointPacker.unpackY(l) - d;
            // y is negated when local attribute 914 holds 3; hasKey is checked before the value is
            // unboxed as an Integer.
            boolean bl3 = drawingElement.getAttributes().hasKey(914) && (Integer) drawingElement.getAttributes().getLocal(914) == 3;
            if (bl3) {
                d2 = -d2;
            }
            odfXmlWriter.writeAttribute2("svg:y", this.context.formatLength(d2));
        } else {
            odfXmlWriter.writeAttribute2("svg:x", this.context.getZeroLength());
            odfXmlWriter.writeAttribute2("svg:y", this.context.getZeroLength());
        }
        long l = drawingElement.getBoundsInParent().getSizeBits();
        // Width and height are written only when positive; otherwise the attribute is left out.
        if (Float.intBitsToFloat((int) l) > 0.0f) {
            odfXmlWriter.writeAttribute2("svg:width", this.formatLength(d, Float.intBitsToFloat((int) l)));
        }
        if (FloatBits.unpackHighFloat(l) > 0.0f) {
            odfXmlWriter.writeAttribute2("svg:height", this.formatLength(d, FloatBits.unpackHighFloat(l)));
        }
        this.writeCommonAttributes(drawingElement);
    }

    /**
     * A zero size gives the document writer's zero length with no outline added; any other size
     * gets twice the line width added.
     */
    public final String formatLength(double d, double d2) {
        if (MathUtil.isZero(d2)) {
            return this.context.getZeroLength();
        }
        return this.context.formatLength(d2 + 2.0 * d);
    }

    /**
     * Only state 32 counts as a connector.
     */
    public static boolean isConnectorType(int n) {
        return n == 32;
    }
}
