/*
 * Prepares the drawing shapes of a document for saving: checks names and group nesting, rewrites
 * shape properties for the target save format, registers embedded objects and reports warnings.
 * validateShapes works over the shape ids in document.counters, and the process methods are called
 * for each node during a visit. Each one returns 0, or 1 when the node was removed or is skipped.
 * beginVisit must run before processShape and finishSection, because it sets visitor and
 * shapeCleaner. processShape pushes onto the visitor stack and endVisit, reached through
 * processTextBlock and processHeader, pops it. hasNestedGroup, set in processDrawingObject,
 * controls the warning at the end of validateShapes.
 */
package app.layout;
import app.core.ClassId;

import app.core.StringUtils;
import app.core.ArrayUtils;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.CompoundStorage;
import app.core.MathUtil;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Iterator;

public final class ShapeProcessor
{
    /**
     * Settings ids already seen in processDrawingObject, so a repeated id can be detected and
     * replaced.
     */
    public HashSet<ClassId> shapeIds = new HashSet<>();
    public boolean hasNestedGroup;
    /**
     * Bit mask; only bit 0x800 is read, in isOptionEnabled.
     */
    public int options;
    public ElementLayout document;
    public ExportHandler saveFormat;
    /**
     * Null until beginVisit sets it.
     */
    public BookmarkManager visitor;
    public ShapeIdAssigner layoutProcessor;
    /**
     * Null until beginVisit creates it, and replaced on each beginVisit.
     */
    public TextboxLinker shapeCleaner;
    public ImageCache effectHelper;
    public ElementWriter2 oleRegistry;

    public ShapeProcessor(ElementLayout document, int options, ExportHandler saveFormat, ElementWriter2 oleRegistry)
    {
        this.document = document;
        this.options = options;
        this.saveFormat = saveFormat;
        this.oleRegistry = oleRegistry;
        layoutProcessor = new ShapeIdAssigner(document);
        effectHelper = new ImageCache();
    }

    public final void validateShapes()
    {
        // The id assigner runs before the id set in document.counters is read.
        layoutProcessor.assignIds();

        HashMap<String, DrawingElement> namedShapes = new HashMap<String, DrawingElement>();

        for (Integer shapeId: document.counters)
        {
            DrawingElement shape = getShapeById(shapeId);
            if (StringUtils.hasText(shape.getName()))
            {
                // A repeated name sets document.expanded. The shape stored for that name is the
                // first one seen.
                if (namedShapes.containsKey(shape.getName()))
                    document.expanded = true;
                else
                    namedShapes.put(shape.getName(), shape);
            }

            // Only shapes that no other shape points to as parent, as tested by isTopLevelShape,
            // are fixed up.
            if (!isTopLevelShape(shape))
                continue;
            if (shape.getChildIterator().getCount() == 0)
                shape.addChildLast(new DocumentElement(document.context));

            // Walks up the parent chain until getShapeById finds no shape for the id. Each parent
            // with children is pruned toward this shape's last composite child.
            DrawingElement parentShape = getParentShape(shape);
            while (parentShape != null)
            {
                if (parentShape.getChildIterator().getCount() > 0)
                    pruneChildren(parentShape, findLastInGroup(shape));
                parentShape = getParentShape(parentShape);
            }
        }

        // The warning is added for format ids 10 and 11, and a different one for 31. Any other
        // format adds none.
        if (hasNestedGroup)
        {
            int version = document.settings.getFormatId();
            if (version == 10 || version == 11)
                addWarning(1, 4, "Textbox vertical alignment is compatible only with Word 2007.");
            else if (version == 31)
                addWarning(1, 4, Text2.format("Textbox vertical alignment is not supported in save format."));
        }
    }

    /**
     * Returns the last composite child, or null when there is none.
     */
    public static ParentNode findLastInGroup(ParentNode node)
    {
        Iterator iterator = node.getChildIterator().iterator();
        Node5 result = null;
        while (iterator.hasNext())
        {
            Node5 child = (Node5)iterator.next();
            if (child.isComposite())
                result = child;
        }
        return (ParentNode)result;
    }

    public static void pruneChildren(ParentNode root, ParentNode shapeGroup)
    {
        // The loop runs over an array taken before it starts, so removing children inside it does
        // not change what is visited. Composite children outside shapeGroup are emptied
        // recursively and then detached. Children inside it are appended to shapeGroup.
        for (Node5 child: root.getChildIterator().toArray2())
        {
            if (child.isComposite() && !child.isDescendantOf(shapeGroup))
            {
                pruneChildren((ParentNode)child, shapeGroup);
                child.removeFromParent();
            }
            else if (child.isDescendantOf(shapeGroup))
                shapeGroup.appendChild(child);
        }
    }

    public final ItemVisitor getWriterContext()
    {
        return document.context.getFontSettings();
    }

    public final int processTextBlock(GroupShape block)
    {
        // Kind 0 closes the node, popping the stack pushed by processShape. Otherwise the node is
        // kept if it has a next node, or removed with result 1.
        if (block.getKind() == 0)
            return endVisit();

        if (block.hasNextNode())
            return 0;
        block.removeFromParent();
        return 1;
    }

    public final int processHeader(DrawingShape shape)
    {
        if (shape.getKind() == 0)
            return endVisit();

        return 0;
    }

    public final void finishSection(Document3 fileLink) throws Exception
    {
        // Needs beginVisit first, because shapeCleaner is created there.
        saveFormat.visitSection(fileLink.getRelationships());
        shapeCleaner.fixLinks();
    }

    public final int processShape(DrawingElement tree, boolean flag) throws Exception
    {
        // Pushed here and popped by endVisit, so calls must pair up.
        visitor.pushStack(tree);
        tree.applyAnimationOffsets();

        if (tree.isRootLike())
        {
            // Only top-level sizes go through UnitConverter2.toEmu. A size that MathUtil.isInvalid
            // rejects leaves the box value as it was.
            double width = tree.isTopLevel() ? UnitConverter2.toEmu(tree.getWidth()) : tree.getWidth();
            double height = tree.isTopLevel() ? UnitConverter2.toEmu(tree.getHeight()) : tree.getHeight();
            PositionedBox attrs = tree.getContainer().getOrCreateBox();
            if (!MathUtil.isInvalid(width))
                attrs.setWidth(width);
            if (!MathUtil.isInvalid(height))
                attrs.setHeight(height);
        }

        ShapeElement container = tree.getContainer();
        // Only container kinds 6 and 13 are cast to ShapeNode5. The text size of the first child
        // of the title's first paragraph follows the document's default run size (half points to sz).
        if (container.getKind() == 6 || container.getKind() == 13)
        {
            StyleProperties entry = ((ShapeNode5) container).getOwner().getTitle();
            if (entry != null && entry.getFont() != null && entry.getFont().getFieldRef() != null && entry.getFont().getFieldRef().getItems().size() > 0)
            {
                Paragraph p = entry.getFont().getFieldRef().getItems().get(0);
                if (p.getChildren().size() > 0)
                    ((TextContainer)p.getChildren().get(0)).getProperties().setWidthPercent(new HundredthsValue(tree.getDocument2().getStyleAccess().getParagraphDefaults().getHeight() * 50));
            }
        }

        shapeCleaner.addShape(tree);
        // Nested shapes stop after being handed to shapeCleaner.
        if (!tree.isTopLevel())
            return 0;

        saveFormat.visitParagraph(tree);
        if (tree.getParent() != null)
            document.addElement(tree, flag);

        // The warning applies only to kind 0 shapes in a list-type document at compatibility level
        // above 14, placed inside a field start and not auto-fit.
        if (document.isListType() && document.context.getLayoutOptions().getCompatibilityLevel() > 14 && tree.getKind() == 0)
        {
            boolean inField;
            if (tree.getParent() != null)
            {
                DocumentElement document2 = ComponentLocator.locate(tree.getNonTransparentParent(), DocumentElement.class);

                inField = document2 != null && document2.isInFieldStart();
            }
            else
                inField = false;

            if (inField && !tree.isAutoFit())
                addWarning(268435456, 17, "Value of the IsLayoutInCell property has no effect for DML shapes if a document is optimized for the version 2013 or higher.");
        }
        return 0;
    }

    public final int processChild(GroupShape shape, int depth, boolean flag) throws Exception
    {
        // Kind 0 goes to processShape. Skipped parentless nodes return 1. Nodes with a next node
        // are processed. The rest are removed and return 1.
        if (shape.getKind() == 0)
            return processShape((DrawingElement)shape, flag);
        if (saveFormat.shouldSkip(shape, flag) && shape.getParent() == null)
            return 1;
        if (shape.hasNextNode())
        {
            processShapeContent((DrawingElement)shape, depth, flag);
            return 0;
        }
        shape.removeFromParent();
        return 1;
    }

    public final void processShapeContent(DrawingElement tree, int depth, boolean flag) throws Exception
    {
        // At depths 3 to 5 the layout kind is forced to 0.
        if ((depth == 3 || depth == 4 || depth == 5) && tree.getLayoutKind() != 0)
            tree.setLayoutKind(0);

        tree.applyAnimationOffsets();

        // Nodes in state 100 or of node type 17 keep their values. All others are reset.
        if (tree.getState() != 100 && tree.getNodeType() != 17)
            tree.resetToDefaults();

        layoutProcessor.register(tree, flag);
        document.addElement(tree, flag);
        effectHelper.cacheAll(tree);
        if (tree.isSpecial())
        {
            DrawingShape shape = (DrawingShape)tree;
            // The ProgId is compared with the literal name; with image data present, the shape
            // goes to oleRegistry except for format ids 60 and 61.
            if ("opendocument.ChartDocument.1".equals(shape.getTextModel().getName()) && shape.getTextBody().hasImageData() && document.settings.getFormatId() != 60 && document.settings.getFormatId() != 61)
                oleRegistry.write(shape);

            if (document.settings.isOleEnabled() && shape.isRotatedRight() && shape.getTextModel().getShapeNode() != null)
            {
                CompoundStorage cache = shape.getTextModel().getShapeNode().getContainer();
                OcxNameRecord linkInfo = OcxNameRecord.read(cache);
                // The name record is rewritten holding only its name, and only when one could be
                // read.
                if (linkInfo != null)
                    new OcxNameRecord(linkInfo.getName()).writeTo(cache);
            }

            ElementLayout current = document;
            // Embedded storage is registered only for table-type documents and format ids 30 and
            // 31.
            boolean supportsSubDocuments = current.isTableType() || current.settings.getFormatId() == 31 || current.settings.getFormatId() == 30;
            if (supportsSubDocuments)
            {
                ClassId guid = new ClassId(OfficeFormat.getClsid(shape.getTextModel().getName()));
                if (ClassId.matches(guid, ClassId.EMPTY))
                    addWarning(16777216, 4, Text2.format("Unknown ProgId value '{0}'. This might cause inaccessible OLE embedding.", shape.getTextModel().getName()));


                CompoundStorage cache = null;
                TextField2 ole1 = ComponentLocator.locate(shape.getTextModel().getShape(), TextField2.class);
                if (ole1 != null)
                {
                    // Shapes with a text link keep no storage and get a warning, so nothing is
                    // registered for them.
                    if (!shape.hasTextLink())
                        cache = OleStorageHelper.openPackage(shape.getTextModel().getName(), ole1, shape.getTextModel().isBehindText());
                    else
                        addWarning(1, 10, "OOXML control is not supported in DOC and will be converted to image.");
                }
                else
                {
                    OleEmbedding ole2 = ComponentLocator.locate(shape.getTextModel().getShape(), OleEmbedding.class);
                    if (ole2 != null)
                    {
                        cache = ole2.getContainer();
                        // An embedding without a class id takes the one derived from the ProgId.
                        if (ClassId.matches(cache.getEncoding(), ClassId.EMPTY))
                            cache.setEncoding(guid);
                    }
                }

                if (cache != null)
                {
                    // Storage is keyed by the embedded shape's index. Layout type 1 is also added
                    // to pendingCount, 3 sets document.sorted, 2 adds nothing more, and any other
                    // value throws.
                    document.headerRows.addEntry(shape.getTextModel().getShape().getIndex(), cache);
                    int oleType = shape.getLayoutType();
                    switch (oleType)
                    {
                        case 1:
                        {
                            document.pendingCount.addEntry(shape.getTextModel().getShape().getIndex(), cache);
                            break;
                        }
                        case 2:
                            break;

                        case 3:
                            document.sorted = true;
                            break;

                        default:
                            throw new IllegalStateException("Unexpected OLE object type.");
                    }

                }
            }
        }

        // State 100 shapes get an empty path array when none is set locally.
        if (tree.getState() == 100 && tree.getAttributes().getLocal(326) == null)
            tree.getAttributes().setLocal(326, new PathCommand[0]);

        // Both colour properties are reset only when the 0x800 option bit is set.
        if ((isOptionEnabled()))
        {
            clearPropertyIfMatch(tree.getAttributes(), 385);
            clearPropertyIfMatch(tree.getAttributes(), 448);
        }

        processImageProperties(tree);
        if (tree.getState() == 100)
        {
            // For state 100, text bounds are filled in only when none are set, the containing
            // document's format version is flagged and the format is not legacy.
            CodeTables[] arr = (CodeTables[])tree.get(343);
            Document2 doc = ComponentLocator.locate(tree.getDocument2(), Document2.class);
            if (arr == null && doc != null && CharsetMapping.isFlagged(doc.getFormatVersion()) && !isLegacyFormat())
                tree.set(343, ((DrawingShape)tree).getTextBounds());
        }

        if (tree.getState() == 20)
        {
            double[] coords = CssUtil.computeLineCoords(tree, 0, 0, tree.getPaddingLeft(), tree.getPaddingRight());
            // The four values are two coordinate pairs, start and end, stored as two points. An
            // empty result leaves the property as it was.
            if (coords.length != 0)
                tree.set(325, new Point[] { new Point(MathUtil.toCoordinate(coords[0]), MathUtil.toCoordinate(coords[1])), new Point(MathUtil.toCoordinate(coords[2]), MathUtil.toCoordinate(coords[3])) });
        }
        if (tree.getKind() != 0 && tree.isTopLevel() && (isLegacyFormat() || isOptionEnabled()) && 1 == (Integer)tree.get(913) && !MathUtil.isInvalid(tree.getTop2()))
            tree.set(4130, 0.0);
    }

    public final void processImageProperties(DrawingElement ownerGroup) throws Exception
    {
        // Only node type 18 is handled. Properties 4110 and 4111 are normalized only when they
        // hold bytes.
        if (ownerGroup.getNodeType() != 18)
            return;
        DrawingShape man = (DrawingShape)ownerGroup;
        int[] propIds = { 4110, 4111};
        for (int i = 0; i < propIds.length; i++)
        {
            int propId = propIds[i];
            byte[] data = (byte[])ownerGroup.getRawValue(propId);
            if (data != null)
                ownerGroup.set(propId, ImageDecoder.normalizeBytes(data));
        }

        if (man.isTextFlowing())
        {
            byte[] imgData = ImageDecoder.normalizeBytes(man.getTextBody().getBytes());
            man.getTextBody().setBytes(imgData);

            // With the option bit set, hidden flowing shapes not in state 1 get their normalized
            // image moved into the fill.
            if (isOptionEnabled() && !man.isVisible() && man.getState() != 1)
                applyOleData(man, imgData);
        }
    }

    public final boolean isLegacyFormat()
    {
        return document.isBlockType() || document.settings.getFormatId() == 31;
    }

    public static void applyOleData(DrawingShape shape, byte[] bytes) throws Exception
    {
        // The bytes go into the fill before the text body is cleared, so a caller can pass the
        // body's own array, as processDrawingObject does.
        shape.getFillFormat().setRawData(bytes);
        shape.getFillFormat().setMode(3);
        shape.setFillVisible(true);
        shape.getTextBody().setBytes(null);
    }

    public final int processDrawingObject(DrawingShape element, int layoutCode, boolean flag) throws Exception
    {
        if (element.isRotatedRight())
        {
            NamedIndex2 link = (NamedIndex2)element.getAttributes().getProperty(4112);
            OleEmbedding ole = ComponentLocator.locate(link, OleEmbedding.class);
            if (ole != null)
            {
                CheckboxInputElement checkbox = ComponentLocator.locate(EmbeddedObjectFactory.createEmbedded(((OleEmbedding)link).getContainer()), CheckboxInputElement.class);
                if (checkbox != null)
                {
                    // A checkbox found in the embedded object replaces the shape image with the
                    // checked or unchecked icon and a fixed 20.25 by 18 size.
                    byte[] data = OleStorageHelper.getIcons().get(checkbox.isChecked() ? "RadioChecked" : "RadioUnchecked");
                    element.getTextBody().setBytes(data);
                    element.setWidthScaled(20.25);
                    element.setHeightScaled(18);
                }
            }
        }

        // State 202 shapes with image data but no fill data take their image as fill.
        if (element.getState() == 202 && element.getTextBody().hasImageData() && element.getFillFormat().getRawData() == null)
            applyOleData(element, element.getTextBody().getBytes());

        DocumentSettings source = element.getShadow();
        if (source != null)
        {
            // A repeated id is replaced with a new one, and a warning reports both in uppercase
            // form "B".
            if (shapeIds.contains(source.getSettings()))
            {
                ClassId prevId = source.getSettings();
                source.setProductId(ClassId.newId());
                Warnings.reportFormatted(getWriterContext(), 268435456, 4, "The value {0} of SignatureLine.Id is not unique and was replaced with {1}.",  prevId.format("B").toUpperCase(), source.getSettings().format("B").toUpperCase());
            }
            else
                shapeIds.add(source.getSettings());

            if (!source.hasStore())
                source.persist();
        }

        if (element.getIndentValue() == element.getTextRotation())
            element.remove(138);

        if (element.getKind() == 0)
            return processShape((DrawingElement)element, flag);

        // Equations are inserted for list-type documents that have outer items, or for format id
        // 60. Otherwise, for table types, bytes not ending in zero are copied one longer, so
        // ArrayUtils.copyOf pads a 0; ten bytes become eleven.
        if (document.isListType() && document.countOuter() > 0 || document.settings.getFormatId() == 60)
            EquationImporter.insertEquation(element, getWriterContext());
        else
        {
            byte[] equationBytes = EquationImporter.getEquationXmlBytes(element);
            if (document.isTableType() && equationBytes != null && equationBytes.length != 0 && ((equationBytes[equationBytes.length - 1] != 0)))
                element.getAttributes().setAt(780, ArrayUtils.copyOf(equationBytes, equationBytes.length + 1));
        }

        // Parentless elements return 1 before any content processing.
        if (element.getParent() == null)
            return 1;
        if (saveFormat.shouldSkip(element, flag) && element.getParent() == null)
            return 1;
        Node5 last = element.getLastElement();
        // A DocumentElement is appended when the last child is of a node type other than 8 or 28.
        // Nothing is added when there are no children.
        if (last != null && last.getNodeType() != 8 && last.getNodeType() != 28)
            element.appendChild(new DocumentElement(element.getDocument2()));

        processShapeContent((DrawingElement)element, layoutCode, flag);
        // Once set, hasNestedGroup stays true and this check is skipped.
        if (element.isRootLike() && !hasNestedGroup)
        {
            DrawingShape group = ComponentLocator.locate(element, DrawingShape.class);

            hasNestedGroup |= group != null && group.getGeometry().getPathCount() != 0;
        }

        return 0;
    }

    public static void clearPropertyIfMatch(StyleDefaults effectProps, int propId)
    {
        // Only a stored colour equal to this fixed ARGB value is replaced with Color2.EMPTY.
        // Absent keys are left as they are.
        final Color2 c = Color2.fromArgb(0xEF, 0x11, 0x00, 0x00);
        if (effectProps.hasKey(propId))
        {
            Color2 color = (Color2)effectProps.getProperty(propId);
            if (Color2.sameColor(color, c))
                effectProps.setLocal(propId, Color2.EMPTY);
        }
    }

    public final void addWarning(int eventType, int severity, String message)
    {
        // Warnings are dropped when there is no writer context.
        if (getWriterContext() != null)
            getWriterContext().visitItem(new WarningInfo(eventType, severity, message));
    }

    public final void beginVisit(Document3 fileLink, BookmarkManager visitor) throws Exception
    {
        this.visitor = visitor;
        shapeCleaner = new TextboxLinker();

        DrawingShape man = fileLink.getBackgroundShape();
        if (man != null)
        {
            DrawingShape shape = saveFormat.transform(fileLink, man);
            // The background shape is given flag value 1025, fill on, and line width, line
            // visibility and line spacing off.
            shape.setLocalFlags(1025);

            if (shape.getKind() == 0 && ((ContentSource2)shape.getContainer()).getSpacing() != null)
                ((ContentSource2)shape.getContainer()).getSpacing().setStyle(shape);

            shape.setFillVisible(true);
            shape.setLineWidth(0);
            shape.setLineVisible(false);
            shape.setLineSpacing(0);
        }
    }

    public final int endVisit()
    {
        visitor.popStack();
        return 0;
    }

    public final boolean isOptionEnabled()
    {
        // True exactly when bit 0x800 (2048) is set; options 0x801 gives true, 0x001 false.
        return (options & 0x800) == 2048;
    }

    public final boolean isTopLevelShape(DrawingElement shape)
    {
        // Scans every id, so validateShapes costs quadratic time in the shape count. False when
        // any shape's getTextRotation equals this shape's getIndentValue.
        for (Integer counter: document.counters)
        {
            DrawingElement candidate = getShapeById(counter);
            if (candidate.getTextRotation() == shape.getIndentValue())
                return false;
        }
        return true;
    }

    public final DrawingElement getParentShape(DrawingElement shape)
    {
        return getShapeById(shape.getTextRotation());
    }

    public final DrawingElement getShapeById(int id)
    {
        // getParentShape, and the loop in validateShapes that uses it, depend on a null result to
        // stop at the top.
        return document.frames.peek(id);
    }
}
