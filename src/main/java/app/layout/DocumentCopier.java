/*
 * Copies nodes from a source document into a destination document: each node is cloned, given the
 * destination as its document, and then adjusted by its runtime type. Style references are
 * remapped through the context's left and right style ranges, list references are translated,
 * colliding names are made unique, and drawing ids and chain links are gathered into session maps.
 * The import entry points set the context's root node and the trackChanges flag, run the mutually
 * recursive cloneAndMap/copyChildren walk, then call fixupDrawingIds and removeGoBackPairs, which
 * read and clear what the walk collected. The shared ParseContext carries the position, pending
 * mark map, marker and both documents' style and list tables throughout.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharMap;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.IdentitySet;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ClassId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

// Copies content between document trees, translating styles, fields and attributes
// as it goes. Holds the mapping context and the per-document copy session state.
public class DocumentCopier {
    /**
     * Built lazily by getUsedNames from the destination's existing names and grown with every name
     * kept or generated during copying; stays null until first asked for, so read it through
     * getUsedNames.
     */
    public IdentitySet<String> usedNames;
    /**
     * Set again at each import call: true only when the context position is 1 and stylesMatch
     * finds the copied subtree's styles differ. It gates the fieldCopier calls in cloneAndMap.
     */
    public boolean trackChanges;
    /**
     * DrawingShape copies keyed by their indent value as it stood before rebasing; a later copy
     * with an already registered value is not added. fixupDrawingIds shifts these ids and then
     * empties the map.
     */
    public IntMap<DrawingElement> fieldsById = new IntMap<>();
    /**
     * Copies whose container kind is 8 and whose offset column is positive, keyed by that column;
     * each is matched in fixupDrawingIds against a chain in structParentLists.
     */
    public IntMap<DrawingElement> parentSlots = new IntMap<>();
    /**
     * Chains keyed by offset row, each an inner map keyed by bottom offset; chains matched by a
     * slot are removed in fixupDrawingIds, and those left over are detached as orphans.
     */
    public IntMap<IntMap<DrawingElement>> structParentLists = new IntMap<>();
    /**
     * Source name to generated unique name, filled when a NamedElement copy is renamed and
     * consumed by the first NamedNode copy carrying the same source name.
     */
    public HashMap<String, String> renamedNames = new HashMap<>();
    /**
     * Renamed "_GoBack" NamedElement copies, paired by index with copiedOutlines in
     * removeGoBackPairs.
     */
    public ArrayList<NamedElement> copiedFieldNodes = new ArrayList<>();
    public ArrayList<NamedNode> copiedOutlines = new ArrayList<>();
    /**
     * Built at the end of the constructor from the same context; used only while trackChanges is
     * true.
     */
    public ObjectConverter fieldCopier;
    public ParseContext context;

    /**
     * Builds a fresh ParseContext for the two documents at the given position.
     */
    public DocumentCopier(Document3 srcDoc, Document3 dstDoc, int position) {
        this(srcDoc, dstDoc, new ParseContext(srcDoc, dstDoc, position));
    }

    /**
     * Imports with no visitor; see importNodeWithCallback for the steps run after the clone.
     */
    public Node5 importNode(Node5 srcNode, boolean deep) {
        return importNodeWithCallback(srcNode, deep, null);
    }

    /**
     * Order matters: the hidden flag is derived first and then forced off for container documents,
     * the source theme is copied only into a destination main document that has none, source
     * attributes are added to the destination's, and the field converter is built last from the
     * prepared context.
     */
    public DocumentCopier(Document3 srcDoc, Document3 dstDoc, ParseContext context) {
        Objects.requireNonNull(srcDoc, "srcDoc");
        Objects.requireNonNull(dstDoc, "dstDoc");
        this.context = context;
        this.context.setHidden(!ThemeStyles.fontsEqual(srcDoc.getContentNode(), dstDoc.getContentNode()));
        Document2 srcMain = ComponentLocator.locate(this.context.getLeftSide(), Document2.class);
        if (srcMain != null) {
            Document2 dstMain = ComponentLocator.locate(this.context.getRightSide(), Document2.class);
            // An existing destination theme is kept; only an empty slot is filled with the source
            // theme copy.
            if (dstMain != null && srcMain.getContentNode() != null && dstMain.getContentNode() == null) {
                dstMain.setStyleSheetLayout(srcMain.getContentNode().copyTheme());
            }
        }
        // Overrides the font comparison above: either document being a ContainerNode always leaves
        // hidden false.
        if (srcDoc instanceof ContainerNode || dstDoc instanceof ContainerNode) {
            this.context.setHidden(false);
        }
        dstDoc.getAttributes().addAll(srcDoc.getAttributes());
        this.fieldCopier = new ObjectConverter(this.context);
    }

    /**
     * Does nothing for a style of invalid kind or one the destination already has an equivalent
     * for; otherwise it duplicates the destination's own built-in style of the same kind, not the
     * source style itself.
     */
    public final void ensureStyleCopied(Style2 style) {
        if (!style.isKindValid()) {
            return;
        }
        StyleCollection dstStyles = this.context.getRightRange();
        if (dstStyles.findExistingStyle(style) != null) {
            return;
        }
        Style2 builtIn = dstStyles.getBuiltInStyles().fetchStyle(style.getStyleKind(), false);
        dstStyles.duplicateStyle(builtIn);
    }

    /**
     * Shallow-clones with the visitor and rehomes the copy before children are added, so every
     * descendant is fully copied and adjusted before this node's own type branch runs. Only the
     * first matching branch of the instanceof chain runs, while the CursorState step after it runs
     * for any node of that type.
     */
    public final Node5 cloneAndMap(Node5 srcNode, boolean deep, PairVisitor2 visitor) {
        Objects.requireNonNull(srcNode, "srcNode");
        Node5 copy = srcNode.cloneNodeWithCallback(false, visitor);
        copy.setDocument(this.context.getRightSide());
        // isComposite is what makes both ParentNode casts valid; a non-deep call copies no
        // children at all.
        if (deep && srcNode.isComposite()) {
            copyChildren((ParentNode) srcNode, (ParentNode) copy, visitor);
        }
        Node5 source = srcNode;
        if (source instanceof DrawingElement) {
            DrawingElement srcElement = (DrawingElement) source;
            if (srcElement.getKind() == 0) {
                DrawingElement dstElement = (DrawingElement) copy;
                int kind = srcElement.getContainer().getKind();
                // Key 790 is dropped from the copy's content holder only when the source container
                // kind is 9 or 8 and the copy has a parent shape.
                if ((kind == 9 || kind == 8) && dstElement.getParentShape() != null) {
                    dstElement.getContentHolder().removeKey(790);
                }
                int kind2 = dstElement.getContainer().getKind();
                // Container kinds 6 and 13 are cast to ShapeNode5; a text body is created from the
                // source document's content node only at position 1 and only when the copy lacks
                // one.
                if (kind2 == 6 || kind2 == 13) {
                    ShapeNode5 shape = (ShapeNode5) dstElement.getContainer();
                    if (this.context.getPosition() == 1 && shape.getTextBody() == null && srcElement.getDocument2().getContentNode() != null) {
                        shape.setTextBody(srcElement.getDocument2().getContentNode().createThemeOverride());
                    }
                } else if (kind2 == 8) {
                    // Only positive offsets are registered: the row groups the element into a
                    // chain, and the bottom offset orders it inside that chain for
                    // fixupDrawingIds.
                    if (dstElement.getOffsetRow() > 0) {
                        int offsetRow = dstElement.getOffsetRow();
                        if (!this.structParentLists.containsKey(offsetRow)) {
                            this.structParentLists.put(offsetRow, new IntMap<>());
                        }
                        this.structParentLists.get(offsetRow).put(dstElement.getBottomOffset2(), dstElement);
                    }
                    if (dstElement.getOffsetColumn() > 0) {
                        this.parentSlots.append(dstElement.getOffsetColumn(), dstElement);
                    }
                }
            } else if (source instanceof DrawingShape) {
                // Reached only for a DrawingShape that is a DrawingElement of nonzero kind; the
                // indent value is the id that fixupDrawingIds rebases, and only the first copy per
                // value is kept.
                int indent = ((DrawingShape) copy).getIndentValue();
                if (this.fieldsById.get(indent) == null) {
                    this.fieldsById.append(indent, (DrawingElement) copy);
                }
            }
        } else if (source instanceof FieldNode2) {
            FieldNode2 srcField = (FieldNode2) source;
            FieldNode2 dstField = (FieldNode2) copy;
            ElementNode4 srcProps = srcField.getRunProperties();
            ElementNode4 dstProps = dstField.getRunProperties();
            // Key 50 holds the run's style id; the revision properties get the same remapping only
            // when the source run properties have child values.
            copyReference(srcProps, dstProps, 50);
            if (srcField.getRunProperties().hasChildValues()) {
                copyReference(srcProps.getContext().getRevisionProperties(), dstProps.getContext().getRevisionProperties(), 50);
            }
            // The field is checked through its field range, not the field node itself.
            if (this.trackChanges && isRecalcNeeded(srcField.getFieldRange())) {
                this.fieldCopier.convertAndAttach(srcField, dstField);
            }
        } else if (source instanceof DocumentElement) {
            DocumentElement srcPara = (DocumentElement) source;
            DocumentElement dstPara = (DocumentElement) copy;
            // Runs only for a hidden source paragraph while the lookup map is empty. Example:
            // owning paragraph offset sum 2+3=5 and this paragraph 4+4=8 gives 5<8, so the marker
            // is the span processor's list id; equal sums or no owning paragraph give
            // Long.MAX_VALUE.
            if (srcPara.isHidden() && this.context.getLookupMap().size() == 0) {
                DocumentElement owningField = findOwningField(srcPara);
                long marker;
                if (owningField != null
                        && getOffsetSum(owningField) < getOffsetSum(srcPara)) {
                    marker = srcPara.getSpanProcessor().getListId();
                } else {
                    marker = Long.MAX_VALUE;
                }
                this.context.setMarker(marker);
            }
            // Both resolved styles are ensured in the destination before the key 1000 reference
            // below is remapped.
            if (srcPara.getAttributes().hasChildValues() && srcPara.getAttributes().getIndex() != 0) {
                ensureStyleCopied(srcPara.resolveStyle(0));
                ensureStyleCopied(srcPara.resolveStyle(1));
            }
            StyleProperties2 srcAttrs = srcPara.getAttributes();
            StyleProperties2 dstAttrs = dstPara.getAttributes();
            // Style key 1000 is remapped first, then the list reference; the revision properties
            // repeat both steps when the source attributes have child values.
            copyReference(srcAttrs, dstAttrs, 1000);
            copyGraphicsState(srcAttrs, dstAttrs);
            if (srcAttrs.hasChildValues()) {
                ElementNode4 srcRoot = srcAttrs.getContext().getRevisionProperties();
                ElementNode4 dstRoot = dstAttrs.getContext().getRevisionProperties();
                copyReference(srcRoot, dstRoot, 1000);
                copyGraphicsState((StyleProperties2) srcRoot, (StyleProperties2) dstRoot);
            }
            ElementNode4 srcRunProps = srcPara.getPropertyMap();
            TextProperties2 dstRunProps = dstPara.getPropertyMap();
            copyReference(srcRunProps, dstRunProps, 50);
            if (srcRunProps.hasChildValues()) {
                copyReference(srcRunProps.getContext().getRevisionProperties(), dstRunProps.getContext().getRevisionProperties(), 50);
            }
            // At position 0 the source base style's run properties are merged into the copy's run
            // properties as defaults.
            if (this.context.getPosition() == 0) {
                dstRunProps.mergeDefaultsOf(srcPara.getBaseStyle().getRunProps());
            }
            if (this.trackChanges && isRecalcNeeded(srcPara)) {
                this.fieldCopier.mergeElements(srcPara, dstPara);
            }
        } else if (source instanceof ShapeNode6) {
            ShapeNode6 row = (ShapeNode6) copy;
            // Key 4005 holds a style id looked up with 11 in the source range, resolved into the
            // destination range, and written back as the destination istd.
            int styleId = (Integer) row.getProperties().getOrDefault(4005);
            Style2 srcStyle = this.context.getLeftRange().getStyleByIstd(styleId, 11);
            Style2 dstStyle = this.context.getRightRange().resolveStyle(this.context, srcStyle);
            row.getProperties().setLocal(4005, dstStyle.getIstd());
            // Position 1 applies the layout theme; any other position applies the color theme.
            if (this.context.getPosition() == 1) {
                LayoutThemeApplier.applyToRow(row);
            } else {
                ThemeColorApplier.applyThemeToSlide(row);
            }
        } else if (source instanceof ContentNode4) {
            if (this.context.getPosition() == 1) {
                LayoutThemeApplier.applyToContainer((ContentNode4) copy);
            } else {
                ThemeColorApplier.applyThemeToSheet((ContentNode4) copy);
            }
        } else if (source instanceof Worksheet) {
            Worksheet srcTag = (Worksheet) source;
            Worksheet dstTag = (Worksheet) copy;
            // The building block id is copied only when the copy sits in a different document from
            // the source.
            if (srcTag.getDocument2() != dstTag.getDocument2()) {
                dstTag.setBuildingBlockId(srcTag.getBuildingBlockId());
            }
            if (srcTag.getContentRuns().getCount() != 0) {
                copyReference(srcTag.getContentRuns(), dstTag.getContentRuns(), 50);
            }
            if (srcTag.getEndRuns().getCount() != 0) {
                copyReference(srcTag.getEndRuns(), dstTag.getEndRuns(), 50);
            }
            Command command = dstTag.getBuildingBlock();
            if (command != null) {
                Node5 owner = dstTag.getDocument2();
                // A node of type 29 is itself the ContainerNode; otherwise the Document2 builder
                // is used and created on first need, so rootNode is never null below.
                ContainerNode rootNode = owner.getNodeType() == 29 ? (ContainerNode) owner : ((Document2) owner).getBuilder();
                if (rootNode == null) {
                    ((Document2) owner).setBuilder(new ContainerNode());
                    rootNode = ((Document2) owner).getBuilder();
                }
                // The command is cloned into the root container only when shouldCopyAnnotation
                // allows it; the glossary is refreshed whenever a building block exists.
                if (shouldCopyAnnotation(rootNode, command)) {
                    rootNode.appendChild((Command) rootNode.cloneNodeNoIndex(command, true));
                }
                dstTag.refreshGlossary(true);
            }
            // Runs for every copied Worksheet, with or without a building block.
            copyDataParts(dstTag);
        } else if (source instanceof NamedElement) {
            NamedElement srcNamed = (NamedElement) source;
            NamedElement dstNamed = (NamedElement) copy;
            String name = srcNamed.getName();
            // Names taken during this copy count too, so a second copied element with a name seen
            // earlier is also renamed.
            if (getUsedNames().contains(name)) {
                if ("_GoBack".equals(srcNamed.getName())) {
                    // Only renamed "_GoBack" elements are queued; an uncolliding one keeps its
                    // name and stays.
                    ListUtils.addAndGetIndex(this.copiedFieldNodes, dstNamed);
                }
                // The generated name is added to the used set at once so later copies cannot reuse
                // it.
                String uniqueName = makeUniqueName(name);
                getUsedNames().add(uniqueName);
                this.renamedNames.put(name, uniqueName);
                dstNamed.setName(uniqueName);
            } else {
                getUsedNames().add(name);
            }
        } else if (source instanceof NamedNode) {
            NamedNode srcRef = (NamedNode) source;
            NamedNode dstRef = (NamedNode) copy;
            // Siblings are copied in document order, so only a NamedNode reached after its
            // NamedElement was renamed picks up the new name.
            String str = CacheUtil.get(this.renamedNames, srcRef.getName());
            if (str != null) {
                if ("_GoBack".equals(srcRef.getName())) {
                    ListUtils.addAndGetIndex(this.copiedOutlines, dstRef);
                }
                dstRef.setName(str);
                // The entry is removed, so a second NamedNode with the same source name keeps its
                // original name.
                DictionaryUtil.removeIfPresent(this.renamedNames, srcRef.getName());
            }
        }
        // Source length values map to destination mark ids in the pending map. Example: source
        // length 7 absent, nextMarkId yields 12, so 7→12 is stored and the copy's position becomes
        // 12; a later copy with length 7 reuses 12.
        if (source instanceof CursorState) {
            CursorState cursorState = (CursorState) source;
            CursorState cursorState2 = (CursorState) copy;
            CharMap charMap = this.context.getPendingMap();
            int index = charMap.lookup(cursorState.getLength());
            if (CharMap.isMissing(index)) {
                index = this.context.getRightSide().nextMarkId();
                charMap.store(cursorState.getLength(), index);
            }
            cursorState2.setPosition(index);
            // A source position of -1 leaves the copy's length as cloned; otherwise it is the
            // pending-map lookup of that position.
            if (cursorState.getPosition() != -1) {
                cursorState2.setLength(charMap.lookup(cursorState.getPosition()));
            }
        }
        copy.getDocument2();
        copy.getParent();
        return copy;
    }

    public final void copyGraphicsState(StyleProperties2 srcAttrs, StyleProperties2 dstAttrs) {
        copyStructureRef(srcAttrs, dstAttrs, this.context);
    }

    /**
     * The root node must be set before cloning because isRecalcNeeded reads it; the fixups must
     * follow the clone because they consume the maps it filled.
     */
    public final Node5 importNodeWithCallback(Node5 srcNode, boolean deep, PairVisitor2 visitor) {
        this.context.setRootNode(srcNode);
        this.trackChanges = this.context.getPosition() == 1 && !stylesMatch(srcNode);
        Node5 copy = cloneAndMap(srcNode, deep, visitor);
        fixupDrawingIds();
        removeGoBackPairs();
        return copy;
    }

    /**
     * Same steps as importNodeWithCallback, but only the children are copied, appended in order to
     * an existing destination container.
     */
    public final void importChildren(ParentNode srcContainer, ParentNode dstContainer) {
        this.context.setRootNode(srcContainer);
        this.trackChanges = this.context.getPosition() == 1 && !stylesMatch(srcContainer);
        copyChildren(srcContainer, dstContainer, null);
        fixupDrawingIds();
        removeGoBackPairs();
    }

    /**
     * Each child is deep-copied and appended in source order; the next sibling is read from the
     * source child, so appending to the destination does not disturb the walk. No fixups run here,
     * so a direct call leaves the session maps filled.
     */
    public final void copyChildren(ParentNode srcContainer, ParentNode dstContainer, PairVisitor2 visitor) {
        Objects.requireNonNull(srcContainer, "srcContainer");
        // Both containers must belong to the context's documents, otherwise
        // IllegalArgumentException is thrown.
        if (srcContainer.getDocument2() != this.context.getLeftSide()) {
            throw new IllegalArgumentException("srcContainer should belong to the source document.");
        }
        Objects.requireNonNull(dstContainer, "dstContainer");
        if (dstContainer.getDocument2() != this.context.getRightSide()) {
            throw new IllegalArgumentException("dstContainer should belong to the destination document.");
        }
        Node5 first = srcContainer.getFirstChild();
        while (true) {
            Node5 child = first;
            if (child != null) {
                dstContainer.appendChild(cloneAndMap(child, true, visitor));
                first = child.getNextSiblingNode();
            } else {
                return;
            }
        }
    }

    /**
     * Walks the subtree children first; a node holding a FieldNode2 contributes key 50 ids,
     * otherwise a node of type 8 contributes its key 1000 ids.
     */
    public static void collectTagIds(Node5 node, IdentitySet<Integer> ids) {
        if (node.isComposite()) {
            Iterator it2 = ((ParentNode) node).iterator();
            while (it2.hasNext()) {
                collectTagIds((Node5) it2.next(), ids);
            }
        }
        FieldNode2 field = ComponentLocator.locate(node, FieldNode2.class);
        if (field != null) {
            addPairValues(ids, field.getRunProperties(), 50);
        } else if (node.getNodeType() == 8) {
            addPairValues(ids, ((DocumentElement) node).getAttributes(), 1000);
        }
    }

    /**
     * Adds the key's value read with fallback index 0 and with index 1.
     */
    public static void addPairValues(IdentitySet<Integer> ids, ElementNode4 props, int key) {
        ids.add((Integer) props.getValueWithFallback(key, 0));
        ids.add((Integer) props.getValueWithFallback(key, 1));
    }

    /**
     * A missing, delimiter or kind-0 source style removes the key from the destination. Otherwise
     * resolution runs with position 1 replaced by 0 and the saved position restored afterwards;
     * other positions are left as they are.
     */
    public final void copyReference(ElementNode4 srcProps, ElementNode4 dstProps, int key) {
        int styleId = (Integer) srcProps.getOrDefault(key);
        Style2 style = this.context.getLeftRange().findStyleById(styleId, false);
        if (style == null || CharCodes.isDelimiter(style) || style.getStyleKind() == 0) {
            dstProps.removeKey(key);
            return;
        }
        int position = this.context.getPosition();
        if (this.context.getPosition() == 1) {
            this.context.setPosition(0);
        }
        dstProps.setLocal(key, this.context.getRightRange().resolveStyle(this.context, style).getIstd());
        this.context.setPosition(position);
    }

    // Maps the list reference (1120) into the destination and, across documents,
    // carries over the source list's line formatting where it differs.
    public static void copyStructureRef(StyleProperties2 srcAttrs, StyleProperties2 dstAttrs, ParseContext context) {
        // A counter of 0 means no list reference, and nothing is written.
        int listId = srcAttrs.getCounter();
        if (listId == 0) {
            return;
        }
        boolean sameDocument = context.getRightSide() == context.getLeftSide();
        // Within one document the id is kept; across documents the right table adjusts it to a
        // destination list id.
        dstAttrs.setAt(1120, sameDocument ? listId : context.getRightTable().adjustList(context, listId));
        ListInstance list = context.getLeftTable().getListById(listId);
        if (list == null) {
            return;
        }
        // Across documents, when the list's ref id is not in the cache map, the source level's
        // line format is cloned, merged with the destination's, and copied into the attributes
        // through a filter built from both formats.
        if (!sameDocument && !context.getCacheMap().contains(list.getRefId())) {
            ParagraphProperties6 dstParaProps = context.getRightTable().getLevelFor(dstAttrs);
            ParagraphProperties6 srcParaProps = context.getLeftTable().getLevelFor(srcAttrs);
            PropertyFilter filter = new PropertyFilter(srcParaProps.getLineFormat(), dstParaProps.getLineFormat());
            StyleProperties2 merged = (StyleProperties2) srcParaProps.getLineFormat().cloneDetached();
            merged.mergeAllFrom(dstParaProps.getLineFormat());
            merged.copyTo(dstAttrs, filter);
        }
    }

    /**
     * Seeded once from the destination's nodes of iterator kind 9; later changes to the
     * destination are not re-read.
     */
    public final IdentitySet<String> getUsedNames() {
        if (this.usedNames == null) {
            this.usedNames = new IdentitySet<>();
            for (NamedElement named : (NodeCollection<NamedElement>) this.context.getRightSide().createIterator(9, true)) {
                this.usedNames.add(named.getName());
            }
        }
        return this.usedNames;
    }

    /**
     * Tries counter 0, 1, 2 and so on with the pattern {0}_{1} until a result is unused; the
     * caller registers the returned name.
     */
    public final String makeUniqueName(String str) {
        int i = 0;
        while (true) {
            String format = Text2.format("{0}_{1}", str, Integer.valueOf(i));
            if (!getUsedNames().contains(format)) {
                return format;
            }
            i++;
        }
    }

    // Rebases copied drawing ids onto the destination document and relinks chained elements.
    public final void fixupDrawingIds() {
        Integer zero = 0;
        if (this.fieldsById.size() != 0) {
            // Every registered id is shifted by the destination's next id rounded up to a page, so
            // for a base B id 3 becomes B+3.
            int roundUpToPage = Document3.roundUpToPage(this.context.getRightSide().nextId());
            int maxId = roundUpToPage;
            Iterator<DrawingElement> it2 = this.fieldsById.values().iterator();
            while (it2.hasNext()) {
                DrawingElement element = it2.next();
                element.setIndentValue(element.getIndentValue() + roundUpToPage);
                maxId = Math.max(maxId, element.getIndentValue());
                // A nonzero rotation is a link to another registered id: kept and shifted when
                // that id is in the map (keys are still the unshifted ids), otherwise cleared to
                // 0.
                if (element.getTextRotation() != 0) {
                    if (this.fieldsById.get(element.getTextRotation()) == null) {
                        element.setTextRotation(0);
                    } else {
                        element.setTextRotation(element.getTextRotation() + roundUpToPage);
                        maxId = Math.max(maxId, element.getTextRotation());
                    }
                }
            }
            // The destination's id base moves past the largest shifted id.
            this.context.getRightSide().setIdBase(maxId + 1);
        }
        // Each slot gets a fresh key 4124 id, allocated near the next id with room for its chain's
        // size when a chain exists.
        Iterator<DrawingElement> it3 = this.parentSlots.values().iterator();
        while (it3.hasNext()) {
            DrawingElement slot = it3.next();
            StyleDefaults attrs = slot.getAttributes();
            Document3 dstDoc = this.context.getRightSide();
            IntMap<DrawingElement> chain = this.structParentLists.get(slot.getOffsetColumn());
            int nextId = dstDoc.nextId();
            if (chain != null) {
                nextId = dstDoc.allocateIdNear(nextId, chain.size());
            }
            attrs.setAt(4124, nextId);
            // The original column is kept to remove the matched chain after the column is
            // replaced.
            int offsetColumn = slot.getOffsetColumn();
            // A slot with no chain but a key 138 value is unlinked: column and key 138 cleared.
            if (chain == null && attrs.getRaw(138) != null) {
                slot.setOffsetColumn(0);
                attrs.setAt(138, zero);
            }
            if (slot.getOffsetColumn() > 0 && chain != null) {
                slot.setOffsetColumn(dstDoc.nextSecondaryId());
            }
            // Members are walked in chain order; each gets the slot's new column as its row and
            // the previous link id under 4124, and every member but the last gets a new id under
            // 138 for the next one.
            if (chain != null) {
                int size = chain.size();
                int offsetColumn2 = slot.getOffsetColumn();
                int parentSeqNum = this.context.getRightSide().nextId();
                slot.getAttributes().setAt(138, parentSeqNum);
                int i3 = 0;
                while (i3 < size) {
                    DrawingElement member = chain.valueAt(i3);
                    // A bottom offset above the member's 1-based place breaks the chain. Example:
                    // offsets 1, 5, 3 break at the second member, whose offset is reset, and from
                    // then on rows and links are 0.
                    if (member.getBottomOffset2() > i3 + 1) {
                        member.setBottomOffset(0);
                        slot.getAttributes().setAt(138, zero);
                        offsetColumn2 = 0;
                    }
                    member.setOffsetRow(offsetColumn2);
                    member.getAttributes().setAt(4124, parentSeqNum);
                    if (i3 < size - 1) {
                        if (offsetColumn2 > 0) {
                            parentSeqNum = this.context.getRightSide().nextId();
                        } else {
                            parentSeqNum = 0;
                        }
                        member.getAttributes().setAt(138, parentSeqNum);
                    }
                    i3++;
                }
                // Removing the matched chain keeps it out of the orphan pass below.
                if (offsetColumn > 0) {
                    this.structParentLists.remove(offsetColumn);
                }
            }
        }
        // Chains no slot matched are detached: row, bottom offset and key 138 cleared, each with
        // its own fresh 4124 id.
        Iterator<IntMap<DrawingElement>> it4 = this.structParentLists.values().iterator();
        while (it4.hasNext()) {
            IntMap<DrawingElement> orphans = it4.next();
            for (int i4 = 0; i4 < orphans.size(); i4++) {
                DrawingElement orphan = orphans.valueAt(i4);
                orphan.setOffsetRow(0);
                orphan.setBottomOffset(0);
                orphan.getAttributes().setAt(138, zero);
                orphan.getAttributes().setAt(4124, this.context.getRightSide().nextId());
            }
        }
        // Cleared so the next import starts with empty maps.
        this.fieldsById.clear();
        this.parentSlots.clear();
        this.structParentLists.clear();
    }

    /**
     * Pairs are removed only when the start and end counts agree, matching by index; both lists
     * are cleared either way.
     */
    public final void removeGoBackPairs() {
        if (this.copiedFieldNodes.size() == this.copiedOutlines.size()) {
            int i = 0;
            while (i < this.copiedFieldNodes.size()) {
                NamedElement start = this.copiedFieldNodes.get(i);
                NamedNode end = this.copiedOutlines.get(i);
                start.removeFromParent();
                end.removeFromParent();
                i++;
            }
        }
        this.copiedFieldNodes.clear();
        this.copiedOutlines.clear();
    }

    /**
     * Does nothing when the worksheet has no styles or the destination already holds a part with
     * the resolved name; otherwise copies each source main-document part whose id is not yet in
     * the destination, so repeated source ids are copied once.
     */
    public final void copyDataParts(Worksheet tag) {
        if (tag.getStyles().isEmpty()) {
            return;
        }
        ItemList11 dstParts = this.context.getRightSide().getMainDocument().getTextStore();
        if (containsName(dstParts, tag.getStyles().resolveName())) {
            return;
        }
        Iterator<DataPart> it2 = this.context.getLeftSide().getMainDocument().getTextStore().iterator();
        while (it2.hasNext()) {
            DataPart part = it2.next();
            if (!containsName(dstParts, part.getId())) {
                dstParts.add(part.copy());
            }
        }
    }

    /**
     * Linear scan with null-safe equality on part ids.
     */
    public static boolean containsName(ItemList11 parts, String str) {
        Iterator<DataPart> it2 = parts.iterator();
        while (it2.hasNext()) {
            if (Text2.equalsNullSafe(it2.next().getId(), str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * False for null, for a paragraph in a ContainerNode document, for one without a parent, and,
     * when the root node has type 1, unless its frame has depth 1. A paragraph whose parent lies
     * outside the root subtree always yields true.
     */
    public final boolean isRecalcNeeded(DocumentElement paragraph) {
        if (paragraph == null) {
            return false;
        }
        if (paragraph.getDocument2() instanceof ContainerNode) {
            return false;
        }
        BoxElement frame = paragraph.getFrameNode();
        if ((frame == null || frame.getDepth() != 1) && this.context.getRootNode().getNodeType() == 1) {
            return false;
        }
        Node5 parent = paragraph.getParent();
        if (parent == null) {
            return false;
        }
        if (NodeUtils2.isSameOrDescendant(parent, this.context.getRootNode())) {
            if (parent.getNodeType() == 20) {
                return false;
            }
            if (parent.getNodeType() == 19) {
                return false;
            }
            // A paragraph in a drawing shape is excluded unless flag E is off and the located
            // shape is root-like.
            if (paragraph.getNonTransparentParent() instanceof DrawingShape) {
                boolean excluded = true;
                if (!this.context.getSettings().isFlagE()) {
                    DrawingShape shape = ComponentLocator.locate(paragraph.getNonTransparentParent(), DrawingShape.class);
                    if (shape != null && shape.isRootLike()) {
                        excluded = false;
                    }
                }
                if (excluded) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Mismatch as soon as one collected style id differs. Example: source style of type 1 with
     * differing defaults compares run props with 33 and other props with 65 instead of 32 and 64;
     * type 2 skips the second comparison.
     */
    public final boolean stylesMatch(Node5 node) {
        StyleCollection srcStyles = this.context.getLeftRange();
        StyleCollection dstStyles = this.context.getRightRange();
        char defaultsDiffer = srcStyles.getParagraphDefaults().compareValues(dstStyles.getParagraphDefaults(), null) && srcStyles.getCharacterDefaults().compareValues(dstStyles.getCharacterDefaults(), null) ? (char) 0 : (char) 1;
        IdentitySet<Integer> ids = new IdentitySet<>();
        collectTagIds(node, ids);
        // A FieldNode2 root also checks style id 0.
        if (node instanceof FieldNode2) {
            ids.add(0);
        }
        Iterator<Integer> it2 = ids.iterator();
        while (it2.hasNext()) {
            Style2 srcStyle = srcStyles.findStyleById(it2.next().intValue(), false);
            if (srcStyle != null) {
                Style2 dstStyle = dstStyles.findExistingStyle(srcStyle);
                if (dstStyle != null) {
                    int i = 32;
                    int i2 = 64;
                    if (defaultsDiffer != 0 && srcStyle.getType() == 1) {
                        i = 33;
                        i2 = 65;
                    }
                    if (!srcStyle.buildRunProps(i).compareValues(dstStyle.buildRunProps(i), Style2.propertyIds)) {
                        return false;
                    }
                    if (srcStyle.getType() != 2 && !srcStyle.collectProps(i2).compareValues(dstStyle.collectProps(i2), Style2.propertyIds)) {
                        return false;
                    }
                } else if (srcStyle.isKindValid() && srcStyle.getNextIndex() != 4095) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rejects a command that already belongs to the container; a type 2 command is also rejected
     * when an existing entry's kind matches or its name is a placeholder name, and every other
     * command is copied.
     */
    public static boolean shouldCopyAnnotation(ContainerNode container, Command command) {
        if (command.getDocument2() == container) {
            return false;
        }
        if (command.getType() == 2) {
            Iterator<Command> it2 = container.getDelegate().iterator();
            while (it2.hasNext()) {
                Command existing = it2.next();
                if (ClassId.matches(command.getKind(), existing.getKind())) {
                    return false;
                }
            }
            if (PlaceholderRegistry.isPlaceholderName(command.getName())) {
                return false;
            }
        }
        return true;
    }

    // Returns the nearest paragraph sibling holding anything besides text runs or empty field runs.
    public static DocumentElement findOwningField(DocumentElement paragraph) {
        // Walks back from the nearest sibling; a type-8 sibling with no children, or only skipped
        // ones, is passed over. A type-21 run with text makes its paragraph the result; null when
        // no sibling qualifies.
        for (Node5 sibling = paragraph.getPreviousSiblingNode(); sibling != null; sibling = sibling.getPreviousSiblingNode()) {
            if (sibling.getNodeType() == 8) {
                DocumentElement candidate = (DocumentElement) sibling;
                Iterator it2 = candidate.getChildIterator().iterator();
                while (it2.hasNext()) {
                    Node5 child = (Node5) it2.next();
                    if ((NodeUtils2.isTextRunType(child) || child.getNodeType() == 21)
                            && (child.getNodeType() != 21 || !StringUtils.hasText(((TextRun6) child).getText()))) {
                        continue;
                    }
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Adds properties 1160 and 1170 as ints, giving the value compared to order two paragraphs in
     * cloneAndMap.
     */
    public static int getOffsetSum(DocumentElement paragraph) {
        return ((Integer) paragraph.getProperty(1160)).intValue() + ((Integer) paragraph.getProperty(1170)).intValue();
    }
}
