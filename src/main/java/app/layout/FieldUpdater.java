/*
 * Fills Worksheet nodes from the data nodes resolved by the object their getStyles() returns,
 * always working on the node at the top of a stack. processField reads the first resolved node's
 * text and, by the node's SDT type, inserts text, a formatted date, a list item, a decoded image,
 * an imported document or a checkbox state. processPlaceholder fills nodes whose getStyles()
 * object is empty from their own data. Repeating sections are resized to the number of resolved
 * nodes and then renumbered by updateRowIndexes, which pushes each child, calls processField and
 * pops it, so pushes and pops must stay balanced.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.ColorParser;
import app.core.DateTimeValue;
import app.core.FontUtils2;
import app.core.LayoutRect;
import app.core.ImageFormats;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.ReverseStack;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public final class FieldUpdater {
	/**
	 * Its top is the current element; the constructor pushes the root, so top-level calls always
	 * find a node.
	 */
	public ReverseStack<Worksheet> stack;
	public HashMap<String, ArrayList<Node>> nodesByName;

	public FieldUpdater(Worksheet root) {
		this.stack = new ReverseStack<>();
		this.nodesByName = new HashMap<>();
		this.stack.push(root);
	}

	/**
	 * CHAR_CRLF is replaced before CHAR_CR and CHAR_LF, so a two-character break yields one
	 * CHAR_VT rather than two.
	 */
	public static String normalizeSeparators(String text) {
		return text
				.replace(ControlChars.CHAR_CRLF, ControlChars.CHAR_VT)
				.replace(ControlChars.CHAR_CR, ControlChars.CHAR_VT)
				.replace(ControlChars.CHAR_LF, ControlChars.CHAR_VT);
	}

	/**
	 * Counts the nodes yielded by root.createIterator(0x1C, false) that report isFinalized;
	 * processField compares these counts with resolved-node counts.
	 */
	public static int countMarked(Worksheet root) {
		int count = 0;
		for (Worksheet node : (NodeCollection<Worksheet>) root.createIterator(0x1C, false)) {
			if (node.isFinalized())
				count++;
		}
		return count;
	}

	/**
	 * Inserts an imported document at the current node. When that node is at markup level 1 inside
	 * a parent of node type 8, and the document holds more than one element, the parent is split
	 * around the node so that the node can move out beside it at level 2.
	 */
	public final void updateRun(Document2 doc) {
		if (this.currentElement().getMarkupLevel() == 1
				&& this.currentElement().getParent().getNodeType() == 8) {
			boolean isEnclosed = true;
			// A document with at most one child, whose first section body has the same first and
			// last element, counts as not enclosed and is inserted in place without splitting.
			if (doc.getChildren().getCount() <= 1) {
				ParentNode<?> body = doc.getFirstSection().findChild();
				isEnclosed = body.getFirstElement() != body.getLastElement();
			}
			if (isEnclosed) {
				DocumentElement grandParent = (DocumentElement) this.currentElement().getParent();
				boolean separateLeads = this.currentElement() == grandParent.getFirstElement();
				boolean separateTrails = this.currentElement() == grandParent.getLastElement();
				// The node is in the middle: a shallow clone of the parent takes every child from
				// the first up to the current node and goes before the parent, leaving the rest in
				// place.
				if (!separateLeads && !separateTrails) {
					DocumentElement movedClone =
							(DocumentElement) grandParent.cloneNode(false/* deep */);
					grandParent.getParent().insertBefore(movedClone, grandParent);
					movedClone.moveRange(grandParent.getFirstChild(), this.currentElement(), null);

				} else {
					// The node is the parent's first element: every child before it moves out in
					// front of the parent.
					if (separateLeads) {
						Node5 movedBefore = grandParent.getFirstChild();
						while (movedBefore != this.currentElement()) {
							Node5 next = movedBefore.getNextSiblingNode();
							grandParent.getParent().canContain(movedBefore);
							grandParent.getParent().insertBefore(movedBefore, grandParent);
							movedBefore = next;
						}
					}

					// Trailing children move after the parent one by one, each anchored after the
					// previous one. When the enclosing node cannot hold a child and findAnchorNode
					// finds nothing, a new DocumentElement is appended to the enclosing node and
					// takes its place; such a child is then inserted with a null anchor.
					if (separateTrails) {
						ParentNode<Node5> enclosing = grandParent.getParent();
						Node5 movedAfter = this.currentElement().getNextSiblingNode();
						Node5 anchorNode = grandParent;
						while (movedAfter != null) {
							Node5 next = movedAfter.getNextSiblingNode();
							if (!enclosing.canContain(movedAfter)) {
								if (NodeUtils2.findAnchorNode(anchorNode) == null) {
									ParentNode<Node5> newEnclosing =
											new DocumentElement(this.currentElement()
													.requireMainDocument());
									enclosing.appendChild(newEnclosing);
									enclosing = newEnclosing;
								}
								anchorNode = null;
							}
							enclosing.insertAfter(movedAfter, anchorNode);
							anchorNode = movedAfter;
							movedAfter = next;
						}
					}
				}

				// The node is emptied, detached and set to level 2 before it is reinserted beside
				// the parent, after it when it was last and before it otherwise, and only then
				// filled with the document.
				this.currentElement().clearChildren();
				this.currentElement().removeFromParent();
				this.currentElement().changeMarkupLevel(2);
				if (separateTrails) {
					grandParent.getParent().insertAfter(this.currentElement(), grandParent);
				} else {
					grandParent.getParent().insertBefore(this.currentElement(), grandParent);
				}
				NodeInserter.insertNode(this.currentElement(), doc);

				// Being both first and last, the node was the parent's only element, so the parent
				// is removed.
				if (separateLeads && separateTrails)
					grandParent.removeFromParent();
				return;
			}
		}
		// Every other case inserts the document directly into the current node.
		NodeInserter.insertNode(this.currentElement(), doc);
	}

	/**
	 * Applies the node's date locale, if it has one, for the duration of the call; the finally
	 * block restores the default locale even when parsing or insertion throws.
	 */
	public final boolean processFormattedText(String value) {
		String stashedLocale =
				ValueParser.toLanguageTag(this.currentElement().getDateDisplayLocale(), true);
		boolean localeChanged = StringUtils.hasText(stashedLocale);
		try {
			if (localeChanged)
				FontUtils2.parseAndApplyLocale(stashedLocale);
			// The AM/PM token in the display format is rewritten as tt before formatting.
			String activeFormat = new RegexUtils("AM/PM", 66).replaceAll(
					this.currentElement().getDateDisplayFormat(),
					"tt");

			DateTimeValue parsedValue = CharUtil.parseDate(value);
			// Text that parses to EMPTY is inserted unchanged instead of being reformatted.
			if (!DateTimeValue.isEqual(parsedValue, DateTimeValue.EMPTY)) {
				value = parsedValue.format(activeFormat);
			}

			TextRun6 textRun =
					new TextRun6(this.currentElement().requireMainDocument(),
							normalizeSeparators(value));

			NodeInserter.insertNode(this.currentElement(), textRun);
		} finally {
			if (localeChanged)
				FontUtils2.applyDefaultLocale();
		}
		// Returns true on every path that does not throw.
		return true;
	}

	public final void emitText(String text) {
		TextRun6 run =
				new TextRun6(this.currentElement().requireMainDocument(),
						FieldUpdater.normalizeSeparators(text));

		NodeInserter.insertNode(this.currentElement(), run);
	}

	/**
	 * Renumbers the children of the current repeating node once; the handler's done mark makes any
	 * later call return true straight away.
	 */
	public final boolean updateRowIndexes(TaggedValue tag) throws Exception {
		StatusLabel flagWrapper = (StatusLabel) this.currentElement().getTypeHandler();
		if (flagWrapper.isDone())
			return true;
		NodeCollection<Worksheet> children = this.currentElement().createIterator(0x1C, false);
		for (Worksheet child : children) {
			// Each child is pushed so that processField and the level checks act on it, and it is
			// popped after its branch.
			stack.push(child);
			if (this.currentElement().isFinalized()) {
				switch (this.currentElement().getMarkupLevel()) {
					case 2:
					case 3:
						NodeCollection<Worksheet> siblings;
						siblings = this.currentElement().createIterator(0x1C, true);
						for (Worksheet sibling : siblings) {
							// For a child at level 2 or 3, every deep descendant whose part path
							// lies under the tag's label gets index code+1. With label /a/b and
							// code 2, /a/b[7]/c becomes /a/b[3]/c.
							String name = tag.getLabel();
							RegexUtils pattern = new RegexUtils(
									RegexUtils.escape(name) + "\\[(\\d+)\\].*", 66);
							if (!sibling.getStyles().isEmpty()
									&& StringUtils.hasText(sibling.getStyles().getPartPath())) {
								String state = sibling.getStyles().getPartPath();
								String newNo = Integer.toString(tag.getCode() + 1);
								RegexMatch m3 = pattern.match(state);
								// processField here acts on the rewritten tag, pushed for the call.
								if (m3.isFound()) {
									state = Text2.removeRange(m3.getMatchedText(),
											m3.getGroups().getGroup(1).getOffset(),
											m3.getGroups().getGroup(1).length());
									state = Text2.insertAt(state,
											m3.getGroups().getGroup(1).getOffset(), newNo);
									sibling.getStyles().setValue(state);
									stack.push(sibling);
									this.processField();
									stack.pop();
								} else if (state.length() >= name.length()
										&& StringUtils.equalsNormalized(
												state.substring(0, 0 + name.length()), name)
										&& (state.length() == name.length()
												|| state.charAt(name.length()) == '/')) {
									// Reached only when the path begins with the label (compared
									// with equalsNormalized) and then ends or continues with '/'.
									// For example, /a/b/c becomes /a/b[3]/c, while /a/bc is left
									// alone.
									state = Text2.insertAt(state, name.length(),
											"[" + newNo + "]");
									sibling.getStyles().setValue(state);
									stack.push(sibling);
									this.processField();
									stack.pop();
								}
							}
						}
						break;
					// Level 4 children keep their paths; any level other than 2, 3 or 4 throws.
					case 4:
						break;

					default:
						throw new IllegalStateException("Unexpected SDT level.");
				}
				// The code advances once per finalized child, so consecutive finalized children
				// get consecutive indexes; unfinalized children get processField without advancing
				// it.
				tag.setCode(tag.getCode() + 1);
			} else {
				this.processField();
			}
			stack.pop();
		}
		// Set only after the loop, so an exception leaves the node unmarked and a later call runs
		// again.
		flagWrapper.markDone();

		return true;
	}

	public final boolean isEnclosed() {
		// A document of node type 29 makes both processField and processPlaceholder leave the node
		// alone.
		return this.currentElement().getDocument2().getNodeType() == 29;
	}

	public final Worksheet currentElement() {
		// Reads the top without removing it; the root pushed by the constructor stays beneath
		// every later push.
		return stack.peek();
	}

	public final void expandNodes() {
		// Acts only at markup level 1, and only when a building block exists and the node is not
		// marked as from the glossary; the node's children are then replaced by the children of
		// the block's getChildAt(3, 0, true) result.
		if (this.currentElement().getMarkupLevel() != 1)
			return;
		if (this.currentElement().getBuildingBlock() != null
				&& !this.currentElement().isFromGlossary()) {
			SimpleNode textBody =
					(SimpleNode) this.currentElement().getBuildingBlock()
							.getChildAt(3, 0, true);
			this.currentElement().clearChildren();
			for (Node5 node : (NodeCollection<Node5>) textBody.getChildIterator()) {
				NodeInserter.insertNode(this.currentElement(), node);
			}
		}
	}

	public final void processPlaceholder() {
		// Handles only nodes whose getStyles() object is empty and whose document is not type 29,
		// while processField's main branch needs a non-empty one.
		if (!this.currentElement().getStyles().isEmpty() || isEnclosed())
			return;
		switch (this.currentElement().getSdtType()) {
			case 4:
			case 5: {
				LastValueCollection style = this.currentElement().getListItems();
				// Types 4 and 5 insert the current list item's value and clear the glossary mark;
				// with no current item, nothing is inserted.
				if (style.current() != null) {
					this.currentElement().setFromGlossary(false);
					TextRun6 run =
							new TextRun6(this.currentElement().requireMainDocument(), style
									.current().getValue());
					NodeInserter.insertNode(this.currentElement(), run);
				}
				break;
			}
			case 6: {
				ParagraphProperties4 wrapper =
						(ParagraphProperties4) this.currentElement().getTypeHandler();
				// Type 6 acts only when its handler is dirty: a set full date is formatted with
				// the display format and locale, and otherwise the building block content is
				// expanded.
				if (wrapper.isDirty()) {
					String stashedLocale =
							ValueParser.toLanguageTag(this.currentElement().getDateDisplayLocale(), true);
					boolean languageChanged = StringUtils.hasText(stashedLocale);
					try {
						if (languageChanged)
							FontUtils2.parseAndApplyLocale(stashedLocale);
						final DateTimeValue fullDate = this.currentElement().getFullDate();
						if (!DateTimeValue.isEqual(fullDate, DateTimeValue.EMPTY)) {
							String value =
									DatePatternFormatter.formatCalendar(this.currentElement().getDateDisplayFormat(),
											this.currentElement().getFullDate(),
											this.currentElement().getDateDisplayLocale(), 0);

							TextRun6 run =
									new TextRun6(this.currentElement().requireMainDocument(),
											FieldUpdater.normalizeSeparators(value));
							NodeInserter.insertNode(this.currentElement(), run);
						} else {
							this.expandNodes();
						}
					} finally {
						if (languageChanged)
							FontUtils2.applyDefaultLocale();
					}
				}
				break;
			}
			case 13: {
				// Type 13 is delegated entirely to NodeInserter.insertSymbolSdt.
				NodeInserter.insertSymbolSdt(this.currentElement());
				break;
			}
			default: {
				break;
			}
		}
	}

	public final boolean processField() throws Exception {
		// Returns true when there is nothing to fill (empty getStyles() object or a type 29
		// document) and false when the part path is empty.
		if (!this.currentElement().getStyles().isEmpty() && !isEnclosed()) {
			if (!StringUtils.hasText(this.currentElement().getStyles().getPartPath()))
				return false;
			// A node whose part path and namespace mapping equal those of a parent of node type
			// 0x1C is treated as handled and left as it is.
			if (this.currentElement().getParent().getNodeType() == 0x1C) {
				Worksheet parent =
						(Worksheet) this.currentElement().getParent();
				if (Text2.equalsNullSafe(this.currentElement().getStyles().getPartPath(), parent
						.getStyles().getPartPath())
						&& Text2.equalsNullSafe(this.currentElement().getStyles()
								.getNamespaceMapping(), parent.getStyles().getNamespaceMapping())) {
					return true;
				}
			}
			boolean typeMatch;
			// Only SDT types 4, 5, 6 and 10 to 14 are filled; any other type ends in false.
			switch (this.currentElement().getSdtType()) {
				case 4:
				case 5:
				case 6:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					typeMatch = true;
					break;
				default:
					typeMatch = false;
					break;
			}
			if (typeMatch) {
				boolean isRepeated = this.currentElement().isRepeatingSection();
				if (isRepeated) {

					if (this.currentElement().getStyles().isEmpty())
						return true;
					if (!StringUtils.hasText(this.currentElement().getStyles().getPartPath()))
						return false;
					Worksheet lastElement = null;
					Worksheet curr = this.currentElement();
					NodeCollection<Worksheet> rows =
							curr.createIterator(0x1C, false);
					// Counts the nodes the part path resolves to, or -1 when the getStyles()
					// object is empty; with 0 the rows are left as they are and only renumbered.
					int expectedRows;
					if (!curr.getStyles().isEmpty())
						expectedRows =
								curr.getStyles().getNodes(
										this.currentElement().requireMainDocument()).size();
					else
						expectedRows = -1;
					if (expectedRows != 0) {
						int newIndex = 0;
						ArrayList<Worksheet> remove =
								new ArrayList<Worksheet>();

						// A repeating cell in a finalized row that has fewer finalized children
						// than resolved nodes is inserted into the section before its own parent,
						// unless the section itself has exactly one finalized child.
						for (int i = 0; i < rows.getCount(); i++) {
							Worksheet row = (Worksheet) rows.getNodeAt(i);
							NodeCollection<Worksheet> cells =
									row.createIterator(0x1C, false);
							for (int j = 0; j < cells.getCount(); j++) {
								Worksheet cell = (Worksheet) cells.getNodeAt(j);
								if (!row.isFinalized() || !cell.isRepeatingSection()
										|| cell.getStyles().isEmpty() || curr.getStyles().isEmpty())
									continue;

								int referencedRows =
										cell.getStyles()
												.getNodes(this.currentElement().requireMainDocument())
												.size();
								int currentRows = countMarked(cell);

								if (referencedRows != 0 && currentRows < referencedRows
										&& countMarked(curr) != 1)
									curr.insertBefore(cell, cell.getParent());
							}
							// Finalized rows are kept while they have a last child and fewer than
							// expectedRows rows have been kept; the rest are queued once each and
							// removed after the loop.
							if (row.isFinalized()) {
								if (row.hasLastChild() && newIndex < expectedRows) {
									newIndex++;
									lastElement = row;
								} else if (!remove.contains(row)) {
									ListUtils.addAndGetIndex(remove, row);
								}
							}
						}

						for (Worksheet node : remove)
							node.removeFromParent();
						// The last kept row is deep-cloned after itself until expectedRows rows
						// exist. With 2 kept rows and 4 resolved nodes, two clones are added; with
						// 5 rows and 3 nodes, rows 4 and 5 are removed instead.
						if (lastElement != null) {
							while (newIndex < expectedRows) {
								curr.insertAfter((Worksheet) lastElement.cloneNode(true),
										lastElement);
								newIndex++;
							}
						}
					}
					// The rows' inner paths are then renumbered against the section's part path.
					return updateRowIndexes(new TaggedValue(this.currentElement().getStyles()
							.getPartPath()));
				}
				ArrayList<Node> nodes =
						this.currentElement().getStyles()
								.getNodes(this.currentElement().requireMainDocument());
				if (nodes.size() > 0) {
					// Only the first resolved node is used; empty text returns false without
					// changing the node.
					String value = nodes.get(0).getTextContent();

					if (!StringUtils.hasText(value))
						return false;
					switch (this.currentElement().getSdtType()) {
						case 4:
						case 5: {
							LastValueCollection collection =
									((StyledElement2) this.currentElement().getTypeHandler())
											.getStyle();
							// A list value that matches an item key inserts that item's display
							// value, selects the item and clears the label. A miss inserts the raw
							// value, unless it equals the label and the node already has children.
							int index = collection.indexOfKey(value);
							if (index >= 0) {
								this.emitText(collection.get(index).getValue());
								collection.select(collection.get(index));
								collection.setLabel(null);
								return true;
							}

							boolean isLabelMatch =
									Text2.equalsNullSafe(collection.getLabel(), value);
							if (!isLabelMatch
									|| this.currentElement().getChildIterator().getCount() <= 0) {
								this.emitText(value);
							}
							return true;
						}
						case 6: {
							return this.processFormattedText(value);
						}
						case 10: {
							// Characters outside the base64 alphabet are dropped first; for
							// example, 10 remaining characters leave a remainder of 2, so two '='
							// are appended.
							RegexUtils nonBase64 = new RegexUtils("[^A-Za-z0-9+/=]");
							StringBuilder b64Data =
									new StringBuilder(nonBase64.replaceAll(value, ""));

							// pad the cleaned base64 text to a multiple of four characters
							int padding = b64Data.length() % 4;
							if (padding != 0) {
								Formatter.appendRepeatedChar(b64Data, '=', 4 - padding);
							}
							final byte[] bytes = ColorParser.decodeBase64(b64Data.toString());
							// Bytes whose format detects as 0 are rejected before the node is
							// touched.
							if (ImageFormats.detectFormat(bytes) == 0) {
								return false;
							}

							ByteBuffer2 buffer = new ByteBuffer2(bytes);

							DrawingShape image =
									(DrawingShape) this.currentElement().getChildAt(0x12, 0, true);
							if (image == null)
								return false;
							image.getTextBody().writeTo(buffer);
							// The shape's previous size becomes the target box; the shape is first
							// set to the picture's own size in points and then rescaled along one
							// side.
							double targetWidth = image.getWidth();
							double targetHeight = image.getHeight();
							LayoutRect metrics = ImageFormats.readInfo(image.getTextBody().getImageBytes());
							image.setWidthNoRefresh(metrics.getWidthInPoints());
							image.setHeightNoRefresh(metrics.getHeightInPoints());
							boolean wasLocked = image.isAspectLocked();
							image.setAutoSize(true);
							// Fits the target's larger side: a 200 by 100 target fits the height
							// to 100. A square target fits the height when the picture is taller
							// than wide, and the width otherwise.
							if (!MathUtil.nearlyEqual(targetWidth, targetHeight)) {
								if (targetWidth > targetHeight) {
									image.setHeightScaled(targetHeight);
								} else {
									image.setWidthScaled(targetWidth);
								}
							} else {
								if (metrics.getRoundedWidthInPoints() < metrics
										.getRoundedHeightInPoints()) {
									image.setHeightScaled(targetHeight);
								} else {
									image.setWidthScaled(targetWidth);
								}
							}
							// Sets auto size back to the aspect-lock state read before scaling.
							image.setAutoSize(wasLocked);
							return true;
						}
						case 11:
						case 12: {
							int sdtType = this.currentElement().getSdtType();
							// The text is encoded with StringEncoder.getUnicode(), and the alpha
							// of CharsetMapping.parse decides which path follows.
							ByteBuffer2 buffer = new ByteBuffer2(StringEncoder.getUnicode().getBytes(value));
							int format = CharsetMapping.parse(buffer).getAlpha();
							// Format 0x3e, or 0xff for type 12, is treated as plain text; 0xff for
							// type 11 returns false; any other format is loaded as a Document2 and
							// inserted by updateRun.
							if (format != 0x3e && (format != 0xff || sdtType != 12)) {
								if (format == 0xff)
									return false;
								updateRun(new Document2(buffer));
							} else {
								boolean preserve =
										sdtType == 11 || this.currentElement().isMultiline();
								this.emitText(preserve ? value
										: StringUtils.removeAllOccurrences(value,
												ControlChars.CHAR_CRLF));
							}
							return true;
						}
						case 13: {
							// Only the exact strings "1" and "true" check the box, so "TRUE" or
							// "yes" clear it.
							this.currentElement().setChecked(
									"1".equals(value) || "true".equals(value) ? true : false);
							return true;
						}
						default:
							break;
					}

				} else {
					// With no resolved nodes, a placeholder expands the building block and
					// succeeds; otherwise the call returns false.
					if (this.currentElement().getStyles().isPlaceholder()) {
						this.expandNodes();
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}
}
