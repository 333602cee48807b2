/*
 * Exports field start, separator and end nodes of a document tree as ODT text markup, all through
 * one shared OdfDocumentWriter and its XML writer. exportFieldStart finds the matching end,
 * collects the instruction text into mInstruction and writes the opening markup for the field
 * type. Some of that markup, such as a link, sequence, bookmark-ref, index section or plain span,
 * stays open. exportFieldText can copy the result text into such an open element, and
 * exportFieldEnd closes what the start left open, deciding from the same instruction and state
 * fields. The writer's text depth is raised by an exported start and lowered by its end, so starts
 * and ends nested inside an exported field only adjust depth and return 1. Calls must therefore
 * arrive in document order: start, then separator, then end of the same field.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.LocaleInfo;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.NodeCursor;

/**
 * ODT field exporter
 */
public final class FieldExporter
{
	/**
	 * Looked up with the lowercased DOCPROPERTY argument in exportFieldStart: index 0 gives a
	 * paragraph-count field, index 1 a character-count field, and any other index a user-defined
	 * field.
	 */
	public final static StringIndexMap statKeys = new StringIndexMap("paragraphs", "characterswithspaces");

	/**
	 * Initializes this object.
	 *
	 * @param exportState {@link OdfDocumentWriter}
	 */
	public FieldExporter(OdfDocumentWriter exportState)
	{
		// All helper writers are built on the same export state, so everything they write goes to
		// the same XML writer as this class.
		mExportState = exportState;
		mFieldMarker = new TrackedChangesWriter(exportState);
		mStyleWriter = new PageBreakWriter(mExportState);
		mFrameWriter = new FrameWriter(mExportState);
		mElementWriter = new TextSpanProcessor(mExportState);

		// Stays true until exportFieldStart scans for a matching end; exportFieldText reads it
		// when setting the in-header flag.
		mHasEndField = true;
	}

	/**
	 * Returns true for fields other than hyperlinks and special nodes; these change the text depth.
	 */
	public static boolean isPlainRun(AbstractElement obj)
	{
		// Level 88 starts and special nodes never raise the text depth, and exportFieldEnd applies
		// the same test before lowering it, so increments and decrements stay balanced.
		return (obj.getLevel() != 88) && !BorderMerger.isSpecialNode(obj);
	}

	/**
	 * Finds the form field node of a field, or null when the field end comes first.
	 */
	public static FormField findFormField(AbstractElement origin)
	{
		// Walks next siblings until a type 25 node, which is returned as the form field. It
		// returns null when a type 24 node comes first or the siblings run out.
		Node5 node = origin.getNextSiblingNode();
		while (node != null && node.getNodeType() != 25)
		{
			if (node.getNodeType() == 24) return null;
			node = node.getNextSiblingNode();
		}
		// A null node casts to null, so running out of siblings returns null; any type 25 node
		// reached must be a FormField.
		return (FormField) node;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Instance content

	public OdfDocumentWriter mExportState;
	/**
	 * startChange and endChange on this writer bracket the markup written for each field start,
	 * separator and end.
	 */
	public TrackedChangesWriter mFieldMarker;
	public PageBreakWriter mStyleWriter;
	public FrameWriter mFrameWriter;
	public TextSpanProcessor mElementWriter;

	/**
	 * Set by level 4 starts and by starts whose opening markup is written; exportFieldEnd reads it
	 * to decide whether to clear the in-header flag.
	 */
	public boolean mFieldOpen;

	/**
	 * Content of the current field start.
	 */
	public ContentNode2 mCurrentElement;

	/**
	 * The field instruction.
	 */
	public String mInstruction;

	/**
	 * Holds the MERGEFIELD string literal that will be placed before the field text.
	 */
	public String mPrefixText;

	/**
	 * Holds the MERGEFIELD string literal that will be placed after the field text.
	 */
	public String mSuffixText;

	/**
	 * Name of the last variable written by a variable-set field.
	 */
	public String mBookmarkName;

	/**
	 * True if the current reference field points to that variable and is written as plain text.
	 */
	public boolean mRefActive;

	/**
	 * True if a matching field end follows the current field start.
	 */
	public boolean mHasEndField;

	// -----------------------------------------------------------------------------------------------------------------
	// Methods

	/**
	 * Exports a field end node.
	 */
	public final int exportFieldEnd(SegmentNode obj) throws Exception
	{
		OdfXmlWriter writer = mExportState.getXmlWriter();

		// The in-header flag set by exportFieldStart is cleared, except when a nested end (depth
		// above 1) arrives while a field is open and the in-field flag from a level 59 start is
		// off.
		if (!(mExportState.getTextDepth() > 1 && mFieldOpen && !mExportState.isInField()))
		{
			mExportState.setInHeader(false);
		}

		// An end nested inside an exported field only lowers the depth and returns 1. For example,
		// at depth 2 a non-special end lowers it to 1. A level 88 end does the same at any depth
		// above 0.
		if (!BorderMerger.isSpecialNode(obj) && ((mExportState.getTextDepth() > 1) || (obj.getLevel() == 88) && (mExportState.getTextDepth() > 0)))
		{
			mExportState.setTextDepth(mExportState.getTextDepth() - 1);
			return 1;
		}

		int fieldIsShape = obj.getLevel();
		if (fieldIsShape == 6)
		{
			mExportState.setInFootnote(false);
		}

		// Starts as true, so in export mode 6 every end is skipped, matching exportFieldStart,
		// which skips every start in that mode.
		boolean shouldSkip = true;
		if (mExportState.getExportMode() != 6)
		{
			// Look back for the matching field start.
			ParentNode parent = obj.getEnclosingTable();
			// Scans backwards from the node before this end. Each type 24 node raises level and
			// each type 22 node lowers it, so only a type 22 node of the same field level at level
			// 0 counts as the start. For [start X, start Y, end Y, end X], end Y raises level to
			// 1, start Y is not taken and drops it back to 0, and start X matches. A type 24 node
			// that is a descendant of obj stops the scan with no start.
			int i = parent.getChildIterator().indexOf(obj) - 1;
			int level = 0;
			boolean hasStart = false;
			boolean flag1, flag2;
			while (i >= 0)
			{
				Node5 node = parent.getChildIterator().getNodeAt(i);
				if (node.getNodeType() == 24) level++;
				flag1 = node.getNodeType() == 24 && node.isDescendantOf(obj);
				flag2 = node.getNodeType() == 22 && ((DataRecord2) node).getLevel() == obj.getLevel() && level == 0;
				if (flag1 || flag2)
				{
					hasStart = flag2;
					break;
				}
				if (node.getNodeType() == 22) level--;
				i--;
			}
			// These conditions mirror the skip test in exportFieldStart (no partner, ElementNode2
			// parent, or level 71 with no form field), so an end is skipped exactly when its start
			// would be. When hasStart is true, i still indexes the start node.
			shouldSkip = !hasStart && !BorderMerger.isSpecialNode(obj) || (obj.getParent() instanceof ElementNode2)
					|| hasStart && (obj.getLevel() == 71) && findFormField((AbstractElement) parent.getChildIterator().getNodeAt(i)) == null;
		}
		if (shouldSkip)
		{
			mExportState.setCurrentNode(obj, null);
			return 0;
		}

		// Uses the same layout and content-mode gate as exportFieldStart, so closing markup is
		// written only where opening markup was written.
		if (obj.getEnclosingTable().isSimpleLayout() || !mExportState.isContentMode())
		{
			// Embedded mode wrote only styles at the start, so here only special nodes get a
			// paragraph style. Mode 5 writes nothing.
			if (!mExportState.isEmbeddedMode() && mExportState.getExportMode() != 5)
			{
				mFieldMarker.startChange(obj);

				// Closes the link only when the instruction resolves to a URL, the same test that
				// decided whether exportFieldStart opened text:a.
				if (obj.getLevel() == 88
						&& (BorderMerger.toFileUrl(mInstruction, mExportState.getDocument().getBaseUri(), false) != null))
				{
					writer.writeCloseTag("text:a");
				}

				// When exportFieldStart set mRefActive for a reference to the last variable name,
				// no bookmark-ref was opened. Otherwise the one it opened is closed here and the
				// flag is reset.
				if (((obj.getLevel() == 37) || (obj.getLevel() == 3)) && !isReferencingBookmark())
				{
					mExportState.getXmlWriter().writeCloseTag("text:bookmark-ref");
					mRefActive = false;
				}

				if (obj.getLevel() == 12)
				{
					writer.writeCloseTag("text:sequence");
				}

				if (obj.getLevel() == 6)
				{
					mExportState.setInFootnote(false);
				}

				// Mirrors the start of a level 8 or 13 index. The first close again depends on
				// isFirstChild, then the index body and section are closed and a paragraph with
				// the enclosing paragraph's style is reopened for the text that follows.
				if ((obj.getLevel() == 13) || (obj.getLevel() == 8))
				{
					// Close the index body and the index section.
					TextWriter2 w = mExportState.getXmlWriter();
					DocumentElement parentForTOC = obj.getEnclosingTable();
					String paragraphStyleName = mExportState.getParagraphTag(parentForTOC);
					if (!obj.isFirstChild()) w.endElement();
					w.endElement();
					w.endElement();
					mExportState.writeParagraphStart(parentForTOC, paragraphStyleName);
				}

				String link = BorderMerger.toFileUrl(mInstruction, mExportState.getDocument().getBaseUri(), false);
				// Listed types either closed their span at the start or opened none. For the rest,
				// such as level 12 sequences, level 88 links outside a section break, and
				// unhandled types that got startSpan in the fallback branch, endSpan closes the
				// span here.
				boolean condition = isHandledType(fieldIsShape)
						|| (fieldIsShape == 84)
						|| (fieldIsShape == 59)
						|| (fieldIsShape == 27)
						|| (fieldIsShape == 24)
						|| (fieldIsShape == 25)
						|| (fieldIsShape == 18)
						|| (fieldIsShape == 16)
						|| (fieldIsShape == 19)
						|| (fieldIsShape == 30)
						|| (fieldIsShape == 70)
						|| (fieldIsShape == 83)
						|| (fieldIsShape == 71)
						|| (fieldIsShape == 6)
						|| (fieldIsShape == 29)
						|| (fieldIsShape == 61)
						|| (fieldIsShape == 60)
						|| (fieldIsShape == 15)
						|| (fieldIsShape == 17)
						|| (fieldIsShape == 20)
						|| (fieldIsShape == 23)
						|| (fieldIsShape == 31)
						|| (fieldIsShape == 32)
						|| (fieldIsShape == 22)
						|| (fieldIsShape == 21)
						|| (fieldIsShape == 85)
						|| (fieldIsShape == 33)
						|| (fieldIsShape == 26);
				shouldSkip = condition || ((link == null) && (obj.getLevel() == 88));

				if (!shouldSkip)
				{
					mElementWriter.endSpan();
				}

				// The suffix comes from the \f switch of a level 59 start and is written as a
				// plain run after the field.
				if (StringUtils.hasText(mSuffixText))
				{
					mElementWriter.writeRuns(new TextRun6(mExportState.getDocument(), mSuffixText));
				}

				mFieldMarker.endChange(obj);
			}
			else if (BorderMerger.isSpecialNode(obj))
			{
				mStyleWriter.writeParagraphStyle(obj.getEnclosingTable(), false, false);
			}
		}
		// These resets undo the flags the start set: in-field for level 59, depth for plain runs,
		// headers for level 37 (set in exportFieldText), and section break for special nodes.
		mExportState.setCurrentNode(obj, null);

		if (fieldIsShape == 59)
		{
			mExportState.setInField(false);
		}

		if (fieldIsShape != 88 && !BorderMerger.isSpecialNode(obj))
		{
			mExportState.setTextDepth(mExportState.getTextDepth() - 1);
		}

		if (fieldIsShape == 37)
		{
			mExportState.setHasHeaders(false);
		}

		if (BorderMerger.isSpecialNode(obj))
		{
			mExportState.setInSectionBreak(false);
		}

		return 0;
	}

	/**
	 * Exports a field text.
	 */
	public final int exportFieldText(HandleNode q)
	{
		// At depth 2 outside a section break, the separator belongs to a field nested in an
		// exported one and is ignored by returning 1.
		if (mExportState.getTextDepth() > 1 && !mExportState.isInSectionBreak() && mExportState.getTextDepth() == 2) return 1;

		// Mode 6 writes nothing for separators, matching the skipped starts and ends in that mode.
		if (mExportState.getExportMode() != 6 && (q.getEnclosingTable().isSimpleLayout() || !mExportState.isContentMode()))
		{
			if (q.getLevel() == 37)
			{
				mExportState.setHasHeaders(true);
			}

			int fieldType = q.getLevel();
			// The in-header flag stays on until the end only for these types, and only when the
			// start found a matching end. Level 37 qualifies only outside a section break; any
			// other type clears the flag here.
			mExportState.setInHeader(mHasEndField && ((fieldType == 27)
					|| (fieldType == 24)
					|| (fieldType == 25)
					|| (fieldType == 16)
					|| (fieldType == 18)
					|| (fieldType == 19)
					|| (fieldType == 30)
					|| (fieldType == 44)
					|| (fieldType == 41)
					|| (fieldType == 77)
					|| (fieldType == 29)
					|| (fieldType == 60)
					|| (fieldType == 61)
					|| (fieldType == 15)
					|| (fieldType == 17)
					|| (fieldType == 23)
					|| (fieldType == 31)
					|| (fieldType == 32)
					|| (fieldType == 22)
					|| (fieldType == 20)
					|| (fieldType == 21)
					|| (fieldType == 7)
					|| (fieldType == 45)
					|| (fieldType == 70)
					|| (fieldType == 83)
					|| (fieldType == 71)
					|| (fieldType == 6)
					|| (fieldType == 3)
					|| (fieldType == 37) && !mExportState.isInSectionBreak()
					|| (fieldType == 85)
					|| (fieldType == 26)
					|| (fieldType == 33)
					|| (fieldType == 59)
					|| (fieldType == 12)));

			int refType = q.getLevel();
			// For level 3 and 37 references that opened a bookmark-ref, and for level 12
			// sequences, the result text is written inside the element the start left open.
			if ((((refType == 3) || (refType == 37)) && !isReferencingBookmark() || (q.getLevel() == 12))
					&& !mExportState.isEmbeddedMode()
					&& (mExportState.getExportMode() != 5)
					&& !mExportState.isInSectionBreak())
			{
				// Write the field result as plain text up to the field end.
				int ch = q.getLevel();
				Node5 current = q.getNextSiblingNode();
				String result = "";

				// Gathers the text of following nodes until the first SegmentNode with the same
				// level as this field, or until nodes run out, advancing with
				// getLeadingNode(null).
				while (current != null && (!(current instanceof SegmentNode) || ((SegmentNode) current).getLevel() != ch))
				{
					result = Text2.format("{0}{1}", result, current.getText());
					current = current.getLeadingNode(null);
				}
				mExportState.getXmlWriter().writeText(result);
			}
			mExportState.setCurrentNode(q, null);

			// Applies the same gate as the text writing above, so endChange runs only when markup
			// may have been written.
			if ((q.getEnclosingTable().isSimpleLayout() || !mExportState.isContentMode()) && !mExportState.isEmbeddedMode() && (mExportState.getExportMode() != 5))
			{
				mFieldMarker.endChange(q);
			}
		}

		return 0;
	}

	/**
	 * A true result means three things: the fallback branch of exportFieldStart opens no span,
	 * embedded mode writes no text-box style, and exportFieldEnd does not call endSpan. Level 88
	 * counts only inside a section break, 83 only when the save option is enabled, and 84 only
	 * without a usable advance argument. For example, an advance argument containing a backslash
	 * makes hasAdvanceArgument false, so 84 counts as handled.
	 */
	public final boolean isHandledType(int fveld)
	{
		boolean condition = (fveld == 88) && mExportState.isInSectionBreak()
						|| (fveld == 83) && (mExportState.getSaveOptions().isEnabled())
						|| (fveld == 91)
						|| (fveld == 1)
						|| (fveld == 0)
						|| (fveld == 39)
						|| (fveld == 94)
						|| (fveld == 47)
						|| (fveld == 50)
						|| (fveld == 68)
						|| (fveld == 8)
						|| (fveld == 14)
						|| (fveld == 56)
						|| (fveld == 90)
						|| (fveld == 51)
						|| (fveld == 44)
						|| (fveld == 75)
						|| (fveld == 41)
						|| (fveld == 42)
						|| (fveld == 72)
						|| (fveld == 28)
						|| (fveld == 48)
						|| (fveld == 77)
						|| (fveld == 35)
						|| (fveld == 2)
						|| (fveld == 11)
						|| (fveld == 43)
						|| (fveld == 10)
						|| (fveld == 57)
						|| (fveld == 73)
						|| (fveld == 74)
						|| (fveld == 13)
						|| (fveld == 62)
						|| (fveld == 61)
						|| (fveld == 63)
						|| (fveld == 6301)
						|| (fveld == 6302)
						|| (fveld == 92)
						|| (fveld == 80)
						|| (fveld == 64)
						|| (fveld == 69)
						|| (fveld == 54)
						|| (fveld == 53)
						|| (fveld == 52)
						|| (fveld == 79)
						|| (fveld == 89)
						|| (fveld == 38)
						|| (fveld == 34)
						|| (fveld == 93)
						|| (fveld == 77)
						|| (fveld == 7)
						|| (fveld == 45)
						|| (fveld == 3)
						|| (fveld == 37)
						|| (fveld == 65)
						|| (fveld == 66)
						|| (fveld == 4)
						|| (fveld == 84) && !hasAdvanceArgument()
						|| (fveld == 9);
		return condition;
	}

	/**
	 * Used for page, word, paragraph and character counts; the span is opened and closed here, so
	 * exportFieldEnd has nothing to close for these types.
	 */
	public final void writeCountField(String fieldName)
	{
		OdfXmlWriter writer = mExportState.getXmlWriter();
		mElementWriter.startSpan();
		writer.writeOpenTag(fieldName);
		// The number format comes from the numbering switch of the instruction collected by
		// exportFieldStart.
		writer.writeOpenElement("style:num-format", BorderMerger.extractNumberingSwitch(mInstruction));
		writer.writeCloseTag(fieldName);
		mElementWriter.endSpan();
	}

	public final void writeDateField(String fieldName)
	{
		OdfXmlWriter writer = mExportState.getXmlWriter();
		mElementWriter.startSpan();

		writer.writeOpenTag(fieldName);

		// Hidden start content is exported as a fixed date. The display text is parsed with the
		// default locale, and DateTimeValue.EMPTY is used when parsing fails.
		if (mCurrentElement.isHidden())
		{
			NodeCursor<DateTimeValue> datevalue = new NodeCursor<>(null);
			boolean tryOut = !DateTimeValue.parse(mCurrentElement.getDisplayText(), LocaleInfo.getDefault(), datevalue);
			DateTimeValue value = (datevalue.get());

			if (tryOut)
				value = DateTimeValue.EMPTY;
			String stringvalue = BorderMerger.extractQuotedArg(mInstruction);
			// Day placed before month in the date format.
			if (StringUtils.indexOfWith(stringvalue, "D") < StringUtils.indexOfWith(stringvalue, "M"))
			{
				writer.writeAttribute2("text:date-value", value.format("yyyy-dd-MMTHH:mm:ss", LocaleInfo.getDefault()));
			}
			else
				writer.writeAttribute2("text:date-value", value.format("yyyy-MM-ddTHH:mm:ss", LocaleInfo.getDefault()));

			writer.writeAttribute2("text:fixed", "true");
		}

		// A quoted picture in the instruction gets the next date style name. Without one, the
		// start tag is closed with a literal ">".
		boolean isContainedWord = StringUtils.hasText(BorderMerger.extractQuotedArg(mInstruction));
		if (isContainedWord)
		{
			String stylename = mStyleWriter.nextDateStyleName();
			writer.writeOpenElement("style:data-style-name", stylename);
		}
		else
			writer.writeLiteral(">");

		// The display text is written as the content in both cases.
		writer.writeText(mCurrentElement.getDisplayText());
		writer.writeCloseTag(fieldName);
		mElementWriter.endSpan();
	}

	/**
	 * Exports a field start node.
	 */
	public final int exportFieldStart(AbstractElement obj) throws Exception
	{
		// Set for every start, including nested ones. exportFieldText or exportFieldEnd clears it
		// later depending on the type.
		mExportState.setInHeader(true);
		// Kept for writeDateField, which reads its hidden state and display text.
		mCurrentElement = obj.computeBounds();

		// Level 4 marks the field open even when the start is nested and returns early below.
		if (obj.getLevel() == 4)
		{
			mFieldOpen = true;
		}

		// Inside an exported field, a nested start only raises the depth (for plain runs) and
		// returns 1; its end lowers the depth again.
		if (mExportState.getTextDepth() > 0)
		{
			if (isPlainRun(obj))
			{
				mExportState.setTextDepth(mExportState.getTextDepth() + 1);
			}
			return 1;
		}

		// Look ahead for the matching field end.
		int level = 0;
		ParentNode parent = obj.getParent();
		int i = parent.getChildIterator().indexOf(obj) + 1;
		boolean hasEnd = false;
		boolean cond1, cond2;
		while (i < parent.getChildIterator().getCount())
		{
			Node5 node = parent.getChildIterator().getNodeAt(i);
			if (node.getNodeType() == 22)
			{
				level++;
			}
			cond1 = node.getNodeType() == 22 && node.isDescendantOf(obj);
			cond2 = node.getNodeType() == 24
					&& ((SegmentNode) node).getLevel() == obj.getLevel()
					&& level == 0;
			if (cond1 || cond2)
			{
				hasEnd = cond2;
				break;
			}
			if (node.getNodeType() == 24)
			{
				level--;
			}
			i++;
		}
		mHasEndField = hasEnd;

		int formfield = obj.getLevel();
		// Skipped starts only record the current node and return 0. Depth is not raised, and the
		// matching end skips by the same rules.
		boolean condition = (mExportState.getExportMode() == 6)
						|| !mHasEndField && !BorderMerger.isSpecialNode(obj)
						|| (obj.getParent() instanceof ElementNode2)
						|| (formfield == 71) && findFormField(obj) == null;

		if (condition)
		{
			mExportState.setCurrentNode(obj, null);
			return 0;
		}

		if (obj.getLevel() == 59)
		{
			mExportState.setInField(true);
		}

		if (obj.getLevel() == 6)
		{
			mExportState.setInFootnote(true);
		}

		// Gate shared with exportFieldEnd and exportFieldText: markup is written only in simple
		// layout or outside content mode.
		if (((DocumentElement) obj.getAncestorByType(8)).isSimpleLayout() || !mExportState.isContentMode())
		{
			if (BorderMerger.isSpecialNode(obj))
			{
				mExportState.setInSectionBreak(true);
			}

			// Reset for each exported field, so no text from a previous field carries over.
			mPrefixText = "";
			mSuffixText = "";
			mInstruction = "";

			// Collect the field code up to the separator or end of this field.
			Node5 current = obj.getNextSiblingNode();
			int depth = 0;
			while (current != null
					&& ((current.getNodeType() != 23 && current.getNodeType() != 24) || depth != 0))
			{
				switch (current.getNodeType())
				{
					case 22:
						depth++;
						break;

					case 24:
						depth--;
						break;

					default:
						boolean condition1 = depth == 0
										&& current.getNodeType() != 23
										&& StringUtils.hasText(Text2.stripChar(current.getText(), ' '));
						if (condition1)
						{
							mInstruction = Text2.concatNullSafe(mInstruction, current.getText());
						}
						break;
				}
				current = current.getNextSiblingNode();
			}

			// Values of the \b and \f switches, with quotes stripped, become the text written
			// before and after a level 59 field.
			if (obj.getLevel() == 59)
			{
				mPrefixText = Text2.stripChar(BorderMerger.extractUnquotedAfter(mInstruction, "\\b"), '"');
				mSuffixText = Text2.stripChar(BorderMerger.extractUnquotedAfter(mInstruction, "\\f"), '"');
			}

			// Embedded mode writes only styles for the field; no field markup is written in this
			// pass.
			if (mExportState.isEmbeddedMode())
			{
				if (BorderMerger.isSpecialNode(obj))
				{
					mStyleWriter.writeParagraphStyle((DocumentElement) obj.getAncestorByType(8), false, false);
				}

				mFieldOpen = false;
				if (obj.getLevel() == 59)
				{
					mFieldOpen = true;
					// The prefix and the suffix each get their own text-box style call when
					// present.
					if (StringUtils.hasText(mPrefixText)) mStyleWriter.writeTextBoxStyle(obj);
					if (StringUtils.hasText(mSuffixText)) mStyleWriter.writeTextBoxStyle(obj);
				}

				int fveld = obj.getLevel();
				// Date and time types get a data style built from the quoted picture in the
				// instruction.
				boolean isDate = (fveld == 22)
								|| (fveld == 21)
								|| (fveld == 23)
								|| (fveld == 31)
								|| (fveld == 32);
				if (isDate)
				{
					mFieldOpen = true;
					String dateFormat = BorderMerger.extractQuotedArg(mInstruction);
					mStyleWriter.writeDateStyle(dateFormat);
				}

				if (obj.getLevel() == 71)
				{
					mFieldOpen = true;
					// A new GraphicProperties is used each time, so frameIndex here goes only from
					// its initial value up by one.
					GraphicProperties fr = new GraphicProperties();
					fr.verticalPosition = "top";
					fr.frameIndex++;
					mFrameWriter.setStyle(fr);

					// Writes a graphic style under the next frame name with the frame properties,
					// then closes it with endElement.
					String frameName = mStyleWriter.nextFrameName();
					mStyleWriter.writeSimpleStyle(frameName, "graphic");
					mFrameWriter.writeGraphicProperties(false);
					mExportState.getXmlWriter().endElement();
				}

				if (!isHandledType(obj.getLevel()))
				{
					mFieldOpen = true;
					mStyleWriter.writeTextBoxStyle(obj);
				}
			}
			else if (mExportState.getExportMode() != 5)
			{
				// Normal output: startChange here and endChange at the end of this branch bracket
				// all field markup.
				mFieldMarker.startChange(obj);
				mFieldOpen = true;

				// The groups of switches below run in turn until one sets handled; the remaining
				// types fall through to the if-else chain.
				boolean handled = false;
				switch (obj.getLevel())
				{
					// The boolean decides whether writeMetadataField adds a fixed="false"
					// attribute; true omits it.
					case 24:
						writeMetadataField("text:editing-cycles", false);
						handled = true;
						break;

					case 25:
						writeMetadataField("text:editing-duration", false);
						handled = true;
						break;

					case 60:
						writeMetadataField("text:author-name", false);
						handled = true;
						break;

					case 61:
						writeMetadataField("text:author-initials", false);
						handled = true;
						break;

					case 15:
						writeMetadataField("text:title", true);
						handled = true;
						break;

					case 16:
						writeMetadataField("text:subject", false);
						handled = true;
						break;

					case 17:
						writeMetadataField("text:initial-creator", true);
						handled = true;
						break;

					case 18:
						writeMetadataField("text:keywords", false);
						handled = true;
						break;

					case 19:
						writeMetadataField("text:description", false);
						handled = true;
						break;

					case 20:
						writeMetadataField("text:creator", true);
						handled = true;
						break;
				}

				if (!handled)
				{
					switch (obj.getLevel())
					{
						case 31:
							writeDateField("text:date");
							handled = true;
							break;
						case 32:
							writeDateField("text:time");
							handled = true;
							break;
						case 21:
							writeDateField("text:creation-date");
							handled = true;
							break;
						case 22:
							writeDateField("text:modification-date");
							handled = true;
							break;
						case 23:
							writeDateField("text:print-date");
							handled = true;
							break;
					}
				}

				if (!handled)
				{
					switch (obj.getLevel())
					{
						// Database fields share writeDatabaseAttributes for their name, table and
						// type attributes.
						case 41:
						{
							OdfXmlWriter w = mExportState.getXmlWriter();
							w.writeOpenTag("text:database-next");
							writeDatabaseAttributes();
							w.writeCloseTag("text:database-next");
							handled = true;
							break;
						}
						case 44:
						{
							OdfXmlWriter writer = mExportState.getXmlWriter();
							writer.writeOpenTag("text:database-row-number");
							writeDatabaseAttributes();
							writer.writeCloseTag("text:database-row-number");
							handled = true;
							break;
						}
						case 59:
						{
							// The column name is the text after MERGEFIELD with quotes and spaces
							// stripped, and it is shown between guillemets as placeholder content.
							String columnName = Text2.stripChar(Text2.stripChar(BorderMerger.extractUnquotedAfter(mInstruction, "MERGEFIELD"), '"'), ' ');
							OdfXmlWriter writer2 = mExportState.getXmlWriter();
							boolean hasPrefix = StringUtils.hasText(mPrefixText);
							if (hasPrefix)
							{
								// The in-header flag is turned off only while the prefix run is
								// written, so the prefix is written as ordinary text.
								mExportState.setInHeader(false);
								mElementWriter.writeRuns(new TextRun6(mExportState.getDocument(), mPrefixText));
								mExportState.setInHeader(true);
							}
							mElementWriter.startSpan();
							writer2.writeOpenTag("text:database-display");
							writer2.writeAttribute2("text:column-name", columnName);
							writeDatabaseAttributes();
							mExportState.getXmlWriter().writeText(Text2.format("\u00ab{0}\u00bb", columnName));
							writer2.writeCloseTag("text:database-display");
							mElementWriter.endSpan();
							handled = true;
							break;
						}
					}
				}

				if (!handled)
				{
					switch (obj.getLevel())
					{
						case 83:
						{
							// The drop-down is written only when a subrecord exists and the save
							// option is disabled. The case counts as handled either way, so
							// nothing else is written for it.
							FormField field = ((DataRecord2) obj).getSubrecord();
							if (field != null && !mExportState.getSaveOptions().isEnabled())
							{
								OdfXmlWriter dropDownList = mExportState.getXmlWriter();
								mElementWriter.startSpan();
								dropDownList.writeLiteral("<text:drop-down>");
								for (String item : field.getListOptions())
								{
									dropDownList.writeOpenTag("text:label");
									dropDownList.writeOpenElement("text:value", item);
									dropDownList.writeCloseTag("text:label");
								}
								dropDownList.writeText(field.getSelectedOption());
								dropDownList.writeCloseTag("text:drop-down");
								mElementWriter.endSpan();
							}
							handled = true;
							break;
						}
						case 71:
						{
							FormField field2 = findFormField(obj);
							OdfXmlWriter xml = mExportState.getXmlWriter();
							String formSize;
							// A locked form field uses its half width as both width and height;
							// any other uses 9.0.
							if (field2.isLocked())
							{
								formSize = mExportState.formatLength(field2.getHalfWidth());
							}
							else
							{
								formSize = mExportState.formatLength(9.0);
							}
							mElementWriter.startSpan();
							xml.writeOpenTag("draw:control");
							xml.writeAttribute2("draw:style-name", mStyleWriter.nextFrameName());
							xml.writeAttribute2("svg:width", formSize);
							xml.writeAttribute2("svg:height", formSize);
							xml.writeAttribute2("text:anchor-type", "as-char");
							// The control name comes from the line count, which is then
							// incremented. With a count of 0 the control is named "control0" and
							// the next one "control1".
							xml.writeOpenElement("draw:control", Text2.format("control{0}", mExportState.getLineCount()));
							xml.writeCloseTag("draw:control");
							mElementWriter.endSpan();
							mExportState.setLineCount(mExportState.getLineCount() + 1);
							handled = true;
							break;
						}
						case 70:
						{
							// A missing subrecord writes nothing, but the case still counts as
							// handled.
							FormField textInput = ((DataRecord2) obj).getSubrecord();
							if (textInput != null)
							{
								OdfXmlWriter writer = mExportState.getXmlWriter();
								mElementWriter.startSpan();
								writer.writeOpenTag("text:text-input");
								writer.writeOpenElement("text:description", textInput.getAlternateText());
								writer.writeText(textInput.getResultValue());
								writer.writeCloseTag("text:text-input");
								mElementWriter.endSpan();
							}
							handled = true;
							break;
						}
					}
				}

				if (!handled)
				{
					switch (obj.getLevel())
					{
						case 26:
							writeCountField("text:page-count");
							handled = true;
							break;
						case 27:
							writeCountField("text:word-count");
							handled = true;
							break;
					}
				}

				if (!handled)
				{
					int folge = obj.getLevel();
					if (folge == 33)
					{
						OdfXmlWriter writer6 = mExportState.getXmlWriter();
						mElementWriter.startSpan();
						writer6.writeOpenTag("text:page-number");
						writer6.writeAttribute2("style:num-format", BorderMerger.extractNumberingSwitch(mInstruction));
						writer6.writeOpenElement("text:select-page", "current");
						writer6.writeCloseTag("text:page-number");
						mElementWriter.endSpan();
					}
					else if (folge == 88)
					{
						// The span and link stay open until the field end.
						OdfXmlWriter writer5 = mExportState.getXmlWriter();
						String href = BorderMerger.toFileUrl(mInstruction, mExportState.getDocument().getBaseUri(), false);
						if (href != null)
						{
							if (!mExportState.isInSectionBreak()) mElementWriter.startSpan();
							writer5.writeOpenTag("text:a");
							writer5.writeAttribute2("xlink:type", "simple");

							// The \t switch value, with quotes and spaces stripped, becomes the
							// target frame name when present.
							String tmp = Text2.stripChar(Text2.stripChar(BorderMerger.extractUnquotedAfter(mInstruction, "\\t"), '"'), ' ');
							if (StringUtils.hasText(tmp))
							{
								writer5.writeAttribute2("office:target-frame-name", tmp);
							}
							writer5.writeOpenElement("xlink:href", href);
						}
					}
					else if (folge == 12)
					{
						// The sequence element stays open until the field end.
						OdfXmlWriter writer7 = mExportState.getXmlWriter();
						// The text after SEQ names the sequence and builds its increment formula.
						// An argument of Figure gives the formula "ooow:Figure+1". The element
						// stays open for exportFieldText and exportFieldEnd.
						String argument = BorderMerger.extractUnquotedAfter(mInstruction, "SEQ");
						mElementWriter.startSpan();
						writer7.writeOpenTag("text:sequence");
						if (argument != null)
						{
							writer7.writeAttribute2("text:name", argument);
							writer7.writeAttribute2("text:formula", Text2.format("ooow:{0}+1", argument));
						}
						writer7.writeOpenElement("style:num-format", BorderMerger.extractNumberingSwitch(mInstruction));
					}
					else if (folge == 29)
					{
						mElementWriter.startSpan();
						mExportState.getXmlWriter().writeOpenTag("text:file-name");
						mExportState.getXmlWriter().writeAttribute2("text:display", BorderMerger.toFilenameType(mInstruction));
						mExportState.getXmlWriter().writeLiteral("/>");
						mElementWriter.endSpan();
					}
					else if (folge == 30)
					{
						// The attribute text is passed as the tag name to writeMetadataField. A \p
						// switch selects "full" display; otherwise "name-and-extension" is used.
						String attrs = Text2.format("text:template-name text:display=\"{0}\"", (mInstruction.indexOf("\\p") == -1 ? "name-and-extension" : "full"));
						writeMetadataField(attrs, true);
					}
					else if (folge == 84)
					{
						// Always warns. The argument is written as plain text only when
						// hasAdvanceArgument finds a usable one.
						mExportState.warnIfUnsupported("Export of FieldType.FieldAdvance is not supported by ODT format.");
						if (hasAdvanceArgument())
						{
							mElementWriter.startSpan();
							mExportState.getXmlWriter().writeText(advanceArgument());
							mElementWriter.endSpan();
						}
					}
					else if (folge == 85)
					{
						String value = BorderMerger.extractUnquotedAfter(mInstruction, "DOCPROPERTY");
						int statKey = statKeys.indexOf(value.toLowerCase());
						if (statKey == 0)
						{
							writeCountField("text:paragraph-count");
						}
						else if (statKey == 1)
						{
							writeCountField("text:character-count");
						}
						else
						{
							OdfXmlWriter writer3 = mExportState.getXmlWriter();
							mElementWriter.startSpan();
							writer3.writeOpenTag("text:user-defined");
							writer3.writeOpenElement("text:name", value);
							writer3.writeCloseTag("text:user-defined");
							mElementWriter.endSpan();
						}
					}
					else if (folge == 8 || folge == 13)
					{
						TextWriter2 w = mExportState.getXmlWriter();

						DocumentElement parentForTOC = (DocumentElement) obj.getAncestorByType(8);
						String paragraphStyleName = mExportState.getParagraphTag(parentForTOC);

						// The page count is reset before the index section opens.
						mExportState.setPageCount(0);
						String sectionName = (obj.getLevel() == 8) ? "text:alphabetical-index" : "text:table-of-content";
						if (!obj.isFirstChild()) w.endElement();

						w.writeLabeled(sectionName);

						OdfXmlWriter writer2 = mExportState.getXmlWriter();

						String styleName = Text2.format("{0}-source", sectionName);
						String templateName = Text2.format("{0}-entry-template", sectionName);
						String headingStyle = Text2.stripChar(BorderMerger.extractUnquotedAfter(mInstruction, "o"), '"');
						// The \o switch value is split on '-'. The part after the dash sets both
						// the outline level and the number of entry templates; without a dash both
						// default to 9.
						String[] levelNames = Text2.splitOnChar(headingStyle, '-');

						int toLevelIndex = 9;
						// Entry template i uses the style with identifier i plus this base, so for
						// level 13 the first template uses 19, the second 20, and so on.
						int textLevel = (obj.getLevel() == 13) ? 19 : 10;

						writer2.writeLabeled(styleName);
						if (levelNames.length > 1)
						{
							writer2.writeAttribute("text:outline-level", levelNames[1]);
							toLevelIndex = CharUtil.parseLevel(levelNames[1]);
						}
						else
							writer2.writeIntAttribute("text:outline-level", 9);
						writer2.writeSimple("text:index-title-template");
						for (int levelIndex = 0; levelIndex < toLevelIndex; levelIndex++)
						{
							OdfXmlWriter writer3 = mExportState.getXmlWriter();

							writer3.writeLabeled(templateName);
							writer3.writeIntAttribute("text:outline-level", levelIndex + 1);
							String itemName = ShapeNames.listStyleName(mExportState.getDocument().getStyleAccess().getStyleByIdentifier(levelIndex + textLevel));
							writer3.writeAttribute("text:style-name", itemName);
							writer3.writeSimple("text:index-entry-chapter");
							writer3.writeSimple("text:index-entry-text");
							writer3.writeLabeled("text:index-entry-tab-stop");
							writer3.writeAttribute("style:type", "right");
							writer3.writeAttribute("style:leader-char", ".");
							writer3.endElement();
							writer3.writeSimple("text:index-entry-page-number");

							writer3.endElement();
						}
						writer2.endElement();

						// The index body and a paragraph are left open for the entries;
						// exportFieldEnd closes them for levels 8 and 13.
						w.writeLabeled("text:index-body");
						mExportState.writeParagraphStart(parentForTOC, paragraphStyleName);
					}
					else if (folge == 6)
					{
						OdfXmlWriter writer = mExportState.getXmlWriter();
						// The variable name is remembered in mBookmarkName so a later REF start
						// can compare against it.
						String variableName = BorderMerger.extractSetFieldName(mInstruction);
						mElementWriter.startSpan();
						writer.writeOpenTag("text:variable-set");
						writer.writeAttribute2("text:name", variableName);
						writer.writeOpenElement("office:value-type", "string");
						writer.writeText(BorderMerger.extractQuotedAfter(mInstruction, variableName));
						writer.writeCloseTag("text:variable-set");
						mElementWriter.endSpan();
						mBookmarkName = variableName;
					}
					else if (folge == 4)
					{
						OdfXmlWriter writer = mExportState.getXmlWriter();
						// The instruction loses "XE" and quotes, is space-stripped and split on
						// ':'. One part gives string-value, two give key1 and string-value, and
						// three or more give key1 and key2 with the rest rejoined by ':'. For
						// example, a:b:c:d gives key1 a, key2 b and string-value c:d.
						String[] entryParts = Text2.splitOnChar(Text2.stripChar(mInstruction.replace("XE", "").replace("\"", ""), ' '), ':');
						int length = entryParts.length;
						writer.writeLabeled("text:alphabetical-index-mark");
						if (length > 0)
						{
							writer.writeAttribute(length == 1 ? "text:string-value" : "text:key1", entryParts[0]);
							if (length > 1)
							{
								writer.writeAttribute(length == 2 ? "text:string-value" : "text:key2", entryParts[1]);
								if (length > 2)
								{
									String entryText = entryParts[2];
									for (int partIndex = 3; partIndex < length; partIndex++)
									{
										entryText = Text2.format("{0}:{1}", entryText, entryParts[partIndex]);
									}
									writer.writeAttribute("text:string-value", entryText);
								}
							}
						}
						writer.endElement();
					}
					else if (folge == 3 || folge == 37)
					{
						String flag = referenceName();
						AbstractElement referenceNode = (SegmentNode) ComponentLocator.locate(obj.getDocument(), SegmentNode.class);

						// When the node from ComponentLocator.locate is level 6 and the REF name
						// equals mBookmarkName, no element is opened. In that case exportFieldText
						// writes no text and exportFieldEnd closes nothing.
						if (referenceNode != null && referenceNode.getLevel() == 6 && Text2.equalsNullSafe(flag, mBookmarkName))
						{
							mRefActive = true;
						}
						else
						{
							mRefActive = false;
							OdfXmlWriter w = mExportState.getXmlWriter();
							w.writeOpenTag("text:bookmark-ref");
							// Level 37 references use the page format, a " \p" switch uses
							// direction, and anything else uses text.
							if (obj.getLevel() == 37)
							{
								w.writeAttribute2("text:reference-format", "page");
							}
							else if (mInstruction.indexOf(" \\p") != -1)
							{
								w.writeAttribute2("text:reference-format", "direction");
							}
							else
								w.writeAttribute2("text:reference-format", "text");

							w.writeOpenElement("text:ref-name", flag);
						}
					}
					else
					{
						// Listed types log one of two unsupported-type warnings depending on the
						// group; other types are silent.
						String typeName = FieldTypeNames.nameOf(obj.getLevel());
						switch (obj.getLevel())
						{
							case 0: case 1: case 2: case 7: case 10: case 11: case 14: case 28: case 34: case 35:
							case 38: case 42: case 43: case 45: case 48: case 49: case 50: case 51: case 52: case 53:
							case 54: case 56: case 57: case 62: case 63: case 64: case 65: case 66: case 67: case 68:
							case 69: case 72: case 74: case 75: case 77: case 79: case 80: case 90: case 91: case 92:
							case 93: case 94: case 6301: case 6302:
								mExportState.warnIfUnsupported(Text2.format("Export of FieldType.{0} is not supported {1}", typeName, "by ODT format."));
								break;
							case 5: case 9: case 36: case 39: case 40: case 46: case 47: case 55: case 58: case 73:
							case 78: case 81: case 87: case 89: case 95: case 1980: case 100500:
								mExportState.warnIfUnsupported(Text2.format("Export of FieldType.{0} is not supported {1}", typeName, "to this format by Aspose.Words."));
								break;
							default:
								break;
						}

						// The fallback clears mFieldOpen, and unhandled types get a span that
						// exportFieldEnd closes.
						mFieldOpen = false;
						if (!isHandledType(obj.getLevel()))
						{
							mElementWriter.startSpan();
						}
					}
				}

				mFieldMarker.endChange(obj);
			}
		}

		// Depth is raised only for plain runs, and exportFieldEnd lowers it by the same rule.
		mExportState.setCurrentNode(obj, null);

		if (isPlainRun(obj))
		{
			mExportState.setTextDepth(mExportState.getTextDepth() + 1);
		}

		return 0;
	}

	/**
	 * Returns the instruction text following the "advance" keyword.
	 */
	public final String advanceArgument()
	{
		String value = mInstruction;
		// Takes the text after the first "advance", found case-insensitively. For the instruction
		// ADVANCE \d 4 this is " \d 4" before stripping.
		value = value.substring(value.toLowerCase().indexOf("advance") + "advance".length());
		return Text2.stripChar(value, ' ');
	}

	public final boolean hasAdvanceArgument()
	{
		String cacheArgument = advanceArgument();
		// A usable argument must be non-empty and contain no backslash, so a switch such as \d
		// counts as unusable.
		return StringUtils.hasText(cacheArgument) && (cacheArgument.indexOf('\\') == -1);
	}

	public final String referenceName()
	{
		// Quotes and then spaces are stripped from the text after REF.
		String flag = BorderMerger.extractUnquotedAfter(mInstruction, "REF");
		flag = Text2.stripChar(flag, '"');
		flag = Text2.stripChar(flag, ' ');
		return flag;
	}

	public final boolean isReferencingBookmark()
	{
		// True only when the start set mRefActive and the reference names the last variable
		// written.
		return Text2.equalsNullSafe(referenceName(), mBookmarkName) && (mRefActive);
	}

	public final void writeDatabaseAttributes()
	{
		OdfXmlWriter writer = mExportState.getXmlWriter();
		// The database name is written only outside bookmarks and notes; the table name and table
		// type are always written.
		if (!mExportState.isInBookmark() && !mExportState.isInNote())
		{
			writer.writeAttribute2("text:database-name", "");
		}

		writer.writeAttribute2("text:table-name", "");
		writer.writeOpenElement("text:table-type", "table");
	}

	/**
	 * Write meta tag.
	 */
	public final void writeMetadataField(String fieldName, boolean isTextBoxProp)
	{
		// Without the text-box flag, the fixed="false" text is written after the tag name. The
		// "/>" then ends the element, so it has no content.
		String fixed = !isTextBoxProp ? " text:fixed=\"false\"" : "";
		mElementWriter.startSpan();
		mExportState.getXmlWriter().writeOpenTag(fieldName);
		mExportState.getXmlWriter().writeText(fixed);
		mExportState.getXmlWriter().writeLiteral("/>");
		mElementWriter.endSpan();
	}
}
