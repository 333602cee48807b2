package app.layout;

import app.core.CharUtils;
import app.core.Formatter;
import app.core.Text2;

public final class SelectionRange2 implements DocumentSource2 {

	public static int[] fieldTypes;
	public NodeRange3 range;
	public boolean rangeResolved;
	public DocumentElement paragraph;
	public int kind;
	public Node5 startBound;
	public Node5 endBound;

	public SelectionRange2(DocumentElement p, ShadingSpec spec) {
		paragraph = p;
		kind = spec.getLevel();
		startBound = spec.getPrimary();
		endBound = spec.getSecondary();
		if (!spec.isDefaulted()) {
			if (startBound == null) {
				startBound = p.getFirstChild();
			}
			if (endBound == null) {
				endBound = p.getLastChild();
			}
		}
	}

	public final NodeRange3 getRange() {
		if (!rangeResolved) {
			Node5 head = findBoundary(1, startBound, endBound);
			Node5 tail = findBoundary(-1, endBound, startBound);
			if (head == null || tail == null) {
				if (paragraph.isLeadingEnabled() && !paragraph.createPaginator().isShadowFlag() && (paragraph.getOwnerCell() != null || !paragraph.getParagraphProps().isDefault())) {
					range = new NodeRange3(paragraph, paragraph);
				}
			} else {
				range = new NodeRange3(head, tail);
			}
			rangeResolved = true;
		}
		return range;
	}

	public static Node5 findBoundary(int step, Node5 from, Node5 until) {
		boolean reachedEnd = false;
		int fieldDepth = 0;
		Node5 current = from;
		while (current != null && !reachedEnd) {
			switch (current.getNodeType()) {
				case 33:
					return current;
				case 21: {
					if (fieldDepth == 0) {
						TextRun6 tr = (TextRun6) current;
						if (!tr.hasNoDocumentAncestor()) {
							String text = tr.getText();
							int startIdx;
							int endIdx;
							if (step == 1) {
								startIdx = 0;
								endIdx = text.length();
							} else if (step == -1) {
								startIdx = text.length() - 1;
								endIdx = -1;
							} else {
								throw new IllegalArgumentException("step");
							}
							// look for the first character that is not whitespace or a page/column break
							boolean hasContent = false;
							int found = startIdx;
							for (; found != endIdx; found += step) {
								char chCur = text.charAt(found);
								hasContent = !CharUtils.isWhitespace(chCur) && chCur != '\f' && chCur != '\u000e';
								if (hasContent) {
									break;
								}
							}
							if (!hasContent) {
								found = -1;
							}
							if (found != -1) {
								if (step == 1) {
									tr.splitHead(found);
								} else {
									tr.splitTail(found + 1);
								}
								return tr;
							}
						}
					}
					break;
				}
				case 22: {
					if (step == 1 && isEligible((DataRecord2) current, fieldDepth)) {
						return current;
					}
					++fieldDepth;
					break;
				}
				case 24: {
					SegmentNode fch = (SegmentNode) current;
					if (!fch.isEnabled()) {
						if (step == -1 && isEligible(fch, fieldDepth)) {
							return current;
						}
						--fieldDepth;
					}
					break;
				}
				case 23: {
					--fieldDepth;
					break;
				}
				case 17: {
					if (((GroupShape) current).isInline()) {
						return current;
					}
					break;
				}
				case 18: {
					if (((DrawingShape) current).isInline()) {
						return current;
					}
					break;
				}
			}
			reachedEnd = current == until;
			if (step == 1) {
				current = current.getLeadingNode(null);
			} else {
				current = current.getTrailingNode(null);
			}
		}
		return null;
	}

	public static boolean isEligible(AbstractElement fch, int fieldDepth) {
		return fieldDepth == 0 && FieldResolver.isFieldSwitch(fch.getLevel()) && !fch.isRemoved();
	}

	public final TextProperties2 buildProperties() {
		TextProperties2 spec = (TextProperties2) paragraph.getBorderTracker().buildProperties(true, 8).cloneDetached();
		for (int i = 0; i < fieldTypes.length; i++) {
			spec.removeKey(fieldTypes[i]);
		}
		return spec;
	}

	@Override
	public final int getCount() {
		return kind;
	}

	@Override
	public final boolean isOpen() {
		return false;
	}

	@Override
	public final boolean hasMore() {
		return false;
	}

	@Override
	public final NodeRange3 getBody() {
		if (!paragraph.isLeadingEnabled()) {
			return null;
		}
		TextRun6 leadText = new TextRun6(paragraph.getDocument(), Text2.stripWhitespace(paragraph.getBorderTracker().getLabelText()), buildProperties());
		DocumentElement resultBody = new DocumentElement(paragraph.getDocument());
		resultBody.getLineBreaker().setStyle(paragraph.resolveStyle(1));
		resultBody.appendChild(leadText);
		String followupSeparator;
		switch (paragraph.getSpanProcessor().getList().getIndentLeft()) {
			case 0:
				followupSeparator = ControlChars.CHAR_TAB;
				break;
			case 1:
				followupSeparator = ControlChars.CHAR_SPACE;
				break;
			case 2:
				followupSeparator = ControlChars.CHAR_SPACE;
				break;
			default:
				throw new IllegalArgumentException();
		}
		TextRun6 followUpLabel = new TextRun6(paragraph.getDocument(), followupSeparator, buildProperties());
		resultBody.appendChild(followUpLabel);
		return new NodeRange3(leadText, followUpLabel);
	}

	@Override
	public final String getName() {
		if (paragraph.getLineBreaker().getIndentLevel() == 9) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		NodeRange3 range = getRange();
		String header = Text2.replaceChar(Text2.stripWhitespace(TextExtractor2.extractTextDefault((null == range) ? NodeRange3.EMPTY : range)), '\u000b', ' ');
		if (paragraph.isLeadingEnabled()) {
			Formatter.appendNonNull(text, paragraph.getBorderTracker().getLabelText());
			if (!Text2.isNullOrEmpty(header)) {
				switch (paragraph.getSpanProcessor().getList().getIndentLeft()) {
					case 0:
						Formatter.appendNonNull(text, ControlChars.CHAR_TAB);
						break;
					case 1:
						Formatter.appendNonNull(text, " ");
						break;
					case 2:
						Formatter.appendNonNull(text, " ");
						break;
					default:
						throw new IllegalArgumentException();
				}
			}
		}
		Formatter.appendNonNull(text, header);
		return text.toString();
	}

	@Override
	public final DocumentElement getHeader() {
		return paragraph;
	}

	@Override
	public final NodeRange3 getPart(String name) {
		NodeRange3 range = getRange();
		if (range == null) {
			return null;
		}
		NamedElement start = new NamedElement(paragraph.getDocument(), name);
		NamedNode end = new NamedNode(paragraph.getDocument(), name);
		if (range.getStart().getNode().getNodeType() == 8) {
			((DocumentElement) range.getStart().getNode()).appendChild(start);
			((DocumentElement) range.getStart().getNode()).appendChild(end);
		} else {
			// climb to the child of the node of type 8 that holds the range start
			Node5 firstNode;
			for (firstNode = range.getStart().getNode(); firstNode.getParent().getNodeType() != 8; firstNode = firstNode.getParent()) {
			}
			firstNode.getParent().insertBefore(start, firstNode);
			Node5 lastNode;
			for (lastNode = range.getEnd().getNode(); lastNode.getParent().getNodeType() != 8; lastNode = lastNode.getParent()) {
			}
			lastNode.getParent().insertAfter(end, lastNode);
		}
		return BookmarkRange.computeRange(start, end);
	}

	static {
		fieldTypes = new int[] { 30, 40 };
	}

}
