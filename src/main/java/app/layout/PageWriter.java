package app.layout;

import java.util.ArrayList;
import app.core.ComponentLocator;
import app.core.FilePaths;
import app.core.ListUtils;
import app.core.RegexUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

public final class PageWriter extends DocumentVisitor {

	public static RegexUtils unsafeCharsPattern = new RegexUtils("[^-_a-zA-Z0-9 ]*", 0);
	
	public boolean walkAncestors;
	public int currentIndex;
	
	public boolean hasSource;
	public FormattingSnapshot currentRun;
	public StringKeyMap<FormattingSnapshot> runsByName;
	public ArrayList<FormattingSnapshot> runs;
	public FieldCodeHandler filter;
	public int nesting;
	public SaveOptions2 options;
	public String title;
	public String sourceName;
	public String baseName;
	public String extension;
	public Document2 document;
	
	public final boolean hasNextRun() {
		return currentIndex + 1 < runs.size();
	}
	
	public final FormattingSnapshot nextRun() {
		int nextIndex = currentIndex + 1;
		if (nextIndex < runs.size()) {
			currentIndex = nextIndex;
			return runs.get(nextIndex);
		}
		return null;
	}

	public final FormattingSnapshot getRunByName(String runName) {
		return runsByName.get(runName);
	}

	public PageWriter(Document2 document, String sourceName, SaveOptions2 options, FieldCodeHandler filter, boolean rootNode) throws Exception  {

		this.document = document;
		this.sourceName = sourceName;
		this.options = options;
		this.filter = filter;
		this.walkAncestors = rootNode;
		this.runs = new ArrayList<FormattingSnapshot>();
		this.runsByName = new StringKeyMap<FormattingSnapshot>(false);
		
		//Resolve base title and extension
		this.title = Text2.stripWhitespace(this.document.getSettings2().getTitle());
		if (!StringUtils.hasText(title)) title = "untitled";
		
		if ((this.hasSource = StringUtils.hasText(this.sourceName))) {
			this.baseName = FilePaths.getBaseName(this.sourceName);
			this.extension = FilePaths.getExtension(this.sourceName);
		} else if (!StringUtils.hasText(this.baseName = unsafeCharsPattern.replaceAll(title, ""))) {
			this.baseName = "untitled";
		}
		if (!StringUtils.hasText(extension)) this.extension = ".html";
		
		enterNesting();
		
		//Begin traversal
		this.document.accept(this);
		
		currentIndex = -1;
	}
	
	public final void scanTextForBreaks(StructuredNode time) {
		if (hasPending() || isNested()) {
			return;
		}
		int docType = options.getRevisionCount();
		if ((docType & 3) == 0) {
			return;
		}
		String text = time.getText();
		int len = text.length();
		for (int i = 0; i < len; ++i) {
			switch (text.charAt(i)) {

			case '\u000e':
				if ((docType & 2) != 0)
					splitAtBreak(time, i, len);
				break;

			case '\f':
				if ((docType & 1) != 0)
					splitAtBreak(time, i, len);
				break;
			}
		}
	}
	
	public final void splitAtBreak(Node5 content, int index, int length) {
		Node5 endNow, endAt1;
		int endOffset = index + 1;
		if (endOffset >= length) {
			//Break is the last character, the next run starts at the following node
			endOffset = 0;
			endNow = content.getNextSiblingNode();
			endAt1 = content.getParent();
			while (endNow == null && endAt1 != null) {
				endNow = endAt1.getNextSiblingNode();
				endAt1 = endAt1.getParent();
			}
		} else {
			endNow = content;
		}
		emitRun(content, index, endNow, endOffset);
	}
	public final void emitRun(Node5 startAt, int startOffset, Node5 endNow, int endOffset) {
		runs.get(runs.size() - 1);
		boolean skipRun = false;
		if (startOffset == 0 && this.currentRun.frontIndex == 0) {
			//Skip the split when an enclosing node that starts the current run
			//precedes this one with only unblocked content in between
			ParentNode instr1 = startAt.getParent();
			Node5 inner = startAt;

			while (instr1 != null) {
				Node5 s0p = instr1.getFirstChild();
				boolean startRoughly = true;
				
				while (s0p != inner) {
					switch (s0p.getNodeType()) {
					case 5:
					case 8:
					case 17:
					case 18:
					case 21:
					case 26:
						startRoughly = false;
						break;
					}
					if (!startRoughly) break;
					s0p = s0p.getNextSiblingNode();
				}
				
				if (!startRoughly) break;
				
				if (instr1 == this.currentRun.frontNode) {
					skipRun = true;
					break;
				}
				ParentNode outer = instr1.getParent();
				inner = instr1;
				instr1 = outer;
			}
		}
		
		if (!skipRun) {
			this.currentRun.backNode = startAt;
			this.currentRun.backIndex = startOffset;
			
			if (endNow != null) {
				FormattingSnapshot rn = new FormattingSnapshot();
				rn.frontNode = endNow;
				rn.frontIndex = endOffset;

				nameRun(rn);
				this.currentRun = rn;
				ListUtils.addAndGetIndex(this.runs, rn);
			}
		}
	}

	
	public final void nameRun(FormattingSnapshot rn) {
		String suffix = runs.size() == 0? "" : Text2.format("-{0:D2}", runs.size());
		
		rn.frontName = baseName + suffix + extension;
		rn.backName = title + suffix;
	}
	
	public final void enterNesting() {
		++nesting;
	}
	public final void exitNesting() {
		--nesting;
	}
	public final boolean isNested() {
		return nesting > 0;
	}

	public static boolean isBlankName(DocumentElement container) {
		return Text2.stripWhitespace(container.getText()).length() == 0;
	}

	@Override
	public final int visitSimpleNodeStart(SimpleNode virtualNode) {
		enterNesting();
		return 0;
	}

	@Override
	public final int visitSimpleNodeEnd(SimpleNode virtualNode) {
		exitNesting();
		return 0;
	}

	@Override
	public final int visitCommentEnd(Comment virtualNode) {
		exitNesting();
		return 0;
	}

	@Override
	public final int visitCommentStart(Comment virtualNode) {
		enterNesting();
		return 0;
	}

	@Override
	public final int visitDataRecord(DataRecord2 virtualNode) {
		increment();
		return 0;
	}
	
	@Override
	public final int visitHandleNode(HandleNode virtualNode) {
		if (!filter.acceptsCode(virtualNode.getLevel())) {
			decrement();
		}
		return 0;
	}

	@Override
	public final int visitSegmentNode(SegmentNode virtualNode) {
		if (!virtualNode.isEnabled() 
				|| filter.acceptsCode(virtualNode.getLevel())) {
			decrement();
		}
		return 0;
	}
	
	
	@Override
	public final int visitDrawingShapeStart(DrawingShape startNode) {
		exitNesting();
		return 0;
	}
	
	@Override
	public final int visitDrawingShapeEnd(DrawingShape startNode) {
		enterNesting();
		return 0;
	}
	
	@Override
	public final int visitCharRun(CharRun startNode) {
		scanTextForBreaks(startNode);
		return 0;
	}

	@Override
	public final int visitNamedElement(NamedElement startNode) {
		if (!hasPending()) {
			runsByName.put(startNode.getName(), this.currentRun);
		}
		return 0;
	}
	
	@Override
	public final int visitTextRun(TextRun6 startNode) {
		scanTextForBreaks(startNode);
		return 0;
	}
	
	@Override
	public final int visitFootnoteStart(Footnote startNode) {
		exitNesting();
		return 0;
	}
	
	@Override
	public final int visitFootnoteEnd(Footnote startNode) {
		enterNesting();
		return 0;
	}

	@Override
	public final int visitDocumentNodeEnd(DocumentNode daNode) {
		if (daNode.isFirstChild()) {
			this.currentRun = new FormattingSnapshot();
			this.currentRun.frontNode = daNode;
			nameRun(this.currentRun);
			ListUtils.addAndGetIndex(this.runs, this.currentRun);
		} else if (!hasPending()) {
			//Start a new run based on the section break type
			int docType = options.getRevisionCount();
			boolean stdDoc = (docType & 4) != 0;
			if (!stdDoc && (docType & 3) != 0) {
				int bt = daNode.getPropertyStore().getBreakType();
				stdDoc = (docType & 1) != 0 &&
					(bt == 2 || bt == 4 || bt == 3)
					|| (docType & 2) != 0 && bt == 1;
			}
			if (stdDoc) {
				emitRun(daNode, 0, daNode, 0);
			}
		}
		return 0;
	}

	@Override
	public final int visitTableModelStart(Row startNode) {
		exitNesting();
		return 0;
	}
	
	@Override
	public final int visitTableModelEnd(Row startNode) {
		enterNesting();
		return 0;
	}
	
	@Override
	public final int visitDocumentElementEnd(DocumentElement startNode) {
		if (!hasPending() && !isNested()) {
			int docType = options.getRevisionCount();
			if ((docType & 9) != 0) {
				ParagraphProperties pp = startNode.getLineBreaker();
				boolean topLevel = ((docType & 1) != 0 && pp.isPageBreakBefore())
						|| ((docType & 8) != 0
								&& CharCodes.isHeadingLevel(pp.getOutlineLevel())
								&& pp.getOutlineLevel() <= options.getViewMode()
								&& !isBlankName(startNode));
				
				if (topLevel) {
					if (walkAncestors) {
						//Walk back over preceding blank-named elements
						StyleProperties2 styles = StyleUtils.getSectionProps(startNode);
						DocumentElement container = startNode;
						DocumentElement parent = ComponentLocator.tryCast(container.getPreviousNode(), DocumentElement.class);
						StyleProperties2 rftProps = StyleUtils.getSectionProps(parent);
						while (parent != null && isBlankName(parent)
								&& !StyleUtils.shouldSkipLayout(parent, rftProps, container, styles)) {
							DocumentElement before = ComponentLocator.tryCast(parent.getPreviousNode(), DocumentElement.class);
							StyleProperties2 beforeProps = StyleUtils.getSectionProps(before);
							container = parent;
							parent = before;
							styles = rftProps;
							rftProps = beforeProps;
						}
	
						emitRun(container, 0, container, 0);
					} else {
						emitRun(startNode, 0, startNode, 0);
					}
				}
			}
		}
		return 0;
	}
}
