/*
 * Builds a document node tree from a stream of visitor callbacks by keeping one insertion point,
 * `current`: opening calls attach a container and descend into it (appendNode), and closing calls
 * check the node type of `current` and climb back to its parent (popCurrent), throwing
 * IllegalStateException when the types disagree. Nodes that `current` cannot hold are queued in
 * `pendingNodes` and flushed into the nearest paragraph on the next descend or climb. Field
 * markers are tracked on `fieldStack`: writeCommentRef pushes a start, writeObject pushes a
 * separator, and writeRunWithFlags pops both and assembles the field. setKeepNext runs the
 * finishing passes: it rewrites hyperlink results, translates localized field codes for older
 * versions and regroups content under recorded commands. Warnings go to the handler in the parse
 * settings through writeFontTable.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.DictionaryUtil;
import app.core.FontLookup;
import app.core.ListUtils;
import app.core.PathUtils;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DocBuilder implements RtfVisitor {

    /**
     * Root of the tree and owner passed to every node created here; `current` starts here.
     */
    public Document3 document;
    /**
     * Shape remembered by writeShape when it is special; writeRunWithFlags prefers it when parsing
     * a field code, and writeSectionBreak clears it.
     */
    public DrawingShape pendingStory;
    /**
     * Parent to return to when writeSectionBreak closes a shape; it holds a single level, so a
     * second writeShape before the break replaces it.
     */
    public ParentNode savedParent;
    /**
     * When hasDepth() is true, the table fix-ups, paragraph shape mapping and style defaults are
     * all skipped; getHandlerB() receives warnings.
     */
    public ParseSettings options;
    public ListWriter listHelper;
    /**
     * Insertion point: appendNode moves it down to the new child, popCurrent moves it up to the
     * parent.
     */
    public ParentNode current;
    /**
     * Nodes that `current` could not contain when added; flushPending2 moves them into a paragraph
     * later.
     */
    public ArrayList<Node5> pendingNodes;
    /**
     * Low byte of the language id given to the constructor; selects the fieldMap entry, and the
     * value 9 turns translation off.
     */
    public int fieldKey;
    /**
     * Compared against fixed thresholds: below 217 enables field-code translation, below 268 maps
     * shape values onto styles, exactly 193 changes drawing attributes in aligned tables.
     */
    public int wordVersion;
    /**
     * Holds open field start markers (DataRecord2, type 22) and separators (HandleNode, type 23);
     * the top entry drives getDepth and isFieldOn.
     */
    public ReverseStack<Node5> fieldStack;
    /**
     * Start marker to the text requested for it; setKeepNext writes that text into the field
     * result when it differs.
     */
    public HashMap<DataRecord2, String> hyperlinks;
    /**
     * Parallel to listStyles: entry i is the node that was current when command i was recorded, so
     * both lists must stay the same length and order.
     */
    public ArrayList<ParentNode> listContainer;
    public ArrayList<Command> listStyles;
    // Localized field code names per primary language id, mapped to their English names.
    public static HashMap<Integer, String[]> fieldMap;

    static {
        // Each entry is a "localized;English" pair that translateFieldCodes splits on the
        // semicolon and applies in array order; keys are compared with the masked fieldKey.
        DocBuilder.fieldMap = new HashMap<Integer, String[]>();
        DictionaryUtil.addUnique(DocBuilder.fieldMap, 7, new String[] { "SERIENDRUCKFELD;MERGEFIELD", "FORMATVERBINDEN;MERGEFORMAT", "FORMULARKONTROLLFELD;FORMCHECKBOX", "WENN;IF" });
        DictionaryUtil.addUnique(DocBuilder.fieldMap, 12, new String[] { "CHAMPFUSION;MERGEFIELD", "FUSIONFORMAT;MERGEFORMAT", "LIENHYPERTEXTE;HYPERLINK" });
        DictionaryUtil.addUnique(DocBuilder.fieldMap, 10, new String[] { "P\u00c1GINA;PAGE", "N\u00daMPAGES;NUMPAGES", "COMFORMATO;MERGEFORMAT", "FORMTEXTO;FORMTEXT" });
    }

    /**
     * Initializes the collections before storing arguments, so every callback can rely on non-null
     * state; `current` starts at the root so the first appendNode attaches to the document.
     */
    public DocBuilder(final Document3 document, final int wordVersion, int fieldKey, final ParseSettings options) {
        this.pendingNodes = new ArrayList<Node5>();
        this.fieldStack = new ReverseStack<Node5>();
        this.hyperlinks = new HashMap<DataRecord2, String>();
        this.listContainer = new ArrayList<ParentNode>();
        this.listStyles = new ArrayList<Command>();
        this.document = document;
        this.wordVersion = wordVersion;
        // Keeps only the low 8 bits, so a value such as 0x0407 becomes 7 and matches the first
        // fieldMap key.
        fieldKey &= 0xFF;
        this.fieldKey = fieldKey;
        this.current = document;
        this.options = options;
        this.listHelper = new ListWriter(document);
    }

    /**
     * Drops straight back to the root instead of popping level by level, so pendingNodes is not
     * flushed here; only the trailing paragraph of the node being left is merged first.
     */
    @Override
    public final void endBlock() {
        mergeParagraphRuns(this.current);
        this.current = this.document;
    }

    @Override
    public final void setKeepNext(final boolean dirty) throws Exception {
        this.document.setDirty(dirty);
        // Hyperlink pass: each stored start marker is looked up in the node map to find the field
        // built from it; markers that produced no field are skipped.
        if (this.hyperlinks.size() != 0) {
            final Map nodeMap = AbstractNodeScanner.mapNodes(this.document);
            boolean showMessage = false;
            for (final Map.Entry<DataRecord2, String> entry : this.hyperlinks.entrySet()) {
                final DataRecord2 key = entry.getKey();
                final ContentNode2 field = (ContentNode2)CacheUtil.get(nodeMap, key);
                if (field == null) {
                    continue;
                }
                // Only fields whose start marker has level 88 are rewritten.
                if (key.getLevel() != 88) {
                    continue;
                }
                final String value = entry.getValue();
                final MathTextRun resultRun = field.getResultPart().getArgumentAt(0);
                if (resultRun == null) {
                    continue;
                }
                final String plainText = resultRun.toPlainText();
                // Both texts are normalized the same way (slashes to backslashes, percent
                // decoding, lower-casing), so "Doc/A" and "doc\a" count as equal and leave the
                // result untouched.
                final String decodePercent = PathUtils.decodePercent(Text2.replaceChar(plainText, '/', '\\')).toLowerCase();
                final String decodePercent2 = PathUtils.decodePercent(Text2.replaceChar(value, '/', '\\')).toLowerCase();
                if (Text2.equalsNullSafe(decodePercent, decodePercent2)) {
                    continue;
                }
                // The stored text replaces argument 0 of the result part; one warning is issued
                // after the loop if any link changed.
                field.getResultPart().setArgument(0, value);
                showMessage = true;
            }
            if (showMessage) {
                this.writeFontTable(16777216, Text2.format("Hyperlinks were updated."));
            }
        }
        // Translation pass, limited to versions below 217 and a language with a fieldMap entry;
        // key 9 is excluded even if an entry existed.
        if (this.wordVersion < 217 && this.fieldKey != 9) {
            final String[] array = CacheUtil.get(DocBuilder.fieldMap, this.fieldKey);
            if (array != null) {
                final ArrayList<ContentNode2> all = AbstractNodeScanner.collectAll(this.document);
                boolean showMessage2 = false;
                for (int i = 0; i < all.size(); ++i) {
                    // Per field, consecutive type-21 runs are concatenated; the first run is kept
                    // and later ones collected. As soon as the joined text changes under
                    // translation, the first run gets the translated text, the others are removed
                    // and accumulation restarts. Example with key 7: runs "SERIEN" and "DRUCKFELD
                    // Name" give "SERIEN" (unchanged), then "SERIENDRUCKFELD Name" becomes
                    // "MERGEFIELD Name" in the first run and the second run is removed.
                    final ArrayList<TextRun6> list = new ArrayList<TextRun6>();
                    final NodeRange3 range = all.get(i).getRange(0);
                    TextRun6 theRun = null;
                    String s = "";
                    for (final Node5 item : range) {
                        // Nodes of other types are skipped without resetting the accumulated text,
                        // so a code split around them is still joined.
                        if (item.getNodeType() != 21) {
                            continue;
                        }
                        if (theRun == null) {
                            theRun = (TextRun6)item;
                        }
                        else {
                            ListUtils.addAndGetIndex(list, (TextRun6)item);
                        }
                        s = Text2.concatNullSafe(s, item.getText());
                        final String translateFieldCodes = translateFieldCodes(s, array);
                        if (Text2.equalsNullSafe(translateFieldCodes, s)) {
                            continue;
                        }
                        theRun.setText(translateFieldCodes);
                        for (final TextRun6 run : list) {
                            run.removeFromParent();
                        }
                        list.clear();
                        theRun = null;
                        s = "";
                        showMessage2 = true;
                    }
                }
                if (showMessage2) {
                    this.writeFontTable(16777216, Text2.format("Field codes were translated."));
                }
            }
        }
        // The regrouping into commands runs only when the root has node type 29.
        if (this.document.getNodeType() == 29) {
            this.rebuildLists();
        }
    }

    @Override
    public final void startTable() {
        // Closes a node of type 7; any other current node means the open and close callbacks
        // arrived out of order.
        if (this.current.getNodeType() != 7) {
            throw new IllegalStateException("End of cell is out of sync.");
        }
        this.popCurrent();
    }

    @Override
    public final int getDepth() {
        // The top entry is cast to AbstractElement; with no open field the depth is 0.
        if (this.fieldStack.size() > 0) {
            return ((AbstractElement)this.fieldStack.peek()).getLevel();
        }
        return 0;
    }

    @Override
    public final void setIndent(final int n) {
        // Goes through addNode, so it may be queued if the current node cannot hold it.
        this.addNode(new TextSpacing(this.document, n));
    }

    @Override
    public final void endSection() {
        // Unwinds to the nearest type-4 node, then climbs one more level past it.
        this.endUntil(4);
        this.popCurrent();
    }

    @Override
    public final void writeField(final String s, final TextProperties2 callback) {
        // Added directly, without the canContain check that addNode applies.
        this.current.addChildLast(new TextRun6(this.document, s, callback));
    }

    @Override
    public final void endParagraph() {
        this.appendNode(new ContentNode4(this.document, null));
    }

    @Override
    public final void writeChar(char c, final TextProperties2 callback) {
        boolean b = false;
        // A NUL character stands for page fields: the factory's nodes are appended in order
        // instead of a CharRun.
        if (c == '\0') {
            final Node5[] pageFields = FieldHandlerFactory.createPageFields(this.document, callback);
            for (int n = 0; n < pageFields.length; ++n) {
                this.current.addChildLast(pageFields[n]);
            }
            b = true;
        }
        if (!b) {
            this.current.addChildLast(new CharRun(this.document, c, callback));
        }
    }

    @Override
    public final void endRow() {
        // Unwinds to type 3 and then leaves it.
        this.endUntil(3);
        this.popCurrent();
    }

    @Override
    public final void startRow() {
        // The new node becomes current, so later cells are appended inside it.
        this.appendNode(new ShapeNode6(this.document, null));
    }

    @Override
    public final void endCell() {
        // Opens a cell container; the matching close checks for node type 7.
        this.appendNode(new SimpleNode(this.document));
    }

    @Override
    public final void writeObject(final TextProperties2 callback, final OleEmbedding oleEmbedding) {
        // The separator is built before the check; when no start marker is on top of the stack it
        // is discarded with a warning and never pushed.
        final HandleNode handleNode = new HandleNode(this.document, callback, 0, oleEmbedding);
        if (!this.isFieldOn(22)) {
            this.writeFontTable(16777216, "Invalid field separator without field start occurred.");
            return;
        }
        this.current.addChildLast(handleNode);
        // Pushed above its start marker so writeRunWithFlags can pop the separator first.
        this.fieldStack.push(handleNode);
    }

    @Override
    public final void writeBookmark(final String s, final int n) {
        // Bookmarks with this name produce no node at all.
        if ("_PictureBullets".equals(s)) {
            return;
        }
        this.addNode(new NamedElement(this.document, s, n));
    }

    @Override
    public final void endFootnote() {
        // Requires a type-5 node, which is then treated as a Row.
        if (this.current.getNodeType() != 5) {
            throw new IllegalStateException("End of table is out of sync.");
        }
        final Row baseTableModel = (Row)this.current;
        // Fix-ups run in a fixed order: borders filled, rows aligned if the first row has key
        // 5102, spacing reset if the first row lacks key 4005, widths adjusted for non-nested
        // tables with varying widths.
        if (!this.options.hasDepth()) {
            fillTableBorders(baseTableModel);
            boolean b = false;
            if (baseTableModel.getRows().getCount() != 0) {
                b = baseTableModel.getRows().getNodeAt(0).getProperties().hasKey(5102);
            }
            if (b) {
                this.alignRowOffsets(baseTableModel);
            }
            if (baseTableModel.getFirstRow() != null && !baseTableModel.getFirstRow().getProperties().hasKey(4005)) {
                resetCellSpacing(baseTableModel);
            }
            if (!baseTableModel.isNested() && hasVaryingCellWidths(baseTableModel)) {
                adjustCellWidths(baseTableModel);
            }
        }
        this.popCurrent();
    }

    @Override
    public final void writeBinary(final byte[] data) {
        // Binary data goes to the DataRecord2 located from the top of the field stack; when none
        // is found the data is dropped.
        final DataRecord2 dataRecord2 = ComponentLocator.find(this.fieldStack.peek(), DataRecord2.class);
        if (dataRecord2 != null) {
            dataRecord2.setData(data);
        }
    }

    @Override
    public final void writeShape(final DrawingShape shape) {
        // The shape becomes the insertion point without being added as a child of `current`;
        // writeSectionBreak restores the saved parent.
        this.savedParent = this.current;
        this.current = shape;
        if (shape.isSpecial()) {
            this.pendingStory = shape;
        }
    }

    @Override
    public final void writeDrawingElement(final DrawingElement drawingElement) {
        // Elements flagged isSpecialMinus1 or not visible go into the content; every other element
        // is registered as a picture bullet on the relationships and left out of the tree.
        if (drawingElement.isSpecialMinus1() || !drawingElement.isVisible()) {
            this.current.addChildLast(drawingElement);
            return;
        }
        this.document.getRelationships().addPictureBullet((DrawingShape)drawingElement);
    }

    /**
     * Climbs until `current` has type n, removing partial structures on the way. Example: a type-7
     * node inside a type-6 row inside a type-5 table below the target: case 7 climbs twice and
     * removes the row with a warning, then case 5 climbs again and removes the table if it has no
     * rows left.
     */
    public final void endUntil(final int n) {
        // The trailing paragraph is merged only when already at the target and the target is type
        // 4 or 18.
        if (this.current.getNodeType() == n && (n == 4 || n == 18)) {
            mergeParagraphRuns(this.current);
        }
        while (this.current.getNodeType() != n) {
            switch (this.current.getNodeType()) {
                case 7: {
                    this.popCurrent();
                    // Assumes the parent of a type-7 node is a ShapeNode6.
                    final ShapeNode6 shapeNode6 = (ShapeNode6)this.current;
                    this.popCurrent();
                    this.writeFontTable(16777216, "EndStory occurred in a cell, row will be deleted.");
                    shapeNode6.removeFromParent();
                    break;
                }
                case 6: {
                    final ShapeNode6 shapeNode7 = (ShapeNode6)this.current;
                    this.popCurrent();
                    this.writeFontTable(16777216, "EndStory occurred in row, row will be deleted.");
                    shapeNode7.removeFromParent();
                    break;
                }
                case 5: {
                    final Row baseTableModel = (Row)this.current;
                    this.popCurrent();
                    if (baseTableModel.getRows().getCount() != 0) {
                        break;
                    }
                    baseTableModel.removeFromParent();
                    break;
                }
                default: {
                    // Any other node type between `current` and the target cannot be closed here.
                    throw new IllegalStateException("End of story is out of sync.");
                }
            }
        }
    }

    public final boolean isFieldOn(final int n) {
        // False on an empty stack, so callers can test before peek.
        return this.fieldStack.size() != 0 && this.fieldStack.peek().getNodeType() == n;
    }

    /**
     * Finds the row with the smallest key-5102 value, keeping the first on ties since only a
     * strictly smaller value replaces it. The first loop unboxes key 5102 for every row, so each
     * row is expected to carry it. Example: values 300, 100, 200 pick the second row; the other
     * rows then get offsets 200 and 100.
     */
    public final void alignRowOffsets(final Row baseTableModel) {
        ShapeNode6 item = baseTableModel.getRows().getNodeAt(0);
        int intValueOrZero = ((Integer)item.getProperties().getRaw(5102)).intValue();
        for (final ShapeNode6 shapeNode6 : baseTableModel.getRows()) {
            final int intValueOrZero2 = ((Integer)shapeNode6.getProperties().getRaw(5102)).intValue();
            if (intValueOrZero2 >= intValueOrZero) {
                continue;
            }
            item = shapeNode6;
            intValueOrZero = intValueOrZero2;
        }
        final ContentNode4 contentNode4 = item.getFirstChild5();
        int valueWidth = 0;
        // Base width is the first cell's first indent when that cell has key 3090, otherwise the
        // row's priority; n adds the minimum 5102 value to it.
        if (contentNode4 != null && contentNode4.getProperties().hasKey(3090)) {
            valueWidth = contentNode4.getProperties().getFirstIndent();
        }
        else {
            valueWidth = item.getProperties().getPriority();
        }
        final int n = valueWidth + ((Integer)item.getProperties().getRaw(5102)).intValue();
        for (final ShapeNode6 shapeNode7 : baseTableModel.getRows()) {
            final CellProperties properties = shapeNode7.getProperties();
            final int n2 = (int)properties.getLocal(5102) - intValueOrZero;
            if (n2 != 0) {
                properties.setOffsetX(n2);
            }
            // Rows with key 4340 keep their offset, and n of 0 sets nothing.
            if (properties.hasKey(4340) || n == 0) {
                continue;
            }
            properties.setOffset(n);
        }
        // For this version every DrawingShape anywhere below the table (deep iteration over type
        // 18) gets attribute 944 set to false.
        if (this.wordVersion == 193) {
            for (final DrawingShape drawingShape : (NodeCollection<DrawingShape>) baseTableModel.createIterator(18, true)) {
                drawingShape.getAttributes().setLocal(944, (Object)false);
            }
        }
    }

    @Override
    public final void setFontSize(final int n) {
        // Appended and made current.
        this.appendNode(new ShapeStyleNode(this.document, n));
    }

    @Override
    public final void writeFontTable(final int n, final String s) {
        // Without a handler the warning is dropped; each warning carries category 10 and the level
        // passed in.
        if (this.options.getHandlerB() != null) {
            this.options.getHandlerB().visitItem(new WarningInfo(n, 10, s));
        }
    }

    @Override
    public final void startGroup() {
        // Requires a type-2 node and then leaves it.
        if (this.current.getNodeType() != 2) {
            throw new IllegalStateException("End of section is out of sync.");
        }
        this.popCurrent();
    }

    /**
     * Uses the first row's local values for keys 4020 and 4320 as the trigger: when present, every
     * row lacking its own local value gets priority 108 or length 108 respectively.
     */
    public static void fillTableBorders(final Row baseTableModel) {
        if (baseTableModel.getFirstRow() != null) {
            final LayeredAttributes properties = baseTableModel.getRows().getNodeAt(0).getProperties();
            final Object local = properties.getLocal(4020);
            final Object local2 = properties.getLocal(4320);
            for (final ShapeNode6 shapeNode6 : baseTableModel.getRows()) {
                final CellProperties properties2 = shapeNode6.getProperties();
                if (local != null && properties2.getLocal(4020) == null) {
                    properties2.setPriority(108);
                }
                if (local2 == null || properties2.getLocal(4320) != null) {
                    continue;
                }
                properties2.setLength(108);
            }
        }
    }

    /**
     * Rows without key 4020 get priority 0 and, in non-nested tables, an offset of insetRight
     * minus 108 (an inset of 500 gives 392); rows without key 4320 get length 0.
     */
    public static void resetCellSpacing(final Row baseTableModel) {
        for (final ShapeNode6 shapeNode6 : baseTableModel.getRows()) {
            if (!shapeNode6.getProperties().hasKey(4020)) {
                shapeNode6.getProperties().setPriority(0);
                if (!baseTableModel.isNested()) {
                    shapeNode6.getProperties().setOffset(shapeNode6.getProperties().getInsetRight() - 108);
                }
            }
            if (shapeNode6.getProperties().hasKey(4320)) {
                continue;
            }
            shapeNode6.getProperties().setLength(0);
        }
    }

    /**
     * Scans rows against the first: a key-5108 difference returns true, a formatting difference
     * returns false, whichever comes first. Widths 100, 200 then a differently formatted row give
     * true at the second row; widths 100 then a differently formatted row give false.
     */
    public static boolean hasVaryingCellWidths(final Row baseTableModel) {
        if (baseTableModel.getRows().getCount() == 0) {
            return false;
        }
        final ShapeNode6 firstRow = baseTableModel.getFirstRow();
        int intValueOrZero = (int)firstRow.getProperties().getOrDefault(5108);
        for (final ShapeNode6 shapeNode6 : baseTableModel.getRows()) {
            if (!shapeNode6.sameFormatting(firstRow)) {
                return false;
            }
            final int intValueOrZero2 = (int)shapeNode6.getProperties().getOrDefault(5108);
            if (intValueOrZero == intValueOrZero2) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * For rows without key 4250 the limit is key 5109 plus the table's available width plus the
     * row scale; a positive key-5108 value above it is stored under 4250. With 0, 9000 and 100 the
     * limit is 9100, so 9500 is stored and 9000 is not.
     */
    public static void adjustCellWidths(final Row baseTableModel) {
        final int availableWidth = baseTableModel.getAvailableWidth();
        for (final ShapeNode6 shapeNode6 : baseTableModel.getRows()) {
            if (shapeNode6.getProperties().hasKey(4250)) {
                continue;
            }
            final int intValueOrZero = (int)shapeNode6.getProperties().getOrDefault(5109);
            final int intValueOrZero2 = (int)shapeNode6.getProperties().getOrDefault(5108);
            final int n = intValueOrZero + availableWidth + shapeNode6.getProperties().getScale();
            if (intValueOrZero2 <= 0 || intValueOrZero2 <= n) {
                continue;
            }
            shapeNode6.getProperties().setLocal(4250, intValueOrZero2);
        }
    }

    /**
     * Returns the ancestor of the node that is a direct child of parent2, the node itself when its
     * parent already is parent2, the topmost ancestor when parent2 is not on the path, and null
     * for null.
     */
    public static Node5 walkUpTo(Node5 parent, final Node5 parent2) {
        if (parent == null) {
            return null;
        }
        while (parent.getParent() != null && parent.getParent() != parent2) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Runs only when the row has child values; without a cell list in the revision context, key
     * 10010 is removed and nothing else changes.
     */
    public static void distributeCellProps(final ShapeNode6 shapeNode6) {
        if (!shapeNode6.getProperties().hasChildValues()) {
            return;
        }
        final RevisionAuthor context = shapeNode6.getProperties().getContext();
        final CellList2 cellList = ((CellProperties)context.getRevisionProperties()).getExtension();
        if (cellList == null) {
            shapeNode6.getProperties().removeKey(10010);
            return;
        }
        int n = 0;
        ContentNode4 contentNode4 = shapeNode6.getFirstChild5();
        // Child i gets a new RevisionAuthor built from cell i and the context's text and type.
        while (contentNode4 != null) {
            final CellPropertySet cell = cellList.getCell(n);
            final RevisionAuthor revisionAuthor = new RevisionAuthor(cell, context.getText(), context.getType2());
            contentNode4.getProperties().setContext(revisionAuthor);
            contentNode4 = (ContentNode4)contentNode4.getNextSibling();
            ++n;
        }
        // The count check happens after the loop, so on a mismatch the children already carry
        // their new contexts when the exception is thrown.
        if (n != cellList.getCount()) {
            throw new IllegalStateException("Number of cells does not match the number of cells properties.");
        }
    }

    /**
     * Assigns cell i to child i for as many pairs as both sides have; children past the last cell
     * are removed, so four children with three cells lose the fourth, while spare cells are
     * ignored. The row's extension must be non-null.
     */
    public static void applyCellProps(final ShapeNode6 shapeNode6) {
        final CellList2 cellList = shapeNode6.getProperties().getExtension();
        ContentNode4 nextSibling = shapeNode6.getFirstChild5();
        int i = 0;
        while (nextSibling != null && i < cellList.getCount()) {
            nextSibling.setProperties(cellList.getCell(i));
            nextSibling = (ContentNode4)nextSibling.getNextSibling();
            ++i;
        }
        if (nextSibling != null) {
            RangeRemover.removeNodesBetween(nextSibling, null);
        }
    }

    // Folds the trailing paragraph of the node into the paragraph before it.
    public static void mergeParagraphRuns(final ParentNode parentNode) {
        final Node5 last = parentNode.getLastElement();
        // Only a type-8 last element is handled; an empty one is simply removed.
        if (last != null && last.getNodeType() == 8) {
            final DocumentElement paragraph = (DocumentElement)last;
            if (paragraph.hasLastChild()) {
                final Node5 previous = paragraph.getPreviousSibling();
                // A non-empty trailing paragraph with no paragraph before it is left in place.
                if (previous == null || previous.getNodeType() != 8) {
                    return;
                }
                final DocumentElement previousParagraph = (DocumentElement)previous;
                previousParagraph.moveRange(previousParagraph.getNextSiblingNode(), paragraph, previousParagraph.getLastChild());
                while (paragraph.hasLastChild()) {
                    previousParagraph.appendChild(paragraph.getFirstChild());
                }
            }
            paragraph.removeFromParent();
        }
    }

    /**
     * Plain substring replacement in array order, so a later pair sees the output of earlier ones;
     * each entry must contain a semicolon. With key 7, "SERIENDRUCKFELD Name FORMATVERBINDEN"
     * becomes "MERGEFIELD Name MERGEFORMAT".
     */
    public static String translateFieldCodes(String s, final String[] array) {
        for (int i = 0; i < array.length; ++i) {
            final String[] splitOnChar = Text2.splitOnChar(array[i], ';');
            s = s.replace(splitOnChar[0], splitOnChar[1]);
        }
        return s;
    }

    @Override
    public final void writeHyperlink(final ListStyleProperties2 listStyleProperties2, final TextProperties2 callback) {
        // Added directly to `current` without descending into it.
        this.current.addChildLast(new FormField(this.document, listStyleProperties2, callback));
    }

    /**
     * After descending, pending nodes are flushed, so a new paragraph immediately receives
     * anything queued while it was missing.
     */
    public final void appendNode(final ParentNode parentNode) {
        this.current.addChildLast(parentNode);
        this.current = parentNode;
        this.flushPending2();
    }

    @Override
    public final void endGroup() {
        // Opens the table node that endFootnote later expects as type 5.
        this.appendNode(new Row(this.document));
    }

    @Override
    public final void writeStyle(final FileField fileField) {
        this.current.addChildLast(fileField);
    }

    @Override
    public final void startParagraph() {
        // Unwinds to type 20 and leaves it.
        this.endUntil(20);
        this.popCurrent();
    }

    public final void popCurrent() {
        // Flushing before climbing places queued nodes inside the container being closed rather
        // than its parent.
        this.flushPending2();
        this.current = this.current.getParent();
    }

    @Override
    public final void writeImage(final StyleProperties2 styleProperties2, final TextProperties2 callback) {
        // Open type-27 nodes cannot span the paragraph end, so each is closed with a warning;
        // reset pops one per pass.
        while (this.current.getNodeType() == 27) {
            this.writeFontTable(16777216, Text2.format("Smart tag '{0}' ends after paragraph mark.", ((ElementNode2)this.current).getElement()));
            this.reset();
        }
        if (this.current.getNodeType() != 8) {
            throw new IllegalStateException("End of paragraph is out of sync.");
        }
        final DocumentElement documentElement = (DocumentElement)this.current;
        documentElement.setAttributes(styleProperties2);
        // A counter beyond the relationship count is reset, so 5 with 3 entries becomes 0.
        if (styleProperties2.getCounter() > documentElement.getDocument2().getRelationships().getCount()) {
            styleProperties2.setCounter(0);
        }
        documentElement.setPropertyMap((TextProperties2)callback.cloneDetached());
        // Shape mapping, legacy numbering and revision mapping are skipped when hasDepth() is
        // true.
        if (!this.options.hasDepth()) {
            ShapeValueMapper.applyShapeValues(documentElement);
            if (DocumentRecord.isLegacyVersion(this.wordVersion)) {
                this.listHelper.writeNumbering(styleProperties2);
            }
            if (documentElement.hasPendingUpdates() && documentElement.getAttributes().getContext() != null) {
                ShapeValueMapper.applyShapeValues((StyleProperties2)documentElement.getAttributes().getContext().getRevisionProperties());
            }
        }
        this.popCurrent();
    }

    public final void flushPending2() {
        Node5 node2 = null;
        if (this.pendingNodes.size() == 0) {
            return;
        }
        // Target is `current` when it is type 8, otherwise its last child; anything that is not a
        // DocumentElement leaves the queue untouched for a later flush.
        if (this.current.getNodeType() == 8) {
            node2 = this.current;
        }
        else if (this.current.getLastChild() != null) {
            node2 = this.current.getLastChild();
        }
        if (node2 instanceof DocumentElement) {
            for (final Node5 item : this.pendingNodes) {
                ((DocumentElement)node2).addChildLast(item);
            }
            this.pendingNodes.clear();
        }
    }

    @Override
    public final void writeCommentRef(final TextProperties2 callback, int n, final String s) {
        // Level 1 is stored as 0.
        if (n == 1) {
            n = 0;
        }
        final DataRecord2 dataRecord2 = new DataRecord2(this.document, callback, n);
        this.current.addChildLast(dataRecord2);
        // The start marker stays open on the stack until writeRunWithFlags pops it.
        this.fieldStack.push(dataRecord2);
        // Non-blank text is kept for the hyperlink pass in setKeepNext.
        if (StringUtils.hasText(s)) {
            this.hyperlinks.put(dataRecord2, s);
        }
    }

    @Override
    public final void writeList(final LevelStyle levelStyle) {
        // The document is set before addNode, so a queued node already has its owner.
        levelStyle.setDocument(this.document);
        this.addNode(levelStyle);
    }

    public final void addNode(final Node5 node2) {
        // Nodes `current` rejects wait in pendingNodes until the next appendNode or popCurrent.
        if (this.current.canContain(node2)) {
            this.current.addChildLast(node2);
            return;
        }
        ListUtils.addAndGetIndex(this.pendingNodes, node2);
    }

    @Override
    public final void endList() {
        // Unwinds to type 19, giving type-6 rows lacking properties the defaults and type-7 cells
        // lacking them an empty set; type 5 is left as is and anything else throws. The final pop
        // leaves the type-19 node itself.
        while (this.current.getNodeType() != 19) {
            if (this.current.getNodeType() == 6) {
                final ShapeNode6 shapeNode6 = (ShapeNode6)this.current;
                if (shapeNode6.getProperties() == null) {
                    shapeNode6.setProperties(CellProperties.createDefaults());
                }
                this.popCurrent();
            }
            else if (this.current.getNodeType() == 7) {
                final ContentNode4 contentNode4 = (ContentNode4)this.current;
                if (contentNode4.getProperties() == null) {
                    contentNode4.setProperties(new CellPropertySet());
                }
                this.popCurrent();
            }
            else {
                if (this.current.getNodeType() != 5) {
                    throw new IllegalStateException("End of story is out of sync.");
                }
                this.popCurrent();
            }
        }
        this.popCurrent();
    }

    @Override
    public final void flushPending() {
        if (this.options.hasDepth()) {
            return;
        }
        // For older versions shape values are mapped onto the styles before every style receives
        // its shape defaults.
        if (this.wordVersion < 268) {
            ShapeValueMapper.applyToShapes(this.document.getStyleAccess());
        }
        for (final Style2 style2 : this.document.getStyleAccess()) {
            ConnectorStyles.applyShapeDefaults(style2);
        }
    }

    @Override
    public final void writeRunWithFlags(final TextProperties2 callback, final boolean flagA, final boolean b, final boolean b2) throws Exception {
        // The end marker is added even when no matching start exists; in that case the structure
        // is cleared and nothing else happens.
        final SegmentNode fieldEndNode = new SegmentNode(this.document, callback, 0, false);
        fieldEndNode.setDirty(flagA);
        fieldEndNode.setVisible(b);
        fieldEndNode.setPinned(b2);
        this.current.addChildLast(fieldEndNode);
        final FieldStructure fieldStructure = new FieldStructure();
        fieldStructure.setEndMarker(fieldEndNode);
        // The separator is popped first because it was pushed after its start marker.
        if (this.isFieldOn(23)) {
            fieldStructure.setMiddleMarker((HandleNode)this.fieldStack.pop());
        }
        if (this.isFieldOn(22)) {
            fieldStructure.setStartMarker((DataRecord2)this.fieldStack.pop());
        }
        if (fieldStructure.getStartMarker() == null) {
            fieldStructure.clear();
            return;
        }
        // A length of 0 or equal to the start level uses the start level; any other length
        // triggers a warning and is kept. Start level 88 with length 0 gives 88; with length 37 it
        // gives 37.
        int c = fieldStructure.getLength();
        if (c == 0 || c == fieldStructure.getStartMarker().getLevel()) {
            c = fieldStructure.getStartMarker().getLevel();
        }
        else {
            Warnings.reportCategory((options != null) ? options.getHandlerB() : null, 10, "Invalid field type specified while reading DOC file.");
        }
        // A missing separator is created and inserted before the end when the type always has a result.
        if (fieldStructure.getMiddleMarker() == null && FieldTypeNames.getSeparatorType(c) == 2) {
            fieldStructure.setMiddleMarker(new HandleNode(this.document, (TextProperties2)callback.cloneDetached(), c));
            this.current.insertBefore(fieldStructure.getMiddleMarker(), fieldStructure.getEndMarker());
        }
        fieldStructure.setLevel(c);
        fieldStructure.syncFlags();
        // The end marker is enabled only when the field has a separator, whether read or created
        // above.
        fieldStructure.getEndMarker().setEnabled(fieldStructure.getMiddleMarker() != null);
        Node5 node2 = fieldStructure.getMiddleMarker();
        DrawingShape find = null;
        // The pending story shape takes priority. Otherwise the search starts at the first
        // non-text-run node after the separator.
        if (this.pendingStory != null) {
            find = this.pendingStory;
        }
        else if (node2 != null) {
            Node5 referenceNode = node2.getNextSiblingNode();
            while (referenceNode != null && NodeUtils2.isTextRunType(referenceNode)) {
                referenceNode = referenceNode.getNextSiblingNode();
            }
            find = ComponentLocator.find(referenceNode, DrawingShape.class);
        }
        FieldCodeParser.parseFieldCode(fieldStructure, find, this.options);
        // After parsing, a shape in state 201 gets attribute 508 set to false.
        if (find != null && find.getState() == 201) {
            find.getAttributes().setLocal(508, (Object)false);
        }
    }

    @Override
    public final void writeSymbol(final CellProperties properties) {
        // Requires a type-6 row; a row whose properties carry no cell list is closed and removed.
        if (this.current.getNodeType() != 6) {
            throw new IllegalStateException("End of row is out of sync.");
        }
        final ShapeNode6 shapeNode6 = (ShapeNode6)this.current;
        if (properties.getExtension() == null) {
            this.popCurrent();
            shapeNode6.removeFromParent();
            return;
        }
        // Order matters: cell properties are applied and distributed while the extension exists,
        // and only then cleared.
        shapeNode6.setProperties(properties);
        applyCellProps(shapeNode6);
        distributeCellProps(shapeNode6);
        shapeNode6.getProperties().clearExtension();
        ShapeValueMapper.normalizeRotation(shapeNode6.getProperties());
        removeEmptyFieldContent(shapeNode6);
        // Selections are cleared only for rows with child values.
        if (shapeNode6.getProperties().hasChildValues()) {
            shapeNode6.clearSelections();
        }
        this.popCurrent();
    }

    public final void removeEmptyFieldContent(final ShapeNode6 shapeNode6) {
        // Cells with precedence 2 are emptied: a lone type-8 child keeps its place but loses its
        // children, while other non-empty content is replaced by one new DocumentElement; cells
        // without children are untouched.
        for (final ContentNode4 contentNode4 : shapeNode6.getChildList()) {
            if (contentNode4.getProperties().getPrecedence() != 2) {
                continue;
            }
            if (contentNode4.getChildIterator().getCount() == 1 && contentNode4.getChildIterator().getNodeAt(0).getNodeType() == 8) {
                final DocumentElement item = (DocumentElement)contentNode4.getChildIterator().getNodeAt(0);
                if (item.hasLastChild()) {
                    item.getChildIterator().clear();
                }
            }
            else {
                if (!contentNode4.hasLastChild()) {
                    continue;
                }
                contentNode4.getChildIterator().clear();
                contentNode4.appendChild(new DocumentElement(this.document));
            }
        }
    }

    @Override
    public final void writeProperty(final String s, final String style) {
        // Blank names record nothing.
        if (!StringUtils.hasText(s)) {
            return;
        }
        // Each command gets the first ContainerNode found in the document as owner and a fresh
        // class id.
        final ContainerNode containerNode = ComponentLocator.find(this.document, ContainerNode.class);
        final Command command = new Command(containerNode);
        command.setName(s);
        command.setStyle(style);
        command.setCategory("General");
        command.setPriority(1);
        command.setKind(app.core.ClassId.newId());
        // Records where the command began, paired by index with the command for rebuildLists.
        ListUtils.addAndGetIndex(this.listContainer, this.current);
        ListUtils.addAndGetIndex(this.listStyles, command);
    }

    // Rebuilds the document so each collected command holds a copy of the content between its start node and the next one.
    public final void rebuildLists() {
        final int nodeType = this.document.getNodeType();
        for (int i = 0; i < this.listContainer.size(); ++i) {
            final Command command = this.listStyles.get(i);
            Node5 start = this.listContainer.get(i);
            Node5 next;
            // Each command's content runs up to the next recorded position; the last one runs to
            // the end of the document.
            if (i != this.listContainer.size() - 1) {
                next = this.listContainer.get(i + 1);
            }
            else {
                next = null;
            }
            // Type-2 ancestors act as sections and their direct children as blocks; walkUpTo finds
            // the block holding each position.
            DocumentNode startSection = (DocumentNode)start.getAncestorByType(2);
            ParentNode endSection;
            if (next != null) {
                endSection = (DocumentNode)next.getAncestorByType(2);
            }
            else {
                endSection = (DocumentNode)this.document.getLastChild();
            }
            Node5 startBlock = walkUpTo(start, startSection);
            Node5 endBlock;
            if (next != null) {
                endBlock = walkUpTo(next, endSection);
            }
            else {
                endBlock = endSection.getLastChild();
            }
            // For the last command, the end position becomes the last element of the final block.
            if (next == null) {
                next = ((ParentNode)endBlock).getLastElement();
            }
            // When the range crosses sections, the part of the first section from the start
            // position on goes into a shallow section copy, sections in between are deep-cloned
            // whole, and the walk continues from the first block of the end section.
            if (startSection != endSection) {
                final ParentNode sectionClone = (DocumentNode)command.appendChild(startSection.cloneNode(false));
                final ParentNode blockClone = (ParentNode)sectionClone.appendChild(startBlock.cloneNode(false));
                blockClone.moveRange(walkUpTo(start, startBlock), null, null);
                if (startBlock.getNextSiblingNode() != null) {
                    sectionClone.moveRange(startBlock.getNextSiblingNode(), null, blockClone);
                }
                for (final Node5 child : (NodeCollection<Node5>)startSection.getChildIterator()) {
                    if (child != startBlock) {
                        sectionClone.appendChild(child.cloneNode(true));
                    }
                }
                startSection = (DocumentNode)startSection.getNextSiblingNode();
                startBlock = endSection.getFirstChild();
                start = ((ParentNode)startBlock).getFirstChild();
                for (; startSection != endSection; startSection = (DocumentNode)startSection.getNextSiblingNode()) {
                    command.appendChild(startSection.cloneNode(true));
                }
            }
            // Within the final section, the first block contributes from the start position,
            // blocks in between are deep-cloned, and the end block contributes up to the end
            // position.
            final ParentNode sectionCopy = (DocumentNode)command.appendChild(startSection.cloneNode(false));
            if (startBlock != endBlock) {
                ((ParentNode)sectionCopy.appendChild(startBlock.cloneNode(false))).moveRange(walkUpTo(start, startBlock), null, null);
                startBlock = startBlock.getNextSiblingNode();
                start = ((ParentNode)endBlock).getFirstChild();
                for (; startBlock != endBlock; startBlock = startBlock.getNextSiblingNode()) {
                    sectionCopy.appendChild(startBlock.cloneNode(true));
                }
            }
            ((ParentNode)sectionCopy.appendChild(endBlock.cloneNode(false))).moveRange(walkUpTo(start, startBlock), walkUpTo(next, endBlock), null);
        }
        // The original content is discarded and the commands become the only children of the root,
        // in recording order.
        this.document.clearChildren();
        for (int j = 0; j < this.listStyles.size(); ++j) {
            this.document.appendChild(this.listStyles.get(j));
        }
    }

    @Override
    public final void setLanguage(final int n) {
        // Goes through addNode, so it may be queued.
        this.addNode(new SizedBox(this.document, n));
    }

    @Override
    public final void writeSectionBreak() {
        // Closes the shape opened by writeShape: unwinds to type 18, then restores the saved
        // parent.
        this.endUntil(18);
        this.current = this.savedParent;
        this.savedParent = null;
        // The remembered story is emptied; a special one whose text model has no name gets order
        // 75, and clearing it keeps later field ends from using it.
        if (this.pendingStory != null) {
            this.pendingStory.clearChildren();
            if (this.pendingStory.isSpecial() && !StringUtils.hasText(this.pendingStory.getTextModel().getName())) {
                this.pendingStory.setOrder(75);
            }
            this.pendingStory = null;
        }
    }

    @Override
    public final void reset() {
        // A no-op unless `current` is type 27, which lets the loop in writeImage end.
        if (this.current.getNodeType() != 27) {
            return;
        }
        this.popCurrent();
    }

    @Override
    public final void setColumns(final int n) {
        // Only valid at the root; the new node is registered under n in the sections and becomes
        // current without being attached under the document.
        if (this.current != this.document) {
            throw new IllegalStateException("Footnote separators are expected to be processed at the document level.");
        }
        final ColumnIndexFilter columnIndexFilter = new ColumnIndexFilter(this.document, n);
        this.document.getSections().putEntry(n, columnIndexFilter);
        this.current = columnIndexFilter;
    }

    @Override
    public final void writeTextBox(final PageSetup pageSetup) {
        // Opens a DocumentNode with the page setup; rebuildLists casts type-2 ancestors to this
        // class.
        this.appendNode(new DocumentNode(this.document, pageSetup));
    }

    @Override
    public final void endTextBox() {
        // Opens a paragraph; queued nodes are flushed into it right away, and writeImage later
        // closes it.
        this.appendNode(new DocumentElement(this.document));
    }

    @Override
    public final void writeHeader(final ElementNode elementNode) {
        // The document is set before addNode, so a queued node already has its owner.
        elementNode.setDocument(this.document);
        this.addNode(elementNode);
    }

    @Override
    public final void writeComment(final String s) {
        // Same name filter as writeBookmark: no node is created.
        if ("_PictureBullets".equals(s)) {
            return;
        }
        this.addNode(new NamedNode(this.document, s));
    }

    @Override
    public final ElementNode2 getOutput() {
        // The returned node is current until reset closes it as type 27.
        final ElementNode2 elementNode2 = new ElementNode2(this.document);
        this.appendNode(elementNode2);
        return elementNode2;
    }

    @Override
    public final void writeFormField(final int n, final boolean b, final String s, final TextProperties2 callback) {
        // Appended and made current, so the following content goes inside it.
        this.appendNode(new Footnote(this.document, n, b, s, callback));
    }

    @Override
    public final void writeDateField(final int n, final int n2, final String initial, final String author, final DateTimeValue state, final TextProperties2 callback) {
        // All fields are set before appendNode, so the node is complete when it becomes current.
        final Comment initial2 = new Comment(this.document, callback);
        initial2.setPosition(n);
        initial2.setInitial(initial);
        initial2.setAuthor(author);
        initial2.setState(state);
        initial2.setRank(n2);
        this.appendNode(initial2);
    }
}
