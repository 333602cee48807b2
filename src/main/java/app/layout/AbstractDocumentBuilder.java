package app.layout;

import app.core.ByteArrayKey;
import app.core.ByteCodec;
import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.IdentitySet;
import app.core.IntMap;
import app.core.ListUtils;
import app.layout.NamedType;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for document builders. Tracks the node currently under construction
 * together with nodes whose insertion has been deferred.
 */
public abstract class AbstractDocumentBuilder implements IntKeyFunction, PartStore {
	public boolean pendingRelease;

	public boolean keepTogether;

	public NamedType numberingDef;

	/**
	 * The list used for tab-based levels
	 */
	public ListDefinition tabStyleSheet;

	public app.core.StringEncoder blockState;

	public boolean sectionEnded;

	public Style2 context;

	public String startAttribute;

	public String endAttribute;

	public boolean inTextBox;

	/**
	 * IDs of the lists to be created
	 */
	public ArrayList<Integer> levelIds = new ArrayList<>();

	public ArrayList<Row> components = new ArrayList<>();

	public HashMap<String, Bounds6> pictureRefs = new HashMap<>();

	public PageSetup sourceElements = new PageSetup();

	public TextProperties2 attributes = new TextProperties2();

	public StyleProperties2 paragraphs = new StyleProperties2();

	public IntMap<ValueFlag> listeners = new IntMap<>();

	public IntMap<DocumentElement> containerNodes = new IntMap<>();

	public ArrayList<Node5> pendingNodes = new ArrayList<>();

	public ArrayList<Node5> trailingNodes = new ArrayList<>();

	public ArrayList<Node5> leadingNodes = new ArrayList<>();

	public ArrayList<DrawingElement> headers = new ArrayList<>();

	public ArrayList<DrawingElement> footers = new ArrayList<>();

	public HashMap<String, DrawingElement> elementsById = new HashMap<>();

	public ArrayList<DrawingElement> namedElements = new ArrayList<>();

	public IntMap<DrawingElement> elementsByIndex = new IntMap<>();

	public HashMap<Integer, IntMap<DrawingElement>> groupedElements = new HashMap<>();

	public HashMap<Integer, DrawingShape> indexedTables = new HashMap<>();

	public HashMap<Object, Integer> keyedValues = new HashMap<>();

	public HashMap<Integer, String> namesById = new HashMap<>();

	public HashMap<Integer, ListDefinition> styleById = new HashMap<>();

	public HashMap<ByteArrayKey, byte[]> imageCache = new HashMap<>();

	public HashMap<String, StyleDefaults> scriptFunctions = new HashMap<>();

	public PageSetup outerElements = new PageSetup();

	public Document3 parserHost;

	/**
	 * Tracks the current node being constructed
	 */
	public ParentNode currentNode;

	public MarkupBuilder nodeStack;

	public ParseSettings environment;

	/**
	 * Used to get image dimensions
	 */
	public ParseState builderFactory;

	public TraversalListener processor;

	public SectionPropertyParser handler;

	public MoveStateTracker layoutEngine;

	public AbstractDocumentBuilder(Document3 pDocument, ParseSettings pEnvironment, int pFlag,
		ParseState pHandlerFactory, TraversalListener pProcessor,
		SectionPropertyParser parser) {
		parserHost = pDocument;
		currentNode = pDocument;

		nodeStack = new MarkupBuilder(pEnvironment.getHandlerB(), pFlag);
		this.environment = pEnvironment;
		this.builderFactory = pHandlerFactory;
		this.processor = pProcessor;
		handler = parser;

		layoutEngine = new MoveStateTracker(pEnvironment.getHandlerB(), pFlag);
	}

	public static void configureLevel(ParagraphProperties6 pProperties, String pName, int pHanging, int pIndex) {
		pProperties.setFontCode(0);

		pProperties.setFontName(pName);

		TabStopList tabs = new TabStopList();
		tabs.addTabStop(new Dimensions2(pHanging * 20, 6, 0));
		pProperties.getLineFormat().setHeader(tabs);
		pProperties.getLineFormat().setStart(pIndex);
		pProperties.getLineFormat().setOffset(-720);
	}

	/**
	 * Sorts the elements and renumbers them by their position in the list
	 */
	public static void sortAndReindex(ArrayList<DrawingElement> list) {
		if (list.size() == 0) {
			return;
		}

		ElementSorter.sort(list);

		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSubType(i);
		}
	}

	public final void switchNode(ParentNode pNode) {
		currentNode.addChildLast(pNode);
		currentNode = pNode;
	}

	public final void setNumberingDef(NamedType pNumbering) {
		numberingDef = pNumbering;
	}

	public final void setReadOnly(boolean pReadOnly) {
		pendingRelease = pReadOnly;
	}

	public final void finishPass(boolean pEnded) throws Exception {
		handler.parseSection(this, sourceElements);

		if (pEnded) {
			sectionEnded = true;
		}
	}

	public final void setInTextBox(boolean inTextBox) {
		this.inTextBox = inTextBox;
	}

	public final void reportMessage(String message) {
		emitMessage(16777216, 14, message);
	}

	/**
	 * Finds the innermost composite node on the common path and walks from it
	 * to the nearest node of type 8
	 */
	public final ParentNode findContainerFor(Indexed pParentRef) {
		ArrayList<Node5> nodes = nodeStack.findCommonPath(pParentRef);

		for (int i = nodes.size() - 1; i >= 0; i--) {
			if (!nodes.get(i).isComposite()) {
				continue;
			}

			ParentNode pContainer = (ParentNode) nodes.get(i);

			while (pContainer != null && pContainer.getNodeType() != 8) {
				pContainer = pContainer.getPreviousSibling();
			}

			return pContainer;
		}

		return null;
	}

	public final void insertNodeAfter(ParentNode pParent, Node5 pNodeToAdd, Node5 pPreviousNode) {
		insertNode(pParent, pNodeToAdd, pPreviousNode, true);
	}

	public final void placeNode(Worksheet tag, Node5 node) {
		if (tag.getMarkupLevel() == 1) {
			closeNode(tag.getNodeType());
		}

		nodeStack.closeMark(tag, node);

		if (tag.getMarkupLevel() != 1) {
			//----------------------------------------------------
			// Move pending counters with a zero count into the
			// container of the closed range
			//----------------------------------------------------

			ArrayList<Node5> localWidth = new ArrayList<>();

			for (int i = 0; i < pendingNodes.size(); i++) {
				Node5 e = pendingNodes.get(i);

				if (e instanceof Counter && ((Counter) e).getCount() == 0) {
					ListUtils.addAndGetIndex(localWidth, e);
				}
			}

			if (localWidth.size() != 0) {
				ParentNode pContainer = findContainerFor(tag);

				if (pContainer != null) {
					for (Node5 v : localWidth) {
						pContainer.appendChild(v);
						pendingNodes.remove(v);
					}
				}
			}
		}
	}

	public final void removeNode(Node5 node) {
		nodeStack.flushPending(node);
	}

	public final void appendNode(Node5 node) {
		ParentNode parent = this.currentNode;
		insertNodeAfter(parent, node, parent.getLastChild());
	}

	public final void addLeadingNode(Node5 node) {
		ListUtils.addAndGetIndex(leadingNodes, node);
	}

	public final void addTrailingNode(Node5 node) {
		ListUtils.addAndGetIndex(trailingNodes, node);
	}

	public final void emitMessage(int characterPosition, int length, String message) {
		if (environment.getHandlerB() != null) {
			environment.getHandlerB().visitItem(new WarningInfo(characterPosition, length, message));
		}
	}

	public final void insertNodeBefore(ParentNode parent, Node5 n0, Node5 n1) {
		insertNode(parent, n0, n1, false);
	}

	/**
	 * Inserts a node and passes the run properties of a contained field
	 * to the layout engine
	 */
	public final void insertNode(ParentNode parent, Node5 n0, Node5 n1, boolean after) {
		if (after) {
			if (n1 == parent.getLastChild()) {
				parent.addChildLast(n0);
			} else {
				parent.insertAfter(n0, n1);
			}
		} else {
			parent.insertBefore(n0, n1);
		}

		FieldNode2 proxy = ComponentLocator.locate(n0, FieldNode2.class);

		if (proxy != null) {
			TextProperties2 attrs = proxy.getRunProperties();
			layoutEngine.writeMarkers(attrs, n0);
		}
	}

	/**
	 * Inserts the node, or merges its children into an existing node
	 * with the same alignment
	 */
	public final void appendOrMerge(DocumentNode pWrapper, ShapeStyleNode pContainer) {
		if (pWrapper.getLayoutCache().findById(pContainer.getAlignment()) == null) {
			insertNodeBefore(pWrapper, pContainer, pWrapper.findChild());
			return;
		}

		ShapeStyleNode existing = pWrapper.getLayoutCache().findById(pContainer.getAlignment());
		existing.insertBefore(new DocumentElement(existing.getDocument2()), existing.getFirstChild());

		while (pContainer.hasLastChild()) {
			existing.insertBefore(pContainer.getLastChild(), existing.getFirstChild());
		}
	}

	public final void setBlockState(app.core.StringEncoder pBlockState) {
		blockState = pBlockState;
	}

	/**
	 * Returns a cached buffer with the same content, or caches the given one
	 */
	public final byte[] internBytes(byte[] pBuffer) {
		ByteArrayKey lReader = ByteCodec.newByteReader(pBuffer);
		byte[] existingBuffer = CacheUtil.get(imageCache, lReader);

		if (existingBuffer == null) {
			DictionaryUtil.addUnique(imageCache, lReader, pBuffer);
		} else {
			pBuffer = existingBuffer;
		}

		return pBuffer;
	}

	public final ParseState getBuilderFactory() {
		return builderFactory;
	}

	@Override
	@Deprecated
	public Document3 getStyles() {
		return parserHost;
	}

	public final void beginSection() {
		closeNode(3);
		closeNode(2);
		switchNode(new DocumentNode(getStyles()));
		switchNode(new SimpleNode(getStyles()));
	}

	public final void resetLayout() {
		nodeStack.applyMarkup();
	}

	@Override
	@Deprecated
	public final int computeIndex(Object key, int value) {
		return CacheUtil.getOrDefault(keyedValues, key, value).intValue();
	}

	public final Map<Integer, ListDefinition> getStyleMap() {
		return styleById;
	}

	@Override
	@Deprecated
	public final void addPart(DrawingElement part) {
		if (inTextBox) {
			ListUtils.addAndGetIndex(headers, part);
			return;
		}

		ListUtils.addAndGetIndex(footers, part);
	}

	public final Map<Integer, String> getStringRefs() {
		return namesById;
	}

	public final ParentNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Inserts the leading nodes into the enclosing box. A leading node of
	 * type 8 is merged into the box's existing element.
	 */
	public final void flushLeading() {
		if (leadingNodes.size() == 0) {
			return;
		}

		BoxElement previousUndoState = ComponentLocator.locate(this.currentNode, BoxElement.class);

		if (previousUndoState == null) {
			return;
		}

		DocumentElement newComment = previousUndoState.getLastChild2();

		if (newComment != null && leadingNodes.get(0).getNodeType() == 8) {
			DocumentElement annotation = (DocumentElement) leadingNodes.get(0);

			while (annotation.hasLastChild()) {
				newComment.appendChild(annotation.getFirstChild());
			}

			annotation.getAttributes().copyAttributesTo(newComment.getAttributes());
			annotation.getPropertyMap().copyAttributesTo(newComment.getPropertyMap());
			leadingNodes.remove(0);
		}

		for (Node5 node : leadingNodes) {
			previousUndoState.appendChild(node);
		}

		leadingNodes.clear();
	}

	/**
	 * Appends the trailing nodes to the enclosing element
	 */
	public final void flushTrailing() {
		ParentNode newComment = ComponentLocator.locate(currentNode, DocumentElement.class);

		if (newComment == null) {
			return;
		}

		for (Node5 node : trailingNodes) {
			newComment.appendChild(node);
		}

		trailingNodes.clear();
	}

	public final void applyMarginAttributes() {
		if (StringUtils.hasText(startAttribute)) {
			int start = computeIndex(startAttribute, -1);

			if (start >= 0) {
				getStyles().getLists().clickAndTypeStyle = start;
			}
		}

		if (StringUtils.hasText(endAttribute)) {
			int start = computeIndex(endAttribute, -1);

			if (start >= 0) {
				getStyles().getLists().defaultTableStyle = start;
			}
		}
	}

	/**
	 * Resolves the element references of each picture entry and stores
	 * the entry on the referring element
	 */
	public final void resolveReferences() {
		for (Map.Entry<String, Bounds6> lEntry : pictureRefs.entrySet()) {
			String name0 = lEntry.getKey();
			DrawingElement name0B = CacheUtil.get(elementsById, name0.substring(1));

			if (name0B != null) {
				Bounds6 pageContent = lEntry.getValue();

				DrawingElement name1 = CacheUtil.get(elementsById, pageContent.label.substring(1));

				if (name1 != null) {
					pageContent.x = name1.getIndentValue();
				}

				DrawingElement name2 = CacheUtil.get(elementsById, pageContent.description.substring(1));

				if (name2 != null) {
					pageContent.y = name2.getIndentValue();
				}

				name0B.getAttributes().setLocal(4156, lEntry.getValue());
			}
		}
	}

	public final void linkTableElements() {
		TextboxLinker.applyChains(elementsByIndex, groupedElements);

		for (IntMap<DrawingElement> myArray : groupedElements.values()) {
			int row = ((DrawingShape) myArray.getAt(0)).getOffsetRow();

			if (elementsByIndex.get(row) == null && indexedTables.size() > row) {
				TextboxLinker.relinkChain(indexedTables.get(row), myArray, getStyles());
			}
		}
	}

	@Override
	public final void putProperties(String name, StyleDefaults value) {
		if (StringUtils.hasText(name)) {
			scriptFunctions.put(name, value);
		}
	}

	/**
	 * Links each named element to the element named by its property 142,
	 * linking every target at most once
	 */
	public final void resolveNamedLinks() {
		IdentitySet usedIds = new IdentitySet<>();

		for (DrawingElement element : namedElements) {
			String targetName = (String) element.getAttributes().getLocal(142);

			if (StringUtils.hasText(targetName) && !Text2.equalsNullSafe(element.getName(), targetName)) {
				DrawingElement target = CacheUtil.get(elementsById, targetName);

				if (target != null && !usedIds.contains(target.getIndentValue())) {
					element.set(138, target.getIndentValue());

					if (element.getIndentValue() != target.getIndentValue()) {
						usedIds.add(target.getIndentValue());
					}
				}
			}
		}
	}

	@Override
	public final StyleDefaults getProperties(String name) {
		if (name.startsWith("#")) {
			name = name.substring(1);
		}

		if (StringUtils.hasText(name) && scriptFunctions.containsKey(name)) {
			return scriptFunctions.get(name);
		}

		return null;
	}

	public final void sortHeadersFooters() {
		sortAndReindex(headers);
		sortAndReindex(footers);
	}

	@Override
	public final void storePart(String value, DrawingElement pElement) {
		elementsById.put(value, pElement);
		ListUtils.addAndGetIndex(namedElements, pElement);
	}

	public final PageSetup getOuterElements() {
		return outerElements;
	}

	public final void setKeepTogether(boolean value) {
		keepTogether = value;
	}

	public final boolean isSectionEnded() {
		return sectionEnded;
	}

	@Override
	public final DrawingElement loadPart(String id) {
		return CacheUtil.get(elementsById, id);
	}

	public final app.core.StringEncoder getBlockState() {
		return blockState;
	}

	public final NamedType getNumberingDef() {
		return numberingDef;
	}

	public final boolean isKeepTogether() {
		return keepTogether;
	}

	public final ParseSettings getEnvironment() {
		return environment;
	}

	public final boolean isClosed() {
		return pendingRelease;
	}

	/**
	 * Creates a list for each level ID that has none yet. The first such
	 * list gets a shared nine-level tab style; later ones override each level.
	 */
	public final void buildTabStyles() {
		for (int w = 0; w < levelIds.size(); w++) {
			int id = levelIds.get(w).intValue();

			if (getStyles().getRelationships().getListById(id) == null) {
				ListInstance start = new ListInstance(getStyles(), id);

				if (tabStyleSheet == null) {
					int nextId = getStyles().getRelationships().nextOverrideId();

					tabStyleSheet = new ListDefinition(getStyles(), nextId, 2, nextId);

					getStyles().getRelationships().addLevelOverride(tabStyleSheet);

					configureLevel(tabStyleSheet.getProperties().get(0), "\u0000.", 36, 720);
					configureLevel(tabStyleSheet.getProperties().get(1), "\u0001.", 72, 1440);
					configureLevel(tabStyleSheet.getProperties().get(2), "\u0002.", 108, 2160);
					configureLevel(tabStyleSheet.getProperties().get(3), "\u0003.", 144, 2880);
					configureLevel(tabStyleSheet.getProperties().get(4), "\u0004.", 180, 3600);
					configureLevel(tabStyleSheet.getProperties().get(5), "\u0005.", 216, 4320);
					configureLevel(tabStyleSheet.getProperties().get(6), "\u0006.", 252, 5040);
					configureLevel(tabStyleSheet.getProperties().get(7), "\u0007.", 288, 5760);
					configureLevel(tabStyleSheet.getProperties().get(8), "\b.", 324, 6480);
				} else {
					for (int i1 = 0; i1 < 9; i1++) {
						ListLevelProps overrideDef = new ListLevelProps(start.getOwner(), i1);

						overrideDef.hasStart = true;
						start.getOverrides().add(overrideDef);
					}
				}

				start.setRefId(tabStyleSheet.getSortKey());
				getStyles().getRelationships().addList(start);
			}
		}
	}

	/**
	 * Adds the pending nodes to the current node if it has type 8, else to
	 * its matching child, creating one when missing
	 */
	public final void flushPendingNodes() {
		if (pendingNodes.size() == 0) {
			return;
		}

		DocumentElement span;

		if (currentNode.getNodeType() == 8) {
			span = (DocumentElement) currentNode;
		} else {
			span = (DocumentElement) currentNode.getChildAt(8, -1, false);
		}

		if (span == null) {
			span = new DocumentElement(getStyles());
			currentNode.appendChild(span);
		}

		for (Node5 v : pendingNodes) {
			if (v instanceof Counter && nodeStack.hasPending()) {
				((Counter) v).setValue(2);
			}

			span.addChildLast(v);
		}

		pendingNodes.clear();
	}

	/**
	 * Closes a node and sets current node pointer to the parent of the closed
	 * node
	 */
	public final void closeNode(int nodeType) {
		if (currentNode.getNodeType() != nodeType) {
			throw new IllegalStateException(Text2.format("End of node is out of sync. Expected {0} but got {1}.",
				Integer.valueOf(nodeType), Integer.valueOf(currentNode.getNodeType())));
		}

		if (currentNode.getNodeType() == 3) {
			flushPendingNodes();
		}

		currentNode = currentNode.getParent();
	}

	public final ParagraphListMerger getLayoutState() {
		return nodeStack.getBuilder();
	}

	/**
	 * Appends the node when the current node can contain it, otherwise
	 * places a counter in the open range's container or defers the node
	 */
	public final void addNode(Node5 node) {
		if (currentNode.canContain(node)) {
			appendNode(node);

			if (node.getNodeLevel() != 6) {
				removeNode(node);
				getNumbering().setCurrentNode(node);
				return;
			}
		} else {
			boolean bAdded = false;

			if (node instanceof Counter) {
				Counter proxy = (Counter) node;

				if (proxy.getCount() == 1 && !nodeStack.hasPending() &&
					currentNode.getLastChild() != null &&
					currentNode.getLastChild() == nodeStack.currentEnd()) {
					ParentNode pContainer = findContainerFor(nodeStack.peekOpen());

					if (pContainer != null) {
						pContainer.appendChild(node);
						proxy.setValue(2);
						bAdded = true;
					}
				}
			}

			if (!bAdded) {
				ListUtils.addAndGetIndex(pendingNodes, node);
			}
		}
	}

	@Deprecated
	public final void putKeyedValue(Object pContainer, int pValue) {
		keyedValues.put(pContainer, pValue);
	}

	/**
	 * Indexes an element whose container has type 8 so linked elements
	 * can be chained later
	 */
	public final void indexElement(DrawingElement pElement) {
		if (pElement == null) {
			return;
		}

		if (pElement.getContainer().getKind() != 8) {
			return;
		}

		DrawingShape table = (DrawingShape) pElement;

		if (table.getGeometry() != null && pElement.getOffsetRow() == 0) {
			HashMap<Integer, DrawingShape> tables = this.indexedTables;
			tables.put(tables.size(), table);
		}

		if (pElement.getOffsetColumn() > 0) {
			elementsByIndex.put(pElement.getOffsetColumn(), pElement);
		}

		if (pElement.getOffsetRow() > 0) {
			if (!groupedElements.containsKey(pElement.getOffsetRow())) {
				groupedElements.put(pElement.getOffsetRow(), new IntMap<>());
			}

			CacheUtil.get(groupedElements, pElement.getOffsetRow()).put(pElement.getBottomOffset2(), pElement);
		}
	}

	public final void handlePageBreak(Worksheet pBookmark) {
		if (pBookmark.getMarkupLevel() == 1) {
			switchNode(pBookmark);
		}

		nodeStack.addMark(pBookmark);
	}

	/**
	 * Runs the processor with the given node as the current node, then
	 * restores the previous one
	 */
	public final void runWithNode(ParentNode pNode) throws Exception {
		flushPendingNodes();
		ParentNode o1 = currentNode;

		setCurrentNode(pNode);
		processor.exit(this);
		flushPendingNodes();

		setCurrentNode(o1);
	}

	public final void setCurrentNode(ParentNode pNode) {
		currentNode = pNode;
	}

	public abstract Footnote createRun(int footnoteType, int refId);

	public abstract boolean isBreakable();

	public abstract boolean isCollapsible();

	public abstract boolean isOverflowing();

	public abstract boolean isRtl();

	@Override
	@Deprecated
	public abstract XmlTokenReader getNumbering();

	@Override
	@Deprecated
	public abstract void flush() throws Exception;

	@Override
	@Deprecated
	public abstract String resolveName(String getTuSourceElement);

	/**
	 * The comment read for the given id.
	 */
	public abstract Comment getPart(int id);

	/**
	 * True when the document is read in the compatibility mode, where the content of a cell merged
	 * into a preceding first cell may be skipped (TableRowHandler, with the skipMergedCells option).
	 */
	public boolean compatibleMode;

	/** True when unknown inline elements are kept as generic element nodes instead of being skipped. */
	public boolean preservingUnknown;

	public final boolean isCompatibleMode() {
		return compatibleMode;
	}

	public final boolean isPreservingUnknown() {
		return preservingUnknown;
	}
}
