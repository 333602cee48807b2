/*
 * Builds document content at a cursor. Fields hold the cursor node, the run formatting stamped
 * onto new nodes, a run-state stack and a stack of table builders. Insert methods place nodes at
 * the current node and paragraph, either through insertNode or through NodeFactory. setDocument
 * resets all of this state and moves the cursor to the start of the first section, so it has to
 * run before any insert; both constructors call it. Field-style inserts (hyperlinks, form fields)
 * create their start, instruction, separator or end, and result nodes in sequence, so the nodes
 * land in document order at the cursor.
 */
package app.layout;

import android.graphics.Bitmap;

import app.core.BidiCategories;
import app.core.BidiParagraph;
import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.ComponentLocator;
import app.core.PathUtils;
import app.core.ArgChecks;
import app.core.ReverseStack;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringUtils;
import app.core.Token;

import java.util.Objects;

public class DocumentEditor implements IndexedObjectStore, ObjectStore, Storage
{
	/**
	 * Formatting template for new runs; getCurrentRun hands out detached clones, so callers that
	 * change the returned object don't alter this one.
	 */
	public TextProperties2 currentRun;
	public Document2 document;
	public CharacterFormat2 trackChanges;
	/**
	 * Parent of currentNode, recorded when the cursor is set; getCurrentNode falls back to it once
	 * currentNode has been detached.
	 */
	public Node5 currentParentNode;
	public Node5 currentNode;
	/**
	 * Created lazily by getRunStack; pushRunState and popRunState use it to save and restore
	 * currentRun.
	 */
	public ReverseStack<TextProperties2> runStack;
	public ParagraphProperties5 selection;
	/**
	 * Nested table builders; the top one is the active table, and an empty stack means the cursor
	 * is not building a table.
	 */
	public ReverseStack<TableBuilder> tableStack;
	/**
	 * How insertTextWithBreaks handles a carriage return: 0 starts a new paragraph, 1 inserts a
	 * CHAR_CR_ALT run, and any other value throws.
	 */
	public int breakMode;
	/**
	 * Returned by getCurrentCharProperties unless the current paragraph reports isInFieldStart
	 * outside a state-1 table.
	 */
	public CellProperties charProperties = CellProperties.createDefaults();
	public CellPropertySet paragraphProperties = new CellPropertySet();
	public int pendingFlags = -1;

	/**
	 * Starts on a new empty document; setDocument then positions the cursor in its first section.
	 */
	public DocumentEditor() throws Exception
	{
		this.breakMode = 0;
		setDocument(new Document2());
	}

	/**
	 * Drops line feed, vertical tab, form feed and carriage return and keeps every other
	 * character, so "a\r\nb" becomes "ab" and a tab survives.
	 */
	public static String stripControlChars(String s)
	{
		StringBuilder b = new StringBuilder();

		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch != 11 && ch != 10 && ch != 12 && ch != 13 && ch != 12)
			{
				b.append(ch);
			}
		}

		return b.toString();
	}

	/**
	 * Rejects a null options object before NodeInserter2 does the actual import at this editor's
	 * cursor.
	 */
	public Node5 insertDocument(Document2 document, int options, ToggleFlags importOptions)
	{
		ArgChecks.checkNotNull(importOptions, "InsertDocumentOptions");
		return new NodeInserter2(this).insertDocument(document, options, importOptions);
	}

	/**
	 * The run takes a clone of the current formatting, so later changes to currentRun don't reach
	 * text that is already inserted.
	 */
	public final TextRun6 insertTextRun(String text)
	{

		TextRun6 newRun = new TextRun6(document, text, getCurrentRun());
		insertNode(newRun);
		return newRun;
	}

	/**
	 * Reads a local paragraph attribute from whichever set getCurrentParagraphStyles selects for
	 * the table or field state.
	 */
	@Override
	@Deprecated
	public Object getValue4(int index)
	{
		return getCurrentParagraphStyles().getLocal(index);
	}

	public ContentNode2 insertField(String fieldCode) throws Exception
	{
		return NodeFactory.createAndUpdate(fieldCode, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null, true);
	}

	/**
	 * A break is allowed only when the paragraph's frame node has depth 1 and no table builder is
	 * active.
	 */
	public final boolean canInsertBreak(boolean throwException)
	{
		boolean valid = true;

		if (getCurrentParagraph().getFrameNode().getDepth() != 1)
		{
			valid = false;
		}
		else if (getCurrentTableBuilder() != null)
		{
			valid = false;
		}

		if (!valid && throwException)
		{
			// The checks are repeated in the same order, so the message names the first condition
			// that failed.
			if (getCurrentParagraph().getFrameNode().getDepth() != 1)
			{
				throw new IllegalStateException("Cannot insert the requested break outside of the main story.");
			}
			else if (getCurrentTableBuilder() != null)
			{
				throw new IllegalStateException("Cannot insert the requested break inside a table.");
			}
		}

		valid = valid || throwException;
		return valid;
	}

	public ContentNode2 insertFieldCode(String fieldCode, String location)
	{
		return NodeFactory.createLayout(fieldCode, location, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null, true);
	}

	/**
	 * The shape is inserted inline first; it then gets order 201 and the control's package as its
	 * text model shape.
	 */
	public final DrawingShape insertBitmap(OcxControl bitmap, Bitmap image) throws Exception
	{
		DrawingShape shape = insertBitmapBytes(image);
		shape.setOrder(201);
		shape.getTextModel().setShape(bitmap.buildPackage());
		return shape;
	}

	public void insertPlaceholder() throws Exception
	{
		insertNode(DrawingShape.createDefaultShape(document));
	}

	/**
	 * Uses the same placement defaults as insertImageSized (2, 0, 2, 0, layout kind 0); the size
	 * is applied by fitToBounds.
	 */
	public final DrawingShape insertImageStream(OutputPosition stream, double width, double height) throws Exception
	{
		return insertImageStreamFull(stream, 2, 0.0D, 2, 0.0D, width, height, 0);
	}

	public final DrawingShape insertImageStreamFull(
			OutputPosition stream,
			int rowIndex,
			double left,
			int anchorMode,
			double top,
			double width,
			double height,
			int layoutKind) throws Exception
	{
		if (stream == null)
		{
			throw new NullPointerException("stream");
		}
		else
		{
			// The whole stream is read into memory before the byte-array overload builds the
			// shape.
			byte[] imageData = StreamUtils2.toByteArray(stream);
			return insertImageFull(imageData, rowIndex, left, anchorMode, top, width, height, layoutKind);
		}
	}

	public void insertPlainText(String text) throws Exception
	{
		insertTextInternal(text, null);
	}

	/**
	 * Order matters: field start, instruction text, the field node from createFieldEnd, the result
	 * text, then the createField node; the nodes are at the cursor in that order.
	 */
	public final FieldStructure insertHyperlink(String address, boolean isInternalLink, String fieldResult, String screenTip)
	{
		// All three field nodes use type 88, and each one lands at the cursor when its call is
		// made.
		DataRecord2 start = createFieldStart(88);
		Hyperlink link = new Hyperlink();
		link.setTooltip(screenTip);
		// An internal link uses the whole address as its anchor; an external one is split by
		// PathUtils into the address without its fragment and the fragment as the anchor.
		if (isInternalLink)
		{
			link.setAnchor(address);
		}
		else
		{
			link.setAddress(PathUtils.removeFragment(address));
			link.setAnchor(PathUtils.getFragment(address));
		}

		// The instruction text is whatever Hyperlink.toString builds from the address, anchor and
		// tooltip set above.
		insertFieldInstruction(link.toString());
		HandleNode complexEnd = createFieldEnd(88);
		insertTextRun(fieldResult);
		SegmentNode end = this.createField(88, true);
		return new FieldStructure(start, complexEnd, end);
	}

	public DrawingShape insertImage(byte[] imageData) throws Exception
	{
		// Width and height of -1 are handed unchanged to fitToBounds.
		return insertImageSized(imageData, -1.0D, -1.0D);
	}

	/**
	 * Position 0 puts the cursor on the paragraph's first child and -1 on the paragraph itself;
	 * any other value leaves the cursor where it is.
	 */
	public final void placeCursorAt(DocumentElement para, int position)
	{
		switch (position)
		{
			case 0:
				placeNodeAt(para, para.getFirstChild());
				break;
			case -1:
				placeNodeAt(para, null);
		}
	}

	public DrawingShape insertImageSized(byte[] imageData, double width, double height) throws Exception
	{
		return insertImageFull(imageData, 2, 0.0D, 2, 0.0D, width, height, 0);
	}

	/**
	 * A null node, such as the first child of an empty paragraph, puts the cursor on the paragraph
	 * itself.
	 */
	public final void placeNodeAt(DocumentElement para, Node5 node)
	{
		if (node != null)
		{
			moveToNode(node);
		}
		else
		{
			moveToNode(para);
		}
	}

	public DrawingShape insertImageFull(
			byte[] imageData,
			int rowIndex,
			double left,
			int anchorMode,
			double top,
			double width,
			double height,
			int layoutKind) throws Exception
	{
		DrawingShape image;
		if (imageData == null)
		{
			throw new NullPointerException("imageBytes");
		}
		else
		{
			// Compatibility levels 1 to 12 build a plain shape of kind 75; level 0 or anything
			// above 12 builds a shape carrying picture properties with a "rect" preset. For
			// example, level 12 takes the first branch and level 0 the second.
			if (document.getLayoutOptions().getCompatibilityLevel() <= 12 && document.getLayoutOptions().getCompatibilityLevel() != 0)
			{
				image = new DrawingShape(document, 75);
			}
			else
			{
				image = new DrawingShape(document, (byte) 0);
				PicShape shapeProps = new PicShape();
				shapeProps.setBorderStyle(GeometryParser.parsePreset("rect"));
				shapeProps.setPictureElement(new PictureElement());
				CopyableNode fillType = new ThreeStateKind();
				fillType.setStyleInfo(new FormatInfo(image.getIndentValue(), ""));
				fillType.setProps(new SvgBlock());
				shapeProps.setStyle(fillType);
				image.setOrder(75);
				image.setContainer(shapeProps);
			}

			// The shape takes a clone of the current run formatting.
			image.setContent(getCurrentRun());
			// When the text body accepts these bytes, it rewrites them using the section's top and
			// left margins before they are stored.
			if (image.getTextBody().acceptBytes(imageData))
			{
				PlanarPoint metadata = new PlanarPoint(getSectionSettings().getTopMargin(), getSectionSettings().getLeftMargin());
				imageData = image.getTextBody().transformBytes(imageData, metadata);
			}

			image.getTextBody().setBytes(imageData);
			image.setRowIndex(rowIndex);
			image.setLeft(left);
			image.setAnchorMode(anchorMode);
			image.setTop(top);
			image.setLayoutKind(layoutKind);
			image.setAutoSize(true);
			insertNode(image);
			image.fitToBounds(width, height);
			return image;
		}
	}

	/**
	 * Anchor type 1 targets the section's body from findChild. Other types are decoded to a tag
	 * and looked up in the layout cache; the node is created and appended when absent, and it gets
	 * an empty paragraph when it has no child, so paragraph index 0 can always be found.
	 */
	public final void insertNodeInSection(DocumentNode section, int anchorType, int paraIdx, int cursorPos)
	{
		section.ensureChild();
		BoxElement anchor;
		if (anchorType == 1)
		{
			anchor = section.findChild();
		}
		else
		{
			int anchorTag = Parse.decodeAlignment(anchorType);
			ShapeStyleNode anchorNode = section.getLayoutCache().findById(anchorTag);
			if (anchorNode == null)
			{
				anchor = (ShapeStyleNode) section.appendChild(new ShapeStyleNode(document, anchorTag));
			}
			else
			{
				anchor = anchorNode;
			}

			if (anchor.getFirstChild2() == null)
			{
				anchor.appendChild(new DocumentElement(document));
			}
		}

		insertParagraphAt(anchor, paraIdx, cursorPos);
	}

	/**
	 * A table builder in state 1 is ended first, so the node goes after that table rather than
	 * into it.
	 */
	public void insertNode(Node5 node)
	{
		if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() == 1)
		{
			this.endTable();
		}

		// When the cursor is a paragraph, the node is appended at its end; otherwise it goes just
		// before the cursor node, so the cursor stays behind it and consecutive inserts keep their
		// order.
		if (this.isCursorInParagraph())
		{
			this.getCurrentParagraph().appendChild(node);
		}
		else
		{
			this.getCurrentNode().getParent().insertBefore(node, this.getCurrentNode());
		}

	}

	public final void insertParagraphAt(BoxElement anchor, int paraIdx, int pos)
	{
		// Looks up the paraIdx-th child of type 8; an index past the last one throws.
		DocumentElement para = (DocumentElement) anchor.getChildAt(8, paraIdx, true);
		if (para == null)
		{
			throw new IllegalArgumentException("Parameter name: paraIdx");
		}
		else
		{
			placeCursorAt(para, pos);
		}
	}

	/**
	 * Splits the current paragraph at the cursor and returns the new paragraph that now holds the
	 * cursor.
	 */
	public DocumentElement insertParagraph()
	{
		DocumentElement deletedPara = getCurrentParagraph();
		LifecycleHook global = new LifecycleHook(getDocument());

		try
		{
			// The new paragraph copies the current paragraph's attributes and the current run
			// formatting.
			ParentNode<Node5> orig = new DocumentElement(document, getCurrentListStyle(), getCurrentRun());
			getCurrentParagraph().getParent().insertAfter(orig, getCurrentParagraph());
			if (this.isCursorInParagraph())
			{
				moveToNode(orig);
			}
			else
			{
				// With the cursor on a run, that run and everything after it move into the new
				// paragraph: for "ab|cd" with the cursor on "cd", the old paragraph keeps "ab".
				orig.moveRange(getCurrentNode(), null, orig.getLastChild());
			}
		}
		finally
		{
			// execute runs whether or not the insert or the move throws.
			global.execute();
		}

		// With revision tracking on, the paragraph that was split is marked through the revision
		// tracker.
		if (getDocument().getLists().trackRevisions)
		{
			ShapeUtils.addEndBorder(deletedPara, getDocument().getRevisionTracker());
		}

		return getCurrentParagraph();
	}

	public final void setCurrentRun(TextProperties2 value, boolean clone)
	{
		// With clone false, the caller's object is stored as is and later edits to it change
		// currentRun.
		if (clone)
		{
			value = (TextProperties2) value.cloneDetached();
		}

		this.currentRun = value;
	}

	public FormField insertTextFormField(String name, int typeFlags, String defaultValue, String currentValue, int maxChars) throws Exception
	{
		// Arguments are checked before any node is created, so a rejected call leaves the document
		// unchanged.
		if (name == null)
		{
			throw new NullPointerException("name");
		}
		else if (defaultValue == null)
		{
			throw new NullPointerException("format");
		}
		else if (currentValue == null)
		{
			throw new NullPointerException("fieldValue");
		}
		else if (maxChars < 0)
		{
			throw new IllegalArgumentException("Parameter name: maxLength");
		}
		else
		{

			createFieldStart(70);
			if (StringUtils.hasText(name))
			{
				// A non-empty name brackets the field: a NamedElement goes before the instruction
				// and a NamedNode of the same name after the field.
				insertComment(name);
			}

			insertFieldInstruction(" FORMTEXT ");
			HandleNode complexEnd = createFieldEnd(70);
			// An empty or null-text current value shows FormField.PLACEHOLDER as the visible
			// result, while setResult below still stores the value given.
			String fieldResult = StringUtils.hasText(currentValue) ? currentValue : FormField.PLACEHOLDER;
			insertNode(new TextRun6(document, fieldResult, getCurrentRun()));
			this.createField(70, true);
			if (StringUtils.hasText(name))
			{
				insertBookmark(name);
			}

			// The form field node is inserted just before the field-end node returned by
			// createFieldEnd.
			FormField formField = this.createFormField(complexEnd);
			formField.setText(name);
			formField.setRotation(typeFlags);
			formField.setDefaultValue(defaultValue);
			formField.setResult(currentValue);
			formField.setAlignment(maxChars);
			return formField;
		}
	}

	public final void insertTextInternal(String text, ToggleFlags2 options) throws Exception
	{
		boolean isInsideStructuredDocumentTag = false;
		// A parent of node type 28 is treated as a Worksheet whose sdt type decides below whether
		// text may go in.
		if (this.getCurrentNode().getParent().getNodeType() == 28)
		{
			// Some content control types reject text; others accept only plain text.
			int sdtType = ((Worksheet) this.getCurrentNode().getParent()).getSdtType();
			switch (sdtType)
			{
				case 4:
				case 13:
					throw new IllegalStateException("Can not insert text into this StructuredDocumentTag.");
				case 5:
				case 6:
				case 12:
					isInsideStructuredDocumentTag = true;
					break;
				default:
					break;
			}
		}

		if (isInsideStructuredDocumentTag)
		{
			// The text is laid out in a scratch editor, exported with format 70 and stripped of
			// line-breaking control characters, so only one line of plain text is inserted here.
			DocumentEditor builder = new DocumentEditor();
			builder.insertPlainText(text);
			this.insertText(stripControlChars(builder.getDocument().exportToFormat(70)));
		}
		else
		{

			// Everything else is handed to ConvertTask, which receives this editor.
			ConvertTask task = new ConvertTask(text, options, this);
			task.open();
		}
	}

	@Override
	@Deprecated
	public Object getStored(int index)
	{
		return this.getCurrentCharProperties().getLocal(index);
	}

	/**
	 * A table in state 1 uses the editor's own charProperties; otherwise, a paragraph reporting
	 * isInFieldStart supplies its cell style properties, and in every other case charProperties is
	 * used.
	 */
	public final CellProperties getCurrentCharProperties()
	{
		if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() == 1)
		{
			return this.charProperties;
		}
		else if (this.getCurrentParagraph() != null && this.getCurrentParagraph().isInFieldStart())
		{
			return this.getCurrentParagraph().getCellStyle().getProperties();
		}
		else
		{
			return this.charProperties;
		}
	}

	@Override
	@Deprecated
	public Object getElement(int index)
	{
		// Looks in the track-changes character style first without the true flag, then in the
		// header/footer style with it.
		Object result = this.getTrackChanges().getCharacterStyle().findProperty(index, false);
		return result != null ? result : this.getHeaderFooter().getStyle().findProperty(index, true);
	}

	/**
	 * Resolves the cursor to a usable node. A detached currentNode is replaced by its recorded
	 * parent; a level-2 node becomes its first child, or the first child of its section's body
	 * when it has none; a missing cursor becomes the first child of the first section's body.
	 */
	public final Node5 getCurrentNode()
	{
		Node5 cursor = this.currentNode != null && this.currentNode.getParent() == null ? this.currentParentNode : this.currentNode;
		if (cursor != null && cursor.getNodeLevel() == 2)
		{
			Node5 baseElts = ((BoxElement) cursor).getFirstChild2();
			if (baseElts == null)
			{

				DocumentNode section = (DocumentNode) cursor.getAncestorByType(2);
				Node5 elts = section.findChild().getFirstChild2();
				cursor = elts;
			}
			else
			{
				cursor = baseElts;
			}
		}

		if (cursor == null)
		{
			Node5 elts = this.getDocument().getFirstSection().findChild().getFirstChild2();
			cursor = elts;
		}

		return cursor;
	}

	public boolean isCursorInParagraph()
	{
		return this.getCurrentNode().getNodeType() == 8;
	}

	public final ReverseStack<TextProperties2> getRunStack()
	{
		if (this.runStack == null)
		{
			this.runStack = new ReverseStack<>();
		}

		return this.runStack;
	}

	/**
	 * Returns true when every node before the cursor in its paragraph has type 9 or 10, and also
	 * when there are no nodes before it.
	 */
	public boolean isCursorAtSectionStart()
	{
		for (Node5 node = this.getCurrentParagraph().getFirstChild(); node != null && node != this.getCurrentNode(); node =
		node.getNextSiblingNode())
		{
			if (node.getNodeType() != 9 && node.getNodeType() != 10)
			{
				return false;
			}
		}

		return true;
	}

	public final ContentNode4 getSectionProperties()
	{
		// Null when there is no current paragraph; otherwise the paragraph's owner cell.
		return this.getCurrentParagraph() == null ? null : this.getCurrentParagraph().getOwnerCell();
	}

	@Override
	@Deprecated
	public void setElement(int index, Object value)
	{
		// Also writes the paragraph's property map when the cursor is a paragraph or all of its
		// children are simple.
		this.currentRun.setLocal(index, value);
		if (this.isCursorInParagraph() || this.getCurrentParagraph().allChildrenSimple())
		{
			this.getCurrentParagraph().getPropertyMap().setLocal(index, value);
		}

	}

	public final TableBuilder getCurrentTableBuilder()
	{
		return this.tableStack.size() > 0 ? this.tableStack.peek() : null;
	}

	/**
	 * Moves the cursor to a node of this document that has a parent, then refreshes the run
	 * formatting.
	 */
	public void moveToNode(Node5 node)
	{
		Objects.requireNonNull(node, "node");
		if (node.getDocument2() != this.getDocument())
		{
			throw new IllegalArgumentException("The node belongs to a different document.");
		}
		else if (node.getParent() == null)
		{
			throw new IllegalArgumentException("Parent cannot be null.");
		}
		else
		{
			// Type-8 nodes and level-6 nodes become the cursor directly; text-run nodes move to
			// their anchor paragraph, and composite level-3 nodes move to their first type-8
			// child.
			if (node.getNodeType() != 8 && node.getNodeLevel() != 6)
			{
				if (NodeUtils2.isTextRunType(node))
				{
					DocumentElement paragraph = NodeUtils2.findAnchorNode(node);
					if (paragraph == null)
					{
						throw new IllegalStateException("There is no paragraph next to the specified node.");
					}

					// The cursor goes on the anchor paragraph's first child when hasLastChild
					// reports content, otherwise on the paragraph itself.
					this.setCurrentNode(paragraph.hasLastChild() ? paragraph.getFirstChild() : paragraph);
				}
				else
				{
					if (!node.isComposite() || node.getNodeLevel() != 3)
					{
						throw new IllegalStateException("The node must be a block or an inline.");
					}

					Node5 childNode = ((ParentNode) node).getChildAt(8, 0, true);
					if (childNode == null)
					{
						throw new IllegalStateException("The block level node doesn't contain paragraph.");
					}

					setCurrentNode(childNode);
				}
			}
			else
			{
				this.setCurrentNode(node);
			}

			// isInSectionBody itself copies a StructuredNode's run properties when it finds one,
			// so in either branch currentRun is refreshed.
			if (this.isCursorInParagraph())
			{
				this.resetRunState();
			}
			else if (!this.isInSectionBody())
			{
				this.resetRunState();
			}

		}
	}

	/**
	 * Replaces paragraphProperties with a detached copy of the owner-cell properties, giving each
	 * border id present its own BorderSpec2 copy and removing absent ones.
	 */
	public final void syncNumbering()
	{
		if (this.getSectionProperties() != null)
		{
			LayeredAttributes attrs = this.getSectionProperties().getProperties();
			CellPropertySet properties = (CellPropertySet) attrs.cloneDetached();
			this.paragraphProperties = properties;

			for (int id : CellPropertySet.borderIdsByIndex.valueList())
			{
				if (attrs.hasKey(id))
				{
					BorderSpec2 border = new BorderSpec2();
					border.copyFrom((BorderSpec2) attrs.getRaw(id));
					properties.setLocal(id, border);
				}
				else
				{
					properties.removeKey(id);
				}
			}
		}

	}

	/**
	 * Places the cursor at the start of paragraph 0 in section 0; no new section is created.
	 */
	public void insertSection()
	{
		this.insertSectionAt(0, 0, 0);
	}

	public final void clearRunState()
	{
		this.currentRun.commit();
	}

	@Override
	@Deprecated
	public void flush()
	{
		this.getCurrentCharProperties().commit();
		// After committing, the properties are overwritten with a fresh set of defaults.
		CellProperties.createDefaults().copyAttributesTo(this.getCurrentCharProperties());
	}

	public final CellPropertySet getCurrentParagraphProperties()
	{
		return (CellPropertySet) this.getCurrentParagraphStyles().cloneDetached();
	}

	/**
	 * An empty stack is a no-op; the popped value is stored without another clone because
	 * pushRunState already pushed a clone.
	 */
	public void popRunState()
	{
		if (this.getRunStack().size() > 0)
		{
			TextProperties2 value = this.getRunStack().pop();
			this.setCurrentRun(value, false);
		}

	}

	public final CellProperties getCurrentCharFormat()
	{
		return (CellProperties) this.getCurrentCharProperties().cloneDetached();
	}

	@Override
	@Deprecated
	public Object getItem2(int index)
	{
		return this.getCurrentCharProperties().getItem2(index);
	}

	public final StyleProperties2 getCurrentListStyle()
	{
		return (StyleProperties2) this.getCurrentParagraph().getAttributes().cloneDetached();
	}

	public void pushRunState()
	{
		// getCurrentRun returns a clone, so later formatting changes don't alter the saved state.
		this.getRunStack().push(this.getCurrentRun());
	}

	public final TextProperties2 getCurrentRun()
	{
		return (TextProperties2) this.currentRun.cloneDetached();
	}

	public final SegmentNode getFieldBuilder()
	{
		return this.createField(88, true);
	}

	public void setTrackChanges(boolean enabled)
	{
		this.getTrackChanges().setBold(enabled);
	}

	public final void resetRunState()
	{
		// Reverts run formatting to a clone of the current paragraph's property map.
		this.setCurrentRun(this.getCurrentParagraph().getPropertyMap(), true);
	}

	public NamedNode insertBookmark(String name)
	{
		NamedNode bookmark = new NamedNode(document, name);
		insertNode(bookmark);
		return bookmark;
	}

	/**
	 * Besides answering, this sets currentRun to a clone of the found StructuredNode's run
	 * properties.
	 */
	public final boolean isInSectionBody()
	{
		Node5 node = this.getCurrentNode();

		// The walk follows getTrailingNode from the cursor until it reaches a StructuredNode or
		// null.
		for (; node != null && !(node instanceof StructuredNode); node = node.getTrailingNode(null))
		{
		}

		// Falls back to next siblings when the full backward walk found nothing.
		if (node == null)
		{
			for (node = this.getCurrentNode(); node != null && !(node instanceof StructuredNode); node = node.getNextSiblingNode())
			{
			}
		}

		if (node != null)
		{
			StructuredNode section = (StructuredNode) node;
			this.setCurrentRun(section.getRunProperties(), true);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	@Deprecated
	public void setValue(int index, Object value)
	{
		// A border value is parented to the owner cell's helper, or to the selection when there is
		// no owner cell, before being stored.
		BorderSpec2 border = ComponentLocator.asType(value, BorderSpec2.class);
		if (border != null)
		{
			border.setParent(this.getSectionProperties() != null ? this.getSectionProperties().getHelper() : this.getSelection());
		}

		this.getCurrentParagraphStyles().setLocal(index, value);
	}

	public NamedElement insertComment(String name)
	{
		NamedElement bookmark = new NamedElement(document, name, 0);
		insertNode(bookmark);
		return bookmark;
	}

	/**
	 * Builds shape kind 1 with fixed placement and sizes it to the image's own format in points.
	 */
	public final DrawingShape insertInlineImage(byte[] imageData) throws Exception
	{
		if (imageData == null)
		{
			throw new NullPointerException("imageBytes");
		}
		else
		{

			DrawingShape image = new DrawingShape(document, (byte) 1);
			image.setOrder(75);
			image.setContent(this.getCurrentRun());
			image.getTextBody().setBytes(imageData);
			image.setRowIndex(2);
			image.setLeft(0.0D);
			image.setAnchorMode(2);
			image.setTop(0.0D);
			image.setLayoutKind(0);
			this.insertNode(image);
			PageSize bounds = image.getTextBody().getFormat();
			image.fitToBounds(bounds.getWidthPoints(), bounds.getHeightPoints());
			return image;
		}
	}

	@Override
	@Deprecated
	public Object getItem(int index)
	{
		return this.getCurrentParagraphStyles().getLocal(index);
	}

	public Row beginTable()
	{
		// The new builder becomes the active one, so the getCurrentTableBuilder call that follows
		// returns it.
		this.tableStack.push(new TableBuilder(this));
		return this.getCurrentTableBuilder().startTable();
	}

	public final SegmentNode createField(int fieldType, boolean separator)
	{
		return NodeFactory.createContainer(fieldType, separator, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null);
	}

	@Override
	@Deprecated
	public Object peek(int index)
	{
		return this.currentRun.getLocal(index);
	}

	public void insertText(String text)
	{
		insertTextWithBreaks(text, false);
	}

	/**
	 * Types 1 to 7 need canInsertBreak. With forceBreak false, a disallowed break is skipped
	 * silently; with it true, canInsertBreak throws. Types 3 to 7 map to section breaks 0 to 4,
	 * type 8 is always inserted, and unknown types throw only when forceBreak is set.
	 */
	public final void insertBreak(int breakType, boolean forceBreak)
	{
		switch (breakType)
		{
			case 0:
				this.insertParagraph();
				break;
			case 1:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertTextRun(ControlChars.CHAR_FF);
				}
				break;
			case 2:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertTextRun(ControlChars.CHAR_SO);
				}
				break;
			case 3:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertSectionBreak(0);
				}
				break;
			case 4:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertSectionBreak(1);
				}
				break;
			case 5:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertSectionBreak(2);
				}
				break;
			case 6:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertSectionBreak(3);
				}
				break;
			case 7:
				if (this.canInsertBreak(forceBreak))
				{
					this.insertSectionBreak(4);
				}
				break;
			case 8:
				this.insertTextRun(ControlChars.CHAR_VT);
				break;
			default:
				if (forceBreak)
				{
					throw new IllegalStateException("Unknown break type.");
				}
		}

	}

	/**
	 * Throws when no table is being built; otherwise the active builder closes the row.
	 */
	public ShapeNode6 endTableRow()
	{
		if (this.getCurrentTableBuilder() == null)
		{
			throw new IllegalStateException("Cannot end a row while not building a table.");
		}
		else
		{
			ShapeNode6 row = this.getCurrentTableBuilder().endRow();
			// A row ended while the font is hidden (vanish, the flag isShadowFlag reads) is a hidden row.
			if (this.trackChanges != null && this.trackChanges.isShadowFlag())
			{
				row.getProperties().setHidden();
			}

			return row;
		}
	}

	public void insertParagraphBreak()
	{
		this.insertParagraph();
	}

	public final CellPropertySet getCurrentParagraphStyles()
	{
		// While a table builder is active and not in state 3, paragraph edits go to the editor's
		// own set; otherwise a paragraph reporting isInFieldStart uses its owner cell's
		// properties.
		if (this.getCurrentTableBuilder() != null && this.getCurrentTableBuilder().getState() != 3)
		{

			return this.paragraphProperties;
		}
		else
		{
			return this.getCurrentParagraph() != null && this.getCurrentParagraph().isInFieldStart() ?
					this.getCurrentParagraph().getOwnerCell().getProperties() : this.paragraphProperties;
		}
	}

	public Row endTable()
	{
		if (this.getCurrentTableBuilder() == null)
		{
			throw new IllegalStateException("Cannot end a table while not building a table.");
		}
		else
		{
			Row table = this.getCurrentTableBuilder().endTable();
			// The builder is popped only after it finishes the table, so an enclosing table
			// becomes active again.
			this.tableStack.pop();
			return table;
		}
	}

	public void insertTextLine(String text)
	{
		this.insertTextWithBreaks(text, true);
	}

	public ParagraphProperties5 getSelection()
	{
		if (this.selection == null)
		{
			this.selection = new ParagraphProperties5(this);
		}

		return this.selection;
	}

	public final DrawingShape insertImageFromStream(OutputPosition stream) throws Exception
	{
		return this.insertImageStream(stream, -1.0D, -1.0D);
	}

	public Node5 getInsertionNode()
	{
		// Null means the cursor is a paragraph and inserts append at its end.
		return this.isCursorInParagraph() ? null : this.getCurrentNode();
	}

	public final void setCurrentNode(Node5 node)
	{
		this.currentNode = node;
		// A null node leaves currentParentNode at its previous value.
		if (node != null)
		{
			this.currentParentNode = node.getParent();
		}

	}

	public DocumentElement getCurrentParagraph()
	{
		return this.isCursorInParagraph() ? (DocumentElement) this.getCurrentNode() : (DocumentElement) this.getCurrentNode().getAncestorByType
				(8);
	}

	@Override
	@Deprecated
	public void removeAt2(int index)
	{
		this.currentRun.removeKey(index);
	}

	public DocumentNode getCurrentSectionNode()
	{
		return (DocumentNode) this.getCurrentParagraphContainer().getParent();
	}

	public final FormField createFormField(Node5 formFieldEnd)
	{
		FormField formField = new FormField(document, new ListStyleProperties2(), getCurrentRun());
		(formFieldEnd == null ? this.getCurrentParagraph() : formFieldEnd.getParent()).insertBefore(formField, formFieldEnd);
		return formField;
	}

	@Override
	@Deprecated
	public void clear2()
	{
		this.currentRun.commit();
		if (this.isCursorInParagraph() || this.getCurrentParagraph().allChildrenSimple())
		{
			this.getCurrentParagraph().getPropertyMap().commit();
		}

	}

	public final void insertSectionAt(int sectionIdx, int paraIdx, int cursorPos)
	{
		// The layout is ensured before the section lookup; a sectionIdx past the last section
		// throws.
		this.document.ensureLayout();
		DocumentNode section = (DocumentNode) this.document.getChildAt(2, sectionIdx, false);
		if (section == null)
		{
			throw new IllegalArgumentException("Parameter name: sectionIdx");
		}
		else
		{
			insertNodeInSection(section, 1, paraIdx, cursorPos);
		}
	}

	public BoxElement getCurrentParagraphContainer()
	{
		return this.getCurrentParagraph().getFrameNode();
	}

	/**
	 * Normalizes the text and splits it at each carriage return. For example, "ab\rcd" with
	 * breakMode 0 inserts "ab", a new paragraph, then "cd"; for "ab\r" the loop reaches index 3,
	 * equal to the length, finds nothing left and stops. With closeParagraph true, a final
	 * paragraph break follows.
	 */
	public final void insertTextWithBreaks(String text, boolean closeParagraph)
	{
		if (text == null)
		{
			throw new NullPointerException("text");
		}
		else
		{
			text = Parse.normalizeText(text);
			int textIdx = 0;

			// The condition uses <= so the segment after the last carriage return is still
			// handled, even when it is empty.
			while (textIdx <= text.length())
			{
				int crIdx = text.indexOf(13, textIdx);
				if (crIdx != -1)
				{
					int count = crIdx - textIdx;
					if (count > 0)
					{
						this.insertTextRuns(text.substring(textIdx, textIdx + count));
					}

					switch (this.breakMode)
					{
						case 0:
							this.insertParagraph();
							break;
						case 1:
							this.insertTextRun(ControlChars.CHAR_CR_ALT);
							break;
						default:
							throw new IllegalArgumentException();
					}

					textIdx = crIdx + 1;
				}
				else
				{
					int count = text.length() - textIdx;
					if (count > 0)
					{
						this.insertTextRuns(text.substring(textIdx, textIdx + count));
					}

					if (closeParagraph)
					{
						this.insertParagraph();
					}
					break;
				}
			}

		}
	}

	public Document2 getDocument()
	{
		return this.document;
	}

	public final HandleNode createFieldEnd(int fieldType)
	{
		return NodeFactory.createGroup(fieldType, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null);
	}

	public final DataRecord2 createFieldStart(int fieldType)
	{
		return NodeFactory.createPart(fieldType, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null, true);
	}

	public CharacterFormat2 getTrackChanges()
	{
		if (this.trackChanges == null)
		{
			this.trackChanges = new CharacterFormat2(this, this.getDocument());
		}

		return this.trackChanges;
	}

	public ListFormat getSection()
	{
		return this.getCurrentParagraph().getSpanProcessor();
	}

	public GlyphPoints getSectionSettings()
	{
		return this.getCurrentSectionNode().getLayoutContext();
	}

	/**
	 * First splits the paragraph, so the cursor paragraph starts the new section. The new section
	 * copies the current page setup, sets setOrientation to breakType and gets a body node. It is
	 * placed after the current section, and the cursor paragraph with everything after it moves
	 * into that body.
	 */
	public final void insertSectionBreak(int breakType)
	{
		this.insertParagraph();
		LifecycleHook global = new LifecycleHook(this.getDocument());

		try
		{
			PageSetup settings = (PageSetup) this.getCurrentSectionNode().getPropertyStore().cloneDetached();
			DocumentNode section = new DocumentNode(document, settings);
			section.getLayoutContext().setOrientation(breakType);
			section.appendChild(new SimpleNode(document));
			this.document.insertAfter(section, this.getCurrentSectionNode());
			section.findChild().moveRange(this.getCurrentParagraph(), null, section.findChild().getLastChild());
		}
		finally
		{
			global.execute();
		}

	}

	public ParagraphProperties getHeaderFooter()
	{
		return this.getCurrentParagraph().getLineBreaker();
	}

	public void insertBreakRequired(int breakType)
	{
		this.insertBreak(breakType, true);
	}

	@Override
	@Deprecated
	public Object getCached(int index)
	{
		return this.getCurrentCharProperties().getItem2(index);
	}

	/**
	 * Advances the active builder to a new cell, beginning a table when none is active. State 1
	 * starts a row first and state 3 ends the open cell first.
	 */
	public ContentNode4 getTableState()
	{
		if (this.getCurrentTableBuilder() == null)
		{
			this.beginTable();
		}

		if (this.getCurrentTableBuilder().getState() == 1)
		{
			this.getCurrentTableBuilder().startRow();
		}

		if (this.getCurrentTableBuilder().getState() == 3)
		{
			this.getCurrentTableBuilder().endCell();
		}

		return this.getCurrentTableBuilder().startCell();
	}

	@Override
	@Deprecated
	public void setSlot(int index, Object value)
	{
		this.getCurrentCharProperties().setLocal(index, value);
	}

	public final void insertSectionBreakChecked(int breakType)
	{
		// Throws outside the main story or inside a table, and otherwise inserts the break.
		this.canInsertBreak(true);
		this.insertSectionBreak(breakType);
	}

	public FormField insertCheckBox(String name, boolean required, int size) throws Exception
	{
		// The required flag also serves as the default checked value.
		return this.insertCheckBoxFull(name, required, required, size);
	}

	public final void setPendingBreakMode(int mode)
	{
		this.breakMode = mode;
	}

	@Override
	@Deprecated
	public Object getEntry(int index)
	{
		return this.getCurrentParagraphStyles().getOrDefault(index);
	}

	public final DrawingShape insertBitmapBytes(Bitmap bitmap) throws Exception
	{
		byte[] imageData;
		ByteBuffer2 bytesStream = new ByteBuffer2();

		try
		{
			BitmapImage.writeBitmap(bitmap, bytesStream);
			imageData = StreamUtils2.toByteArray(bytesStream);
		}
		finally
		{
			// The buffer is closed even when encoding fails.
			bytesStream.close();
		}

		return this.insertInlineImage(imageData);
	}

	public FormField insertCheckBoxFull(String name, boolean required, boolean defaultValue, int size) throws Exception
	{
		if (name == null)
		{
			throw new NullPointerException("name");
		}
		else if (size < 0)
		{
			throw new IllegalArgumentException("Parameter name: size");
		}
		else
		{

			createFieldStart(71);
			if (StringUtils.hasText(name))
			{
				insertComment(name);
			}

			insertFieldInstruction(" FORMCHECKBOX ");
			SegmentNode separator = createField(71, false);
			if (StringUtils.hasText(name))
			{
				insertBookmark(name);
			}

			FormField formField = this.createFormField(separator);
			formField.setText(name);
			formField.setRequired(required);
			formField.setBooleanValue(defaultValue);
			// A non-zero size sets hidden true and stores the size; zero sets hidden false and
			// stores 10.
			if (size != 0)
			{
				formField.setHidden(true);
				formField.setNumericValue(size);
			}
			else
			{
				formField.setHidden(false);
				formField.setNumericValue(10.0D);
			}

			return formField;
		}
	}

	/**
	 * A fragment-only address becomes an internal link anchored on the fragment; anything else is
	 * passed on unchanged as an external address.
	 */
	public final FieldStructure insertHyperlinkFromUrl(String address, String fieldResult, String screenTip)
	{
		boolean isInternalLink = PathUtils.isFragment(address);
		String anchor = isInternalLink ? PathUtils.getFragment(address) : address;
		return this.insertHyperlink(anchor, isInternalLink, fieldResult, screenTip);
	}

	public FormField insertDropDown(String name, String[] items, int selectedIndex) throws Exception
	{
		if (name == null)
		{
			throw new NullPointerException("name");
		}
		else if (items == null)
		{
			throw new NullPointerException("items");
		}
		else if (items.length > 25)
		{
			throw new IllegalArgumentException("items");
		}
		else if (selectedIndex >= 0 && selectedIndex < items.length)
		{

			createFieldStart(83);
			if (StringUtils.hasText(name))
			{
				insertComment(name);
			}

			insertFieldInstruction(" FORMDROPDOWN ");
			SegmentNode separator = createField(83, false);
			if (StringUtils.hasText(name))
			{
				insertBookmark(name);
			}

			FormField formField = this.createFormField(separator);
			formField.setText(name);
			formField.setListIndex(selectedIndex);

			for (int i = 0; i < items.length; ++i)
			{
				formField.getListOptions().addItem(items[i]);
			}

			return formField;
		}
		else
		{
			throw new IllegalArgumentException("Parameter name: selectedIndex");
		}
	}

	@Override
	@Deprecated
	public void reset()
	{
		this.getCurrentCharProperties().reset();
	}

	public Node5 insertDocumentDefault(Document2 document, int options)
	{
		return this.insertDocument(document, options, new ToggleFlags());
	}

	/**
	 * Scans for a character that forces bidi splitting: with isHiddenFlag set, category 0 triggers
	 * it, and otherwise category 3 or 4 does. Text without such a character is inserted as one
	 * run.
	 */
	public final void insertTextRuns(String text)
	{
		boolean trackChanges = this.getTrackChanges().isHiddenFlag();
		boolean hasStrongChars = false;

		for (int i = 0; i < text.length(); ++i)
		{
			int clazz = BidiCategories.getCategory(text.charAt(i));
			if (trackChanges && clazz == 0)
			{
				hasStrongChars = true;
				break;
			}

			if (!trackChanges && (clazz == 3 || clazz == 4))
			{
				hasStrongChars = true;
				break;
			}
		}

		if (hasStrongChars)
		{
			// Text with characters of the other direction is split into separate bidi runs.
			BidiParagraph paragraph = new BidiParagraph(text, this.getHeaderFooter().isKeepLines() ? 1 : 0, null);

			// Each bidi run gets property 265 from isOddKind, and also setBidiLanguage(1037) when
			// it reports complete.
			for (Token textRun : paragraph.buildRuns(this.getHeaderFooter().isKeepLines()))
			{
				BoolEx bValue = BoolEx.of(textRun.isOddKind());
				TextProperties2 properties = this.getCurrentRun();
				properties.setLocal(265, bValue);
				if (textRun.isComplete())
				{
					properties.setBidiLanguage(1037);
				}

				this.insertNode(new TextRun6(document, textRun.getText(), properties));
			}
		}
		else
		{
			this.insertTextRun(text);
		}

	}

	@Override
	@Deprecated
	public void clear()
	{
		this.getCurrentParagraphStyles().commit();
	}

	public final TextRun6 insertFieldInstruction(String text)
	{
		return NodeFactory.createText(text, getCurrentRun(), getCurrentNode(), getCurrentParagraph(), null);
	}

	public DocumentEditor(Document2 document)
	{
		this.breakMode = 0;
		this.setDocument(document);
	}

	/**
	 * Passing the document already in use is a no-op, and null throws. A new document resets the
	 * cursor, run formatting, run stack, track-changes format and table stack, then places the
	 * cursor at the start of the first section.
	 */
	public void setDocument(Document2 document)
	{
		Objects.requireNonNull(document);
		if (document != this.document)
		{
			this.document = document;
			this.setCurrentNode(null);
			this.currentRun = new TextProperties2();
			this.runStack = null;
			this.trackChanges = null;
			this.tableStack = new ReverseStack<>();
			this.insertSection();
		}
	}
}
