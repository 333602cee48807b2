/*
 * Reads a word-processing package into a document tree, with one XmlCursor over the part being
 * read and a stack of earlier cursors. pushContext, pushPart, pushPartWithAttrs and openSubPart
 * save the current cursor and switch to a new one, and popContext restores the last one saved, so
 * each push needs a matching pop. Relationship ids are resolved through the current cursor's
 * scope, so the same id can name different parts depending on which part is open. processDocument
 * drives the whole read: it runs the font, settings, styles, numbering, people and comment
 * readers, lets the subclass set up its readers, then links comment ranges, replaces queued
 * altChunks with their content, repairs list links on styles and resolves references and borders.
 */
package app.layout;

import app.core.NodeCursor;
import app.core.ByteBuffer2;
import app.core.ComponentLocator;
import app.core.ImageFormats;
import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.OleStorage;
import app.core.PackageBase;
import app.core.Part;
import app.core.IntMap;
import app.core.ReverseStack;
import app.core.StreamUtils2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Map;

public abstract class DocumentParser
        extends AbstractDocumentBuilder
        implements ResultSupplier {

    /**
     * indexOf gives 0 only for the "txbxContent" element name; containsPart reads only children
     * that match.
     */
    public static final StringIndexMap TEXTBOX_TAG = new StringIndexMap("txbxContent");

    public PackageBase packageBase;
    /**
     * The cursor every read goes through; resolveName, exists and hasStyleName use its scope, so
     * they change meaning after each push or pop.
     */
    public XmlCursor currentPart;
    public Part mainPart;
    public StylesReader contentProcessor;
    public NumberingReader styleProcessor;
    public FootnoteReader bookmarkHandler;
    /**
     * Cursors saved by the push methods, latest on top; isPartOpen scans it to find parts still
     * being read further out.
     */
    public ReverseStack<XmlCursor> contextStack = new ReverseStack<XmlCursor>();
    /**
     * Comments keyed by getLevel(); registerAnnotation keeps the first comment for a key and
     * getPart looks them up.
     */
    public IntMap<Comment> annotationsById = new IntMap<Comment>();
    public RelationshipTypes stylesCache;
    /**
     * altChunk contexts queued by addPendingChunk; processDocument splices each into the tree and
     * then clears the list.
     */
    public ArrayList<RenderContext5> pendingChunks = new ArrayList<RenderContext5>();
    public ArrayList<Integer> ids = new ArrayList<Integer>();

    /**
     * Copies the body content of every section of sourceDocument into targetElement: the range
     * runs from the first child of the first section's body to the last child of the last
     * section's body. The last body is finished before its last child is taken as the range end,
     * and the Combiner3 carries pageIndex for the copy.
     */
    public static void insertDocument(Document2 sourceDocument, ParentNode targetElement, int pageIndex) throws Exception {
        SimpleNode endElement1 = sourceDocument.getLastSection().findChild();
        endElement1.finish();
        NodeRange3 range = new NodeRange3(sourceDocument.getFirstSection().findChild().getFirstChild(), endElement1.getLastChild());
        Combiner3 rel = new Combiner3(sourceDocument, targetElement.getDocument(), pageIndex);
        NodeChainResolver.runWithFlags(range, targetElement, rel, null, 0);
    }

    /**
     * Matches each item of sectionElement by getAlignment() against the inserter section's layout
     * cache. With first set, a match gets its children replaced by copies of the source item's
     * children. Otherwise an empty DocumentElement is put at the front of the match and the
     * imported copy's children are moved in front of it from the last one back. For imported A,B
     * and existing X this gives E,X then B,E,X then A,B,E,X, so the imported order is kept ahead
     * of the old content. An item with no match is added as a whole.
     */
    public static void mergeLayoutItems(ItemList7 sectionElement, DocumentNode inserterElement,
            DocumentCopier relator, boolean first) {
        for (ShapeStyleNode s : sectionElement) {
            ParentNode element = (ShapeStyleNode) relator.importNode(s, true);
            ShapeStyleNode existElement = inserterElement.getLayoutCache().findById(s.getAlignment());

            if (existElement != null) {
                if (first) {
                    existElement.clearChildren();
                    relator.importChildren(s, existElement);
                } else {
                    existElement.insertBeforeFirst(new DocumentElement(existElement.getDocument()));
                    while (element.hasLastChild()) {
                        existElement.insertBeforeFirst(element.getLastChild());
                    }
                }
            } else {
                inserterElement.getLayoutCache().addNode(element);
            }
        }
    }

    /**
     * The new cursor shares the current cursor's scope, so relative names keep resolving as
     * before; it is pushed like any other, and the caller must pop it.
     */
    public final XmlCursor pushPartWithAttrs(String partName, Map<String, String> atts) {
        XmlCursor reader = new XmlCursor(currentPart.getScope(), getBuilderFactory(), partName, atts);
        return pushContext(reader);
    }

    /**
     * Relationships are looked up from the main part, not from the part now open.
     */
    public XmlCursor openPart(String relId) throws Exception {
        return openSubPart(mainPart, relId);
    }

    @Override
    public final void flush() {
    }

    /**
     * Returns null and leaves the stack unchanged when the part has no relationship of this type;
     * when a part is found the new cursor is pushed, and the caller must pop it.
     */
    public final XmlCursor openSubPart(Part part, String relType) throws Exception {
        Part newPart = findRelatedPart(part, relType);

        if (newPart == null) {
            return null;
        }
        XmlCursor reader = new XmlCursor(newPart, getEnvironment().getHandlerB(), 9, getBuilderFactory());
        return pushContext(reader);
    }

    public final boolean hasStyleName(String key) {
        return currentPart.getScope().isExternalTarget(key);
    }

    /**
     * Duplicate levels are ignored, so the first comment read for a level stays in
     * annotationsById.
     */
    public final void registerAnnotation(Comment comment) {
        if (!annotationsById.containsKey(comment.getLevel())) {
            annotationsById.put(comment.getLevel(), comment);
        }
    }

    /**
     * currentPart may be null here after a pop from an empty stack; that null is saved too, which
     * is why isPartOpen skips null entries.
     */
    public final XmlCursor pushContext(XmlCursor reader) {
        contextStack.push(currentPart);
        currentPart = reader;
        return reader;
    }

    /**
     * The name is resolved and the config read from the outgoing cursor before the switch, so the
     * new cursor inherits the parent's settings. getRequiredPart is used, so the part must exist
     * in the package.
     */
    public final XmlCursor pushPart(String partName) throws Exception {
        String resolvedPartName = resolveName(partName);
        Part newPart = getPartByName(resolvedPartName);
        contextStack.push(currentPart);
        currentPart = new XmlCursor(newPart, currentPart.getConfig(), 9, getBuilderFactory());
        return currentPart;
    }

    /**
     * A null part is never binary, and the XML checks come before the octet-stream one. Any other
     * value of getUri() counts as binary only when the document has bytes, so an empty "image/png"
     * part gives false and a non-empty one gives true.
     */
    public static boolean isBinaryPart(Part part) throws Exception {
        if (part == null) {
            return false;
        }
        if ("application/xml".equals(part.getUri())
                || "xml".equals(part.getPartName())) {
            return false;
        }
        if ("application/octet-stream".equals(part.getUri())) {
            return true;
        }
        return part.getDocument().getLength() != 0;
    }

    /**
     * The first cursor sits on the main part with no saved cursors; bookmarkHandler stays null
     * until processDocument creates it.
     */
    public DocumentParser(PackageBase partStore, Part mainPart, Document3 document,
            ParseSettings factory, ParseState styles, StylesReader contentProc,
            BlockElementHandler numberingHandler, NumberingReader styleProc,
            SectPrHandler sectPrHandler) throws Exception {
        super(document, factory, 9, styles, numberingHandler, sectPrHandler);
        this.packageBase = partStore;
        this.mainPart = mainPart;
        this.contentProcessor = contentProc;
        this.styleProcessor = styleProc;
        this.currentPart = new XmlCursor(this.mainPart, factory.getHandlerB(), 9, styles);
    }

    /**
     * The part readers run in a fixed order; styles are read before numbering and comments before
     * the comment-range linking below. initSubProcessors runs only after bookmarkHandler exists.
     */
    public final void processDocument() throws Exception {
        FontTableParser.parseFonts(this);
        SettingsReader.readSettings(this);
        WebSettingsParser.parseWebSettings(this);
        contentProcessor.readStyles(this);
        styleProcessor.readNumbering(this);
        PersonPartReader.readPeople(this);
        CommentsExtReader.readCommentsEx(this);
        CommentReader.readComments(this);
        bookmarkHandler = new FootnoteReader(this);
        initSubProcessors();
        resetLayout();

        for (Style2 style2 : getStyles().getStyleAccess()) {
            ConnectorStyles.applyShapeDefaults(style2);
        }

        // Each listener entry maps a start key to a ValueFlag. When a container node exists for
        // the start key, its type-19 ancestor comment takes the open flag. If a node also exists
        // for the end key, the start comment's rank is set to the end comment's level.
        for (int i = 0; i < listeners.getCount(); i++) {
            int key = listeners.keyAt(i);
            ValueFlag oid = listeners.valueAt(i);
            DocumentElement startElement = containerNodes.peek(key);

            if (startElement != null) {
                Comment start = (Comment) startElement.getAncestorByType(19);
                start.setOpen(oid.flag);
                DocumentElement endElement = containerNodes.peek(oid.value);

                if (endElement != null) {
                    Comment end = (Comment) endElement.getAncestorByType(19);
                    start.setRank(end.getLevel());
                }
            }
        }

        sortHeadersFooters();
        resolveNamedLinks();
        linkTableElements();
        this.applyMarginAttributes();

        // Each queued altChunk is replaced in turn. Merging section layout items happens only when
        // the anchor is the first child of a type-3 parent.
        if (pendingChunks.size() > 0) {
            for (int ichunk = 0; ichunk < pendingChunks.size(); ++ichunk) {
                RenderContext5 oc = pendingChunks.get(ichunk);
                Document2 sourceDocument = oc.getLayout();
                ParentNode anchor = oc.getDocument();
                Node5 refRunNode = oc.getFontStore();
                int pageIndex = oc.getPageIndex();
                boolean allSubCodes = oc.isUseSubset();
                Node5 parentAnchor = anchor.getParent();
                boolean topElement = false;

                if (parentAnchor != null && parentAnchor.getNodeType() == 3) {
                    topElement = ObjectUtils.sameRef(((SimpleNode) parentAnchor).getFirstChild(), anchor);
                }

                // The first source section's items replace matching items in the section holding
                // the anchor, with first set, so their children are overwritten.
                if (topElement) {
                    DocumentCopier relator = new DocumentCopier(sourceDocument, anchor.getDocument(), pageIndex);
                    DocumentNode inserterElement = (DocumentNode) anchor.getAncestorByType(2);

                    if (sourceDocument.getFirstSection().getLayoutCache().getCount() > 0) {
                        mergeLayoutItems(sourceDocument.getFirstSection().getLayoutCache(), inserterElement, relator, true);
                    }

                    // The copier runs target-to-source here. Every source section except the first
                    // and the last gets the following target section's items prepended.
                    if (sourceDocument.getChildren().getCount() > 1 && inserterElement.getNextSiblingNode() != null) {
                        DocumentCopier refRel = new DocumentCopier(anchor.getDocument(), sourceDocument, pageIndex);
                        DocumentNode refInserterElement = (DocumentNode) inserterElement.getNextSiblingNode();

                        for (DocumentNode s2 : sourceDocument.getChildren()) {
                            boolean bFirst = s2.isFirstChild();
                            boolean bLast = s2.isLastChild();

                            if (!bFirst && !bLast) {
                                mergeLayoutItems(refInserterElement.getLayoutCache(), s2, refRel, false);
                            }
                        }
                    }
                }

                // With the subset flag, the content is inserted with page index 0 and the wrapping
                // element is then unwrapped. parentElem and parentAnnot are looked up from the
                // anchor's parent before the insert, so the insert does not change which ones are
                // found.
                if (allSubCodes) {
                    DocumentElement parentElem = ComponentLocator.find(anchor.getParent(), DocumentElement.class);
                    Worksheet parentAnnot = ComponentLocator.find(anchor.getParent(), Worksheet.class);
                    insertDocument(sourceDocument, anchor, 0);

                    if (parentElem != null) {
                        parentElem.clearLayoutCache();

                        DocumentElement childElem = ComponentLocator.find(parentElem.getLastChild(), DocumentElement.class);

                        if (childElem != null) {
                            // The parent takes the last inserted paragraph's default attributes.
                            // Each child is then put right after refRunNode, starting with the
                            // last one: for A,B,C this gives ref,C, then ref,B,C, then ref,A,B,C,
                            // so the original order is kept.
                            parentElem.setAttributes((StyleProperties2) childElem.getAttributes().getDefaults());

                            while (childElem.hasLastChild()) {
                                parentElem.insertAfter(childElem.getLastChild(), refRunNode);
                            }

                            parentElem.setPropertyMap(childElem.getPropertyMap());
                            childElem.removeFromParent();
                        }
                    }

                    // The same unwrap for a Worksheet ancestor: the last paragraph's children go
                    // after refRunNode, and the emptied paragraph is removed once insertNodeBefore
                    // has run.
                    if (parentAnnot != null) {
                        DocumentElement childElem = ComponentLocator.find(parentAnnot.getParent().getLastChild(), DocumentElement.class);

                        if (childElem != null) {
                            while (childElem.hasLastChild()) {
                                parentAnnot.insertAfter(childElem.getLastChild(), refRunNode);
                            }

                            insertNodeBefore(parentAnnot, childElem, refRunNode);
                            childElem.removeFromParent();
                        }
                    }
                } else {
                    insertDocument(sourceDocument, anchor, pageIndex);
                }

                // After the insert, a multi-section source also merges its last section's items
                // into the anchor's section with first set.
                if (topElement && sourceDocument.getChildren().getCount() > 1) {
                    DocumentNode inserterElement = (DocumentNode) anchor.getAncestorByType(2);
                    DocumentCopier relator = new DocumentCopier(sourceDocument, anchor.getDocument(), pageIndex);
                    mergeLayoutItems(sourceDocument.getLastSection().getLayoutCache(), inserterElement, relator, true);
                }

                // The anchor is removed whichever path ran, and a message is emitted for each
                // replaced chunk.
                anchor.removeFromParent();
                this.emitMessage(1, 9, "The altChunk is replaced with its content.");
            }

            pendingChunks.clear();
        }

        // The relationship list is sorted before it is walked.
        getStyles().getRelationships().sort();

        // For a list whose style has type 4 and a next index other than 12, the chain of base
        // styles is followed from the list of the style's base style.
        for (ListInstance pListItem : getStyles().getRelationships()) {
            Style2 style = getStyles().getStyleAccess().findStyleById(pListItem.resolveList().getStyleId(), false);

            if (style != null && style.getType() == 4 && style.getNextIndex() != 12) {
                ListInstance s1 = getStyles().getRelationships().getListById(style.getBasedOnStyle().getListId());
                ListInstance pBaseListItem = s1;

                // Follow the base-style chain; a missing link clears the result
                while (pBaseListItem != null && pBaseListItem.getParagraphFormat() != null) {
                    ListInstance next = getStyles().getRelationships().getListById(pBaseListItem.getParagraphFormat().getBasedOnStyle().getListId());
                    if (next == null) {
                        pBaseListItem = null;
                        break;
                    }
                    if (next.getOwner() == pBaseListItem.getOwner()) {
                        break;
                    }
                    pBaseListItem = next;
                }

                // Null here means the base list was missing or the chain reached a missing list,
                // and the style's base then takes this list's index. A chain that stops at a list
                // without paragraph format, or at one with the same owner, leaves the style as it
                // is.
                if (pBaseListItem == null) {
                    style.getBasedOnStyle().setListId(pListItem.getListIndex());
                }

                // Style id 12 on the direct base list is passed down to this list.
                if (s1 != null && s1.resolveList().getStyleId() == 12) {
                    pListItem.resolveList().setStyleId(12);
                }
            }
        }

        // References are resolved before the table borders and tab styles are built, and the
        // relationship levels are cleaned up last.
        resolveReferences();

        for (Row t : components) {
            t.resolveAllBorders();
        }

        buildTabStyles();
        getStyles().getRelationships().cleanupLevels();
    }

    public final Part getPartByName(String partName) {
        return packageBase.getRequiredPart(partName);
    }

    public abstract void initSubProcessors() throws Exception;

    /**
     * Opens a fresh paragraph, flushes pending text into it with empty text properties and closes
     * it as type 8.
     */
    public final void finishDocumentBody(Document3 styles) {
        switchNode(new DocumentElement(styles));
        AbstractRunReader.flushText(this, new TextProperties2());
        closeNode(8);
    }

    /**
     * parent is the name of the element the cursor is on when the call starts. Each child up to
     * its end is read: "sectPr" ends a section with finishPass(true), and anything else goes to
     * the image registry's enter. Text left in the buffer afterwards is put into a final
     * paragraph.
     */
    public final void parseBody(Document3 styles) throws Exception {
        startBody(styles);

        String parent = currentPart.getText();
        String current = null;

        while (currentPart.containsChild(parent)) {
            current = currentPart.getText();

            if ("sectPr".equals(current)) {
                finishPass(true);
            } else {
                ServiceLocator.getImageRegistry().enter(this);
            }
        }

        if (currentPart.getTextBuffer().length() > 0) {
            finishDocumentBody(getStyles());
        }
    }

    /**
     * Opens a DocumentNode and then a SimpleNode only when the current node is not already type 3,
     * so a second call does not nest another body.
     */
    public final void startBody(Document3 styles) {
        if (getCurrentNode().getNodeType() != 3) {
            switchNode(new DocumentNode(styles));
            switchNode(new SimpleNode(styles));
        }
    }

    /**
     * An id that does not resolve gives a null part, so the result is false.
     */
    public final boolean isAltChunkPart(String relId) throws Exception {
        Part altChunk = resolvePart(relId);
        return isBinaryPart(altChunk);
    }

    public final byte[] getPartBytes(String relId) {
        Part part = resolvePart(relId);

        if (part == null) {
            return null;
        }
        return StreamUtils2.toByteArray(part.getDocument());
    }

    /**
     * An empty or null resolved name gives null without touching the package.
     */
    public final Part resolvePart(String relId) {
        String resolved = resolveName(relId);

        if (StringUtils.hasText(resolved)) {
            return packageBase.getPart(resolved);
        } else {
            return null;
        }
    }

    public final Part findRelatedPart(Part part, String relType) {
        return packageBase.getRelationshipTarget(part, relType);
    }

    /**
     * Created on first use; the isMaximal flag is read only at that moment.
     */
    public final RelationshipTypes getStylesCache() {
        if (stylesCache == null) {
            stylesCache = new RelationshipTypes(getBuilderFactory().isMaximal());
        }
        return stylesCache;
    }

    /**
     * The index returned by addAndGetIndex is not used.
     */
    public final void addPendingChunk(RenderContext5 oc) {
        ListUtils.addAndGetIndex(pendingChunks, oc);
    }

    /**
     * Places a shape read inside a group (GroupShapeParser) in the current group. ShapeParser
     * already attaches the shapes it opens to the current node, so only a shape not yet there is
     * appended; a null shape (no sp, wsp or cxnSp at the reader) adds nothing.
     */
    public final void addShape(DrawingShape shape) {
        if (shape != null && shape.getParent() != currentNode) {
            appendNode(shape);
        }
    }

    public final ArrayList<Integer> getIds() {
        return ids;
    }

    public final Part getMainPart() {
        return mainPart;
    }

    public final PackageBase getPartStore() {
        return packageBase;
    }

    @Override
    public byte[] readBytes(String targetString) throws Exception {
        NodeCursor<Object> iref = new NodeCursor(null);
        Part part = resolvePart(targetString);
        iref.set("");

        byte[] data;

        if (isBinaryPart(part)) {
            iref.set(part.getUri());
            ByteBuffer2 stream = (ByteBuffer2) part.getDocument();
            data = stream.getBuffer();

            if ("image/x-pcz".equals(iref.get())) {
                data = CssUtil.stripFirst512(data);
            }

            if (ImageFormats.isPcxBytes(data)) {
                data = ImageFormats.buildTiffHeader(data, ImageFormats.readDibInfoBytes(data));
            }
        } else {
            data = ImageFormats.loadNoImage();
        }
        byte[] result = internBytes(data);
        iref.get();
        return result;
    }

    @Override
    public String resolveName(String r) {
        return currentPart.getScope().resolve(r);
    }

    @Override
    public final Footnote createRun(int noteType, int noteId) {
        return bookmarkHandler.findNote(noteType, noteId);
    }

    @Override
    public final NamedIndex2 openStream(String target) throws Exception {
        Part part = resolvePart(target);

        if (part == null) {
            return null;
        }

        part.getDocument().writeLong(0L);

        if (OleStorage.isOleStream(part.getDocument())) {
            OleStorage cfb = new OleStorage(part.getDocument());
            return new OleEmbedding(cfb.getRoot());
        } else {
            return new TextField2(part.getDocument(), part.getUri());
        }
    }

    @Override
    public final DrawingElement getResult() throws Exception {
        return new DrawingAnchorReader().readDrawing(this);
    }

    @Override
    public final Comment getPart(int refpart) {
        return annotationsById.get(refpart);
    }

    @Override
    public final boolean isRtl() {
        return true;
    }

    @Override
    public final boolean exists(String attr) {
        return currentPart.getScope().isExternalTarget(attr);
    }

    /**
     * Whether the part the relationship id points to is being read now, by the current cursor or
     * by one pushed below it.
     */
    public final boolean isPartOpen(String relId) {
        String name = resolveName(relId);
        // An id that resolves to null means no part, so nothing can be open.
        if (name == null) {
            return false;
        }
        if (name.equals(currentPart.getPartName())) {
            return true;
        }
        for (XmlCursor cursor : contextStack) {
            if (cursor != null && name.equals(cursor.getPartName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean containsPart(DrawingElement parentElement2) throws Exception {
        while (currentPart.containsChild("textbox")) {
            int tagIndex = TEXTBOX_TAG.indexOf(currentPart.getText());

            if (tagIndex == 0) {
                layoutEngine.pushLevel();
                ServiceLocator.getImageRegistry();
                runWithNode(parentElement2);
                layoutEngine.popLevel();
            } else {
                currentPart.skipElement();
            }
        }
        return false;
    }

    /**
     * With an empty stack the cursor becomes null, and any later read through currentPart would
     * then fail.
     */
    public final XmlCursor popContext() {
        XmlCursor previous;

        if (contextStack.size() > 0) {
            previous = contextStack.pop();
        } else {
            previous = null;
        }
        currentPart = previous;
        return previous;
    }

    /**
     * Only acts inside a type-3 node: it closes it, gives the type-2 node now current either
     * sourceElements (when non-empty) or the outer elements, and closes that too.
     */
    public final void closeTextboxContent() {
        if (getCurrentNode().getNodeType() == 3) {
            closeNode(3);
            ((DocumentNode) getCurrentNode()).setProperties(sourceElements.getCount() > 0 ? sourceElements : getOuterElements());
            closeNode(2);
        }

    }

    @Override
    public final boolean isBreakable() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    public final boolean isCollapsible() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    public final XmlTokenReader getNumbering() {
        return currentPart;
    }

}
