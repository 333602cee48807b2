package app.layout;

import app.core.*;
import java.util.ArrayList;
import java.util.LinkedList;

public final class HtmlDocumentWriter extends XmlVisitor implements Renderer {

	public static int headerFooterTypeCount = 6;

	public ElementProcessor2 shapeHelper;
	public BlockMerger listHelper;
	public SpanHighlighter fieldTracker;
	public ReplacedBox warnings;
	public TableWriter4 tabRenderer;
	public BoxStyler runRenderer;
	public DocumentLineRenderer linkTracker;
	public BreakHandler columnBreaks;
	public BookmarkWriter styleManager;
	public RevisionMarkWriter cssWriter;
	public HtmlExporter2 drawingRenderer;
	public RangeEntry[] shapes;
	public IndentTracker indentTracker;
	public boolean savingNode;
	public boolean suppressBreak;
	public DocumentElement pendingParagraph;
	public FontEmbedder2 fontSaver;
	public ShapeStyleNode[] lastHeaderFooters;
	public ShapeStyleNode[] writtenHeaderFooters;
	public StyleFlagIndex pageHeaderSelector;
	public NodeBuilder htmlWriter;
	public OutputTarget partOutput;
	public FormattingSnapshot currentPart;
	public ListItemRenderer blockWriter;
	public FootnoteHandler2 footnoteHandler;
	public FootnoteHandler2 endnoteHandler;
	public CommentRenderer commentRenderer;
	public TextRunWriter textRenderer;
	public HtmlBodyBuilder styleSheet;
	public CssStyleWriter styleSheetWriter;
	public ElementWriter elementWriter;
	public PageWriter partSplitter;
	public DirectionState headerRenderer;
	public ContentVisitor contentVisitor;
	public FillResolver bodyWriter;
	public HyperlinkSink imageRenderer;
	public ShapeRenderer shapeRenderer;
	public Document2 document;
	public OutputPosition outputStream;
	public String fileName;
	public SaveOptions2 options;
	public ElementLayout layout;
	public ResourceCallback resourceCallback;
	public NavigationMapBuilder navigationMap;
	public StringKeyMap<String> bookmarkNames;
	public LinkedList<Condition> pendingActions;
	public ReverseStack<SectionState> sdtStack;

	public HtmlDocumentWriter(Document2 document, OutputPosition outputStream, String fileName, SaveOptions2 options,
			ElementLayout layout, ResourceCallback resourceCallback, NavigationMapBuilder navigationMap) {

		this.document = document;
		this.outputStream = outputStream;
		this.fileName = fileName;
		this.options = options;
		this.layout = layout;
		this.resourceCallback = resourceCallback;
		this.navigationMap = navigationMap;
		bookmarkNames = TextWriter2.createNameMap(layout.pendingName);
		pendingActions = new LinkedList<>();
		sdtStack = new ReverseStack<>();
	}

	/**
	 * The tag a paragraph of the given style identifier is written as: headings 1 to 6 become h1
	 * to h6 (as StyleUtils.isHeadingLevel), everything else a p.
	 */
	public static String getTagName(int styleIdentifier) {
		return styleIdentifier >= 1 && styleIdentifier <= 6 ? "h" + styleIdentifier : "p";
	}

	public static boolean isSameFormat(DocumentElement first, StyleProperties2 firstFrame, DocumentElement second, StyleProperties2 secondFrame) {
		return first != null && second != null && StyleUtils.isVisibleRun(first, firstFrame) && StyleUtils.isVisibleRun(second, secondFrame) && firstFrame.getStartIndent() == secondFrame.getStartIndent() && firstFrame.getEndIndent() == secondFrame.getEndIndent();
	}

	@Override
	public final int visitFootnoteEnd(Footnote footnote) throws Exception {
		switch (footnote.getType()) {
		case 0:
			return footnoteHandler.restoreSavedRun(footnote);
		case 1:
			return endnoteHandler.restoreSavedRun(footnote);

		default:
			return 1;
		}
	}

	@Override
	public final int visitMathNode(MathNode math) throws Exception {
		switch (options.getOfficeMathOutputMode()) {
		case 1: {
			if (math.getTop() != null)
				cssWriter.writeInsertion(false, false, "", DateTimeValue.MIN_VALUE, false);

			if (math.getBottom() != null)
				cssWriter.writeDeletion(false, false, "", DateTimeValue.MIN_VALUE, false);

			MathMarkupWriter.write(math, new DelegatingListener(htmlWriter), false);
			cssWriter.endRevisions();

			return 1;
		}
		case 2:
			return 0;

		default:
			return 1;
		}
	}

	@Override
	public final void visitStructuredDocTag(Worksheet tag) throws Exception {

		if (!options.isPreserveLayout() || tag.getIndex() == 3 || tag.getIndex() == 4) {
			sdtStack.push(null);
			return;
		}

		boolean wrapped = (htmlWriter.getCurrent() == null || tag.getIndex() == 2) ? true : false;
		if (wrapped)
			blockWriter.reset();

		htmlWriter.pushNode(wrapped ? "div" : "span", 0);
		StyleBuilder3 style = new StyleBuilder3();
		style.addQuoted("-aw-sdt-tag", tag.getTagName());

		if (StringUtils.hasText(tag.getTitle()))
			style.addQuoted("-aw-sdt-title", tag.getTitle());

		if (tag.isShowingPlaceholder())
			style.addHex("-aw-sdt-content", "placeholder");

		htmlWriter.addStyle(style.build());
		sdtStack.push(new SectionState(wrapped));
	}

	@Override
	public final int visitTextSpacing(TextSpacing spacing) {
		if (options.getSaveFormat() != 52)
			return commentRenderer.startCommentRange(spacing);
		else
			return 1;
	}

	@Override
	public final int visitSizedBox(SizedBox box) {
		if (options.getSaveFormat() != 52)
			return commentRenderer.endCommentRange(box);
		else
			return 1;
	}

	@Override
	public final void visitDrawingElement(DrawingElement shape, String text, app.core.Rect2 bounds) throws Exception {
		drawingRenderer.writeImageSpan(shape, text, bounds);
	}

	@Override
	public final void visitDrawingElementState(DrawingElement shape, boolean inline, String text, app.core.Rect2 bounds, GraphicsState6 state) throws Exception {
		MathNode math = layout.getStyle(shape);
		if (math != null) {
			if (math.getTop() != null)
				cssWriter.writeInsertion(false, false, "", DateTimeValue.MIN_VALUE, false);

			if (math.getBottom() != null)
				cssWriter.writeDeletion(false, false, "", DateTimeValue.MIN_VALUE, false);
		}

		drawingRenderer.writeImageLinked(shape, inline, text, bounds, state);
		cssWriter.endRevisions();
	}

	@Override
	public final void visitCharRun(CharRun charRun) throws Exception {
		footnoteHandler.writeStartNote(charRun);
		endnoteHandler.writeStartNote(charRun);
	}

	@Override
	public final void visitOcxObject(OcxControl control) {
		htmlWriter.appendNode(control.getContent());
	}

	@Override
	public final void writeAbsoluteTab() {
		warnings.report(65536, "Absolute position tabs are not supported in HTML, using regular tab character.");
	}

	@Override
	public final void endLine() {
		htmlWriter.appendText("span");
	}

	@Override
	public final void onEnd() throws Exception {

		sdtStack.size();

		SectionState section = sdtStack.pop();
		if (section == null)
			return;

		if (section.wrapped) {
			blockWriter.reset();
			htmlWriter.appendText("div");
		} else {
			htmlWriter.appendText("span");
		}
	}

	@Override
	public final void visitPoint(double w, double h) {
		htmlWriter.pushNode("span", 2);
		StyleBuilder3 style = new StyleBuilder3();
		style.addHex("display", "block");
		style.addLength("width", w, 4);
		style.addLength("height", h, 4);
		elementWriter.applyStyle(style);
	}

	public final void beginParagraph(DocumentElement paragraph) throws Exception {

		blockWriter.reset();
		writeSection(paragraph.getParagraphProps());
		resetState();
		writeStyles();
		writeHeaderFooterSetup();
		currentPart = partSplitter.nextRun();
		initPartStream();
		htmlWriter.startRoot();
		writeHead();
		writeBodyStart();
		writeSectionProperties(paragraph.getParagraphProps());
	}

	public final boolean isCurrentParagraph(DocumentElement paragraph) {
		return partSplitter == null ? false : currentPart.backNode == paragraph;
	}

	public final void writeSection(DocumentNode section) throws Exception {
		writeHeaderFooter(section, false);
		htmlWriter.appendText("div");
	}

	public final void writePageBreak(boolean column) throws Exception {

		columnBreaks.flush();
		blockWriter.reset();

		htmlWriter.pushNode("br", 1);
		StyleBuilder3 style = new StyleBuilder3();
		if (column) {
			style.addHex("mso-column-break-before", "always");
			style.addHex("clear", "both");
		} else {
			style.addHex("page-break-before", "always");
			style.addHex("clear", "both");
		}
		elementWriter.applyStyle(style);
		htmlWriter.appendText("br");
	}

	public final ShapeStyleNode getHeaderFooter(DocumentNode section, int type) {
		ShapeStyleNode hf = (ShapeStyleNode) section.findNodeByType(Parse.encodeAlignment(type));
		if (hf == null || hf.hasNoChildren()) {
			hf = lastHeaderFooters[type];
		} else {
			lastHeaderFooters[type] = hf;
		}
		return hf;
	}

	public final void writeSectionProperties(DocumentNode section) throws Exception {
		htmlWriter.pushNode("div", 0);
		htmlWriter.getCurrent().setOrder(2);

		elementWriter.writeSection(section);
		headerRenderer.applyParagraph(section);

		writeHeaderFooter(section, true);
	}

	// Walks forward to the last paragraph of the group, then back to its first paragraph.
	public final DocumentElement findStartOfRun(DocumentElement paragraph, StyleProperties2 styleProps) {

		DocumentElement next = ComponentLocator.tryCast(paragraph.getNextNode(), DocumentElement.class);
		StyleProperties2 nextStyleProps = StyleUtils.getSectionProps(next);

		while (!isBoundary(paragraph, styleProps, next, nextStyleProps)) {
			paragraph = next;
			styleProps = nextStyleProps;
			next = ComponentLocator.tryCast(next.getNextNode(), DocumentElement.class);
			nextStyleProps = StyleUtils.getSectionProps(next);
		}

		DocumentElement current = paragraph;
		StyleProperties2 currentStyleProps = StyleUtils.getSectionProps(current);
		DocumentElement result = current;
		DocumentElement prev = ComponentLocator.tryCast(current.getPreviousNode(), DocumentElement.class);
		StyleProperties2 prevStyleProps = StyleUtils.getSectionProps(prev);

		while (!isBoundary(prev, prevStyleProps, current, currentStyleProps)) {
			if (prev.hasVisibleChild()) {
				result = prev;
			}

			current = prev;
			currentStyleProps = prevStyleProps;
			prev = ComponentLocator.tryCast(prev.getPreviousNode(), DocumentElement.class);
			prevStyleProps = StyleUtils.getSectionProps(prev);
		}

		return result;
	}

	public final boolean isBoundary(DocumentElement first, StyleProperties2 styleProps1, DocumentElement second, StyleProperties2 styleProps2) {

		return (options.getPageCount() != 0 || isCurrentParagraph(second) || StyleUtils.shouldSkipLayout(first, styleProps1, second, styleProps2));
	}

	// A paragraph the list writer takes as a list item (written as li).
	public final boolean isListParagraph(DocumentElement paragraph) throws Exception {
		return blockWriter.accepts(paragraph, StyleUtils.getSectionProps(paragraph));
	}

	public final void writeAnnotation(SimpleNode body) throws Exception {
		if (body != null) {
			writeNode(body);
		}
	}

	public final void writeHeaderFooter(DocumentNode section, boolean primary) throws Exception {

		ShapeStyleNode hf = null;
		switch (options.getZoomLevel()) {
		case 1: {
			int index = (primary ? 1 : 3);
			hf = getHeaderFooter(section, index);
			break;
		}
		case 2: {
			int index = (primary ? 1 : 3);
			hf = getHeaderFooter(section, index);
			if (index == 1 && !section.hasPrimaryHeader() || index == 3 && !section.hasPrimaryFooter())
				hf = null;

			break;
		}
		case 3: {
			int index = (primary ? 4 : 5);
			hf = getHeaderFooter(section, index);
			break;
		}

		default:
			break;
		}

		if (hf != null) {

			if (pageHeaderSelector == null)
				pageHeaderSelector = new StyleFlagIndex(document.getLayout().getBuilder());

			if (!pageHeaderSelector.hasFlag(section, hf.getAlignment()))
				hf = null;
		}

		if (hf == null)
			return;

		String headerFooterType = "";
		switch (hf.getAlignment()) {
		case 1:
			headerFooterType = "header-primary";
			break;
		case 3:
			headerFooterType = "footer-primary";
			break;
		case 4:
			headerFooterType = "header-first";
			break;
		case 5:
			headerFooterType = "footer-first";
			break;

		default:
			break;
		}

		if (StringUtils.hasText(headerFooterType)) {
			htmlWriter.pushNode("div", 0);
			htmlWriter.getCurrent().setOrder(3);

			// A header/footer taken over from an earlier section and already written is marked as "linked".
			ShapeStyleNode ownHF = (ShapeStyleNode) section.findNodeByType(Parse.encodeAlignment(hf.getAlignment()));
			if ((ownHF == null || ownHF.hasNoChildren()) && hf == writtenHeaderFooters[hf.getAlignment()])
				headerFooterType = "linked";

			if (options.isPreserveLayout()) {
				StyleBuilder3 style = new StyleBuilder3();
				style.addHex("-aw-headerfooter-type", headerFooterType);

				if (section.getPropertyStore().isDifferentFirstPage())
					style.addHex("-aw-different-first-page", "true");

				elementWriter.applyStyle(style);
			}
		}

		writeNode(hf);

		writtenHeaderFooters[hf.getAlignment()] = hf;

		// Close the div.
		if (StringUtils.hasText(headerFooterType))
			htmlWriter.appendText("div");
	}

	@Override
	public final String translate(String link) {
		if (PathUtils.isFragment(link)) {
			String name = link.substring(1);
			StringKeyMap<String> bookmarkNames = this.bookmarkNames;
			if (bookmarkNames != null) {
				String mappedName = bookmarkNames.get(name);
				if (mappedName != null) {
					link = "#" + mappedName;
				}
			}
			PageWriter partSplitter = this.partSplitter;
			if (partSplitter != null) {
				FormattingSnapshot part = partSplitter.getRunByName(name);
				if (part != null && part != currentPart) {
					link = part.frontName + link;
				}
			}
		} else if (!PathUtils.hasDrive(link) && PathUtils.isAbsolutePath(link)) {
			link = Text2.format("file:///{0}", link);
		}
		return link;
	}

	@Override
	public final RangeEntry createView(DrawingElement shape) {

		for (RangeEntry entry : shapes) {
			if (entry.getCellRef() == shape)
				return entry;
		}

		return null;
	}

	public final void collectDrawings() throws Exception {

		ArrayList<DrawingElement> shapes = new ArrayList<>();
		for (DrawingElement shape : (NodeCollection<DrawingElement>) document.createIterator(18, true)) {
			if (shape.getLayoutKind() == 3)
				ListUtils.addAndGetIndex(shapes, shape);
		}

		for (DrawingElement shape : (NodeCollection<DrawingElement>) document.createIterator(17, true)) {
			if (shape.getLayoutKind() == 3)
				ListUtils.addAndGetIndex(shapes, shape);
		}

		this.shapes = shapes.size() != 0 ? RangeEntry.toEntries(document, shapes) : null;
	}

	@Override
	public final void render(Condition action) throws Exception {

		for (Condition existing : pendingActions) {
			if (action.accepts(existing))
				return;
		}

		pendingActions.addLast(action);
	}

	public final void writeStyles() throws Exception {
		styleSheetWriter.writeStyles(styleSheet, htmlWriter);
	}

	@Override
	public final ElementWriter getFormatter() {
		return elementWriter;
	}

	public final void resetState() throws Exception {

		indentTracker.closeAll();

		footnoteHandler.writeNotes();
		endnoteHandler.writeNotes();
		commentRenderer.writeCommentsBlock();

		htmlWriter.finish();
	}

	@Override
	public final String getLabel() {
		FormattingSnapshot part = this.currentPart;
		if (part != null) {
			return part.frontName;
		}
		return "";
	}

	public final void writeBodyStart() throws Exception {
		htmlWriter.pushNode("body", 0);
		if (!options.isLockLevel() && options.isExtendedHeadExport()) {
			headerRenderer.initLanguage();
		}

		elementWriter.writeDocumentStyle();

		DrawingShape background = document.getBackgroundShape();
		if (background != null && background.isFillVisible()) {
			InheritableAttributes attributes = new InheritableAttributes();
			attributes.setParaSpec(background.getFillFormat().getColor());
			bodyWriter.pushFill(attributes);
		}
	}

	@Override
	public final NodeBuilder getStyle() {
		return htmlWriter;
	}

	public final void writeHead() throws Exception {

		htmlWriter.pushNode("head", 0);
		switch (options.getStateValue()) {
		case 0:
		case 1:
		case 3: {
			htmlWriter.pushNode("meta", 1);
			htmlWriter.addAttribute("http-equiv", "Content-Type");
			String htmlVer = "text/html";
			if (StringUtils.hasText(options.getMimeType())) {
				htmlVer = options.getMimeType();
			}
			htmlWriter.addAttribute("content", Text2.format("{0}; charset={1}", htmlVer, options.getStateObject().getWebName()));
			htmlWriter.appendText("meta");

			htmlWriter.pushNode("meta", 1);
			htmlWriter.addAttribute("http-equiv", "Content-Style-Type");
			htmlWriter.addAttribute("content", "text/css");
			htmlWriter.appendText("meta");
			break;
		}
		case 2: {
			htmlWriter.pushNode("meta", 1);
			htmlWriter.addAttribute("charset", options.getStateObject().getWebName());

			htmlWriter.appendText("meta");
			break;
		}

		default:
			break;
		}

		// Write meta tags.
		writeMeta("description", document.getSettings2().getDescription());
		writeMeta("keywords", document.getSettings2().getKeywords());

		if (options.isAutoFit()) {
			writeMeta("generator", "Aspose.Words for Android via Java 19.4");
		}

		htmlWriter.pushNode("title", 0);
		htmlWriter.addStartTag(document.getSettings2().getTitle());
		htmlWriter.appendText("title");

		if (options.isLockLevel() && Text2.equalsNullSafe(document.getSettings2().getTitle(), "")) {
			warnings.report(268435456, "Document title is empty that doesn't conform to HTML5 standard (element title must not be empty).");
		}

		if (options.isExportOutline()) {
			ByteBuffer2 buffer = new ByteBuffer2();
			TextWriter2 writer = new TextWriter2(buffer, options.getWriterOptions());
			DocumentPropertiesWriter2.writeDocumentProperties(document, writer, true);
			writer.flushWriter();
			buffer.setPosition(0L);
			ReaderSource reader = new ReaderSource(buffer);
			String contentNS = reader.readToEnd();

			htmlWriter.addChild(new ConditionalCommentNode("gte mso 9"));
			htmlWriter.pushNode("xml", 0);
			htmlWriter.addEndTag(contentNS);
			htmlWriter.appendText("xml");
			htmlWriter.addChild(new EndIfComment());
		}

		htmlWriter.appendText("head");
	}

	@Override
	public final void emit(Node5 node) throws Exception {
		node.accept(contentVisitor);
	}

	public final void writeBody() throws Exception {
		htmlWriter.startRoot();
		if (options.isLockLevel()) {
			headerRenderer.initLanguage();
		}

		writeHead();

		// Check the document is an HTML frameset.
		if (document.getBinder() != null) {

			FrameHelper source = new FrameHelper(fileName, resourceCallback);

			if (options.isLockLevel()) {
				htmlWriter.pushNode("body", 0);

				StyleBuilder3 style = new StyleBuilder3();
				style.addNumber("height", 100.0d);
				styleSheet.addBlock(new RuleSet(HtmlElement.byTag("html"), style));

				style = new StyleBuilder3();
				style.addNumber("height", 100.0d);
				style.setMarginsValues(0.0d, 0.0d, 0.0d, 0.0d);
				styleSheet.addBlock(new RuleSet(HtmlElement.byTag("body"), style));

				String tableIntoIframeCls = styleSheet.prefixed("aw-iframe-table");
				String frameCls = styleSheet.prefixed("aw-iframe");

				style = new StyleBuilder3();
				style.addNumber("width", 100.0d);
				style.addNumber("height", 100.0d);

				styleSheet.addBlock(new RuleSet(HtmlElement.byClass(tableIntoIframeCls), style));
				styleSheet.addBlock(new RuleSet(HtmlElement.byClass(frameCls), style));

				new TableHtmlWriter(htmlWriter, source, warnings, tableIntoIframeCls, frameCls).writeTableNode(document);

				htmlWriter.appendText("body");
				return;
			}

			new FramesetWriter(htmlWriter, source).writeRoot(document);
			return;
		}

		writeBodyStart();

		boolean newPart;
		for (Node5 node = document.getFirstChild(); node != null; node = node.getNextSiblingNode()) {

			DocumentNode section = ((DocumentNode) node);

			if (partSplitter != null && currentPart.backNode == section) {
				blockWriter.reset();

				resetState();
				writeStyles();
				writeHeaderFooterSetup();

				currentPart = partSplitter.nextRun();
				newPart = currentPart != null;

				initPartStream();
				htmlWriter.startRoot();
				writeHead();
				writeBodyStart();
			} else {
				newPart = false;
			}

			if (!contentVisitor.isStopped()) {
				if (!newPart) {
					if (!section.hasPrimaryHeader() && !options.isEpub()) {
						htmlWriter.pushNode("br", 1);
						StyleBuilder3 style = new StyleBuilder3();
						WritingModeMapper.applyWritingMode(section.getPropertyStore().getSectionStart(), style);
						elementWriter.applyStyle(style);
						htmlWriter.appendText("br");
					}

				}

				writeSectionProperties(section);
			}

			writeAnnotation(section.findChild());

			if (!contentVisitor.isStopped())
				writeSection(section);
		}

		resetState();
	}

	public final void writeHeaderFooterSetup() throws Exception {
		while (pendingActions.size() != 0) {
			pendingActions.removeFirst().run();
		}

		if (!options.isStyleEmbeddingSkipped() && htmlWriter.getRoot() != null) {
			MarginTrimmer.trim(htmlWriter.getRoot(), styleSheet.getBlocks(), options, document.getFontSettings());
		}

		OutputPosition output = partOutput.getOrCreateTarget();
		if (htmlWriter.getRoot() != null) {
			XhtmlWriter xhtmlWriter = new XhtmlWriter(output, options);
			htmlWriter.getRoot().writeTo(xhtmlWriter);
			xhtmlWriter.flushWriter();
		}

		if (partSplitter != null) {
			if (resourceCallback != null) {
				byte[] data = StreamUtils2.toByteArray(partOutput.getOrCreateTarget());
				BinaryFontPart part = new BinaryFontPart(options.getStateObject(), options.getMimeType(), this.currentPart.frontName, data, data.length);
				resourceCallback.save(part);
			}

			partOutput.finish();

			NavigationMapBuilder navigationMap = this.navigationMap;
			if (navigationMap != null) {
				FormattingSnapshot part = this.currentPart;
				navigationMap.addEntry(part.frontName, part.backName);
			}
		}
	}

	public final void initPartStream() throws Exception {
		if (partSplitter == null) {
			partOutput = new OutputTarget(this.outputStream, true);
		} else {
			OutputTarget target = null;

			if (options.getDocumentPartSavingCallback() != null) {
				NamedHandle args = new NamedHandle(document, currentPart.frontName);
				options.getDocumentPartSavingCallback().visit(args);

				if (resourceCallback != null && args.close()) {
					throw new IllegalStateException("DocumentPartStream cannot be specified. When saving to EPUB format that is a container based on HTML, all document parts must be encapsulated into the output package.");
				}

				currentPart.frontName = args.isReadable();
				if (args.close()) {
					target = args.flush();
				}
			}

			if (target == null) {
				OutputPosition stream;
				if (partOutput == null && (stream = this.outputStream) != null) {
					target = new OutputTarget(stream, true);
				} else if (resourceCallback != null) {
					target = new OutputTarget(new ByteBuffer2(), true);
				} else if (StringUtils.hasText(fileName)) {
					String dir = FilePaths.getParentPath(fileName);

					target = new OutputTarget(FileImageFactory.openWrite(FilePaths.joinPath(dir, currentPart.frontName)), false);
				} else {
					throw new IllegalStateException("Document part file cannot be written. " + "When saving the document either output file name should be specified or custom streams should be provided via DocumentPartSavingCallback. " + "Please see documentation for details.");
				}
			}

			partOutput = target;
		}

		htmlWriter = new NodeBuilder();
		pendingActions.size();
	}

	@Override
	public final int visitElementEnd(DocumentElement paragraph) throws Exception {

		StyleProperties2 styleProps = StyleUtils.getSectionProps(paragraph);
		DocumentElement next = ComponentLocator.tryCast(paragraph.getNextNode(), DocumentElement.class);
		StyleProperties2 nextStyleProps = StyleUtils.getSectionProps(next);

		if (!isBoundary(paragraph, styleProps, next, nextStyleProps))
			return 0;

		linkTracker.finish();
		bodyWriter.popFill();
		boolean writeMark = !paragraph.hasVisibleChild();
		if (paragraph.isStartOfParagraph()) {
			if (!writeMark || paragraph.getPreviousNode() instanceof Row) {
				writeMark = false;
			} else {
				writeMark = true;
			}
		} else if (paragraph.isInFieldStart() && !paragraph.isInTextBox()) {
			if (!writeMark || !paragraph.getOwnerCell().isLastInParent()) {
				writeMark = false;
			} else {
				writeMark = true;
			}
		}

		if (writeMark) {
			columnBreaks.writeBreak(paragraph.createPaginator());
		}

		boolean shapeOnly = false;

		for (Node5 child = paragraph.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
			if (child.getNodeType() == 9 || child.getNodeType() == 10) {
				continue;
			}

			if (!(child instanceof DrawingElement)) {
				shapeOnly = false;
				break;
			}

			DrawingElement shapeRun = (DrawingElement) child;
			if (!shapeRun.isInline() || shapeRun.getLayoutKind() == 3 && ElementProcessor2.isStandalone(shapeRun)) {
				shapeOnly = true;
				continue;
			}

			shapeOnly = false;
			break;
		}

		if (shapeOnly) {
			linkTracker.writeNonBreakingSpace(paragraph.createPaginator(), 7);
		} else {
			TextRun6 lastRun = paragraph.getLastMarker();

			boolean containsHardNewLine = lastRun != null && lastRun.getText().endsWith(ControlChars.CHAR_VT);

			if (containsHardNewLine) {
				linkTracker.writeNonBreakingSpace(paragraph.createPaginator(), 7);
			}
		}

		imageRenderer.closeIfOpen();

		styleManager.flushPending();
		SpanHighlighter highlighter = fieldTracker;
		if (highlighter != null)
			highlighter.resetIfSet();

		DirectionRunMerger.normalizeDirections(htmlWriter.getCurrent());

		DocumentElement pending = pendingParagraph;
		boolean strip = isListParagraph(pending == null ? findStartOfRun(paragraph, styleProps) : pending);

		pendingParagraph = null;

		if (suppressBreak) {
			suppressBreak = false;
		} else if (!strip || blockWriter.isPending()) {
			runRenderer.closeBox();
		}

		if (StyleUtils.isVisibleRun(paragraph, styleProps) && !isSameFormat(paragraph, styleProps, next, nextStyleProps)) {
			blockWriter.reset();

			htmlWriter.appendText("div");
			if (styleProps.getSpacingAfter() == 3 || styleProps.getSpacingAfter() == 1) {
				htmlWriter.pushNode("br", 1);
				StyleBuilder3 style = new StyleBuilder3();
				style.addHex("clear", "both");
				htmlWriter.addStyle(style.build());
				htmlWriter.appendText("br");
			}
		}

		if (listHelper.getState() == 3) {
			blockWriter.reset();
		}

		listHelper.reset(paragraph);
		indentTracker.endParagraph(paragraph);

		if (strip)
			blockWriter.closeCurrentItem();

		return 0;
	}

	public final void writeEndPart() throws Exception {

		FontEmbedder2 fontSaver = this.fontSaver;
		if (fontSaver != null) {
			FontFaceRule[] rules = fontSaver.buildFontFiles();
			styleSheet.addFontFaces(rules);
		}

		writeStyles();
		writeHeaderFooterSetup();

		if (partSplitter == null) {
			NavigationMapBuilder navigationMap = this.navigationMap;
			if (navigationMap != null) {
				navigationMap.addEntry(null, null);
			}
		}
	}

	public final void initComponents() throws Exception {
		this.bodyWriter = new FillResolver();
		this.styleSheet = new HtmlBodyBuilder(this.document, this.options, this.bodyWriter);
		if (this.options.isExportFontResources()) {
			this.fontSaver = new FontEmbedder2(this.fileName, this.resourceCallback, !Text2.equalsNullSafe(this.options.getFontsFolder(), "") ? this.options.getFontsFolder() : this.options.getSourceName(), !Text2.equalsNullSafe(this.options.getFontsFolderAlias(), "") ? this.options.getFontsFolderAlias() : this.options.getUserInitials(), this.savingNode ? "Font file cannot be written to disk. When saving the node either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details." : "Font file cannot be written to disk. When saving the document to a stream either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.", ((!Text2.equalsNullSafe(this.options.getSourceName(), "") || !Text2.equalsNullSafe(this.options.getUserInitials(), "")) && Text2.equalsNullSafe(this.options.getFontsFolder(), "")) && Text2.equalsNullSafe(this.options.getFontsFolderAlias(), "") && this.options.getPageCount() == 2 && Text2.equalsNullSafe(!Text2.equalsNullSafe(this.options.getZoomText(), "") ? FilePaths.getParentPath(this.options.getZoomText()) : "", ""), ((!Text2.equalsNullSafe(this.options.getSourceName(), "") || !Text2.equalsNullSafe(this.options.getUserInitials(), "")) && Text2.equalsNullSafe(this.options.getFontsFolder(), "")) && Text2.equalsNullSafe(this.options.getFontsFolderAlias(), ""), this.document, this.options);
			this.fontSaver.initialize();
		}

		if (this.options.isExportPageSetup() || this.options.isExportPageMargins()) {
			for (int i = 0; i < this.document.getChildren().getCount(); i++) {
				StyleBuilder3 style = new StyleBuilder3();
				String sectionStyle = this.styleSheet.prefixed("Section" + CharUtil.toDecimalString(i + 1));

				// Create a style for the page.
				if (this.options.isExportPageSetup()) {
					StyleBuilder3 pageStyle = new StyleBuilder3();
					StyleUtils2.applyPageSize(document.getChildren().getNodeAt(i).getLayoutContext(), pageStyle);

					NamedReference pageName = new NamedReference(sectionStyle);
					ItemList13 pageSelectors = new ItemList13(pageName);

					styleSheet.addStyleSheet(new PageRule(pageSelectors, pageStyle.build()));

					style.addHex("page", sectionStyle);
				}


				if (this.options.isExportPageMargins()) {
					GlyphPoints pageLayout = document.getChildren().getNodeAt(i).getLayoutContext();
					style.addLength("margin-top", pageLayout.getRightMargin(), 4);
					style.addLength("margin-left", pageLayout.getHeaderMargin(), 4);
					style.addLength("margin-right", pageLayout.getBottomMargin(), 4);
					style.addLength("margin-bottom", pageLayout.getGutter(), 4);
				}

				style.getCount();
				styleSheet.addBlock(new RuleSet(HtmlElement.byTag("div").createReference(sectionStyle), style));
			}
		}

		if (this.options.isEpub()) {
			// Css3 compatible rules for vertical writing.
			int textDirection = document.getFirstSection().getPropertyStore().getTextDirection();
			if (textDirection != 0) {
				StyleBuilder3 style = new StyleBuilder3();
				style.addHex("-epub-writing-mode", WritingModeMapper.toCss3Name(textDirection));
				RuleSet rule = new RuleSet(HtmlElement.byTag("html"), style);

				this.styleSheet.addBlock(rule);
			}
		}

		if (this.document.getFieldOptions().isEnabled() && this.document.getBackgroundShape() != null && this.document.getBackgroundShape().isFillVisible() && this.document.getBackgroundShape().getFillFormat().getKind() == 7) {
			StyleBuilder3 style = new StyleBuilder3();
			style.addNumber("height", 100.0d);
			this.styleSheet.addBlock(new RuleSet(HtmlElement.byTag("html"), style));
		}

		if (this.options.getPageCount() != 0)
			this.styleSheet.useSeparateFile();

		int count = headerFooterTypeCount;
		lastHeaderFooters = new ShapeStyleNode[count];
		writtenHeaderFooters = new ShapeStyleNode[count];

		this.warnings = new ReplacedBox(this.document);
		if (this.bodyWriter == null)
			this.bodyWriter = new FillResolver();

		this.headerRenderer = new DirectionState(this.document, this.options.isExtendedHeadExport(), this);
		this.cssWriter = new RevisionMarkWriter(this.document.getListState().getValues(), this);
		this.styleSheetWriter = new CssStyleWriter(this.fileName, this.options, this.document, this.savingNode, this.resourceCallback, this.warnings);
		this.styleManager = new BookmarkWriter(this.bookmarkNames, this.options, this);
		this.imageRenderer = new HyperlinkSink(this.document, this.options.isEpub(), this, this.styleManager);
		FontEmbedder2 fonts = this.fontSaver;
		FontSaverAdapter fontAdapter = new FontSaverAdapter(fonts);

		HyperlinkSink images = this.imageRenderer;
		StateSnapshot imageOptions = this.options.getImageOptions();
		ImageResource imageResource = new ImageResource(this.fileName, this.resourceCallback, !Text2.equalsNullSafe(this.options.getImagesFolder(), "") ? this.options.getImagesFolder() : this.options.getSourceName(), !Text2.equalsNullSafe(this.options.getImagesFolderAlias(), "") ? this.options.getImagesFolderAlias() : this.options.getUserInitials(), this.savingNode ? "Image file cannot be written to disk. When saving the node ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback or ExportImagesAsBase64 option should be true. Please see documentation for details." : "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.", (!Text2.equalsNullSafe(this.options.getSourceName(), "") || !Text2.equalsNullSafe(this.options.getUserInitials(), "")) && Text2.equalsNullSafe(this.options.getImagesFolder(), "") && Text2.equalsNullSafe(this.options.getImagesFolderAlias(), ""), this.options.getImageSavingCallback());
		FontResolver fontResolver = this.document.getSettings();
		boolean base64 = this.options.isExportImagesAsBase64();
		boolean epub = this.options.isEpub();
		boolean pretty = this.options.getWriterOptions();
		ShapeRenderer shapeWriter = this.shapeRenderer = new ShapeRenderer(this, images, imageOptions, imageResource, fontResolver, fontAdapter, base64, epub, pretty);

		this.elementWriter = new ElementWriter(this.document, this.styleSheet, this, this.options, this.bodyWriter, shapeWriter);

		this.indentTracker = new IndentTracker(this, this.document.getRanges());
		this.runRenderer = new BoxStyler(this, this.navigationMap, this.headerRenderer);
		this.linkTracker = new DocumentLineRenderer(this.document, this, this.headerRenderer, this.options);

		this.drawingRenderer = new HtmlExporter2(this, this.elementWriter, this.cssWriter, this.options, this.layout, this.document.getSettings(), this.warnings);

		Document2 footnoteDocument = this.document;
		this.footnoteHandler = FootnoteHandler2.forFootnotes(footnoteDocument, this, this.imageRenderer, this.styleManager, this.linkTracker, footnoteDocument.getTableOptions().getLeft(), this.document.getTableOptions().getTop(), this.options.isPreserveLayout());

		Document2 endnoteDocument = this.document;
		this.endnoteHandler = FootnoteHandler2.forEndnotes(endnoteDocument, this, this.imageRenderer, this.styleManager, this.linkTracker, endnoteDocument.getMailMerge().getLeft(), this.document.getMailMerge().getTop(), this.options.isPreserveLayout());

		Document2 commentDocument = this.document;
		HyperlinkSink commentImages = this.imageRenderer;
		BookmarkWriter bookmarks = this.styleManager;
		ElementLayout commentLayout = this.layout;
		boolean roundtrip = this.options.isPreserveLayout();
		this.commentRenderer = new CommentRenderer(commentDocument, this, commentImages, bookmarks, commentLayout, roundtrip);

		Document2 tableDocument = this.document;
		DirectionState direction = this.headerRenderer;
		SaveOptions2 tableOptions = this.options;
		IndentTracker indents = this.indentTracker;
		boolean nodeMode = this.savingNode;
		TableWriter4 tables = this.tabRenderer = new TableWriter4(tableDocument, this, direction, tableOptions, indents, nodeMode);

		DocumentLineRenderer lines = this.linkTracker;
		BreakHandler breaks = this.columnBreaks = new BreakHandler(lines, this, tables);

		int textMode = this.options.isExtendedHeadExport() ? 3 : 1;
		TextRunWriter textWriter = this.textRenderer = new TextRunWriter(breaks, this.document.getLayoutOptions(), textMode);

		SaveOptions2 itemOptions = this.options;
		DirectionState itemDirection = this.headerRenderer;
		BoxStyler boxStyler = this.runRenderer;
		RevisionMarkWriter revisions = this.cssWriter;
		HtmlBodyBuilder sheet = this.styleSheet;
		NavigationMapBuilder navigation = this.navigationMap;
		boolean itemRoundtrip = itemOptions.isPreserveLayout();
		ListItemRenderer items = this.blockWriter = new ListItemRenderer(itemOptions, itemDirection, this, boxStyler, textWriter, revisions, sheet, navigation, itemRoundtrip);

		this.listHelper = new BlockMerger(this, items);

		if (this.options.getPageCount() == 0)
			this.fieldTracker = new SpanHighlighter(this);

		Document2 formDocument = this.document;
		SaveOptions2 formOptions = this.options;
		TextRunWriter formText = this.textRenderer;
		HyperlinkSink formImages = this.imageRenderer;
		DocumentLineRenderer formLines = this.linkTracker;
		BookmarkWriter formBookmarks = this.styleManager;
		FormFieldRenderer formFields = new FormFieldRenderer(formDocument, formOptions, formText, formImages, this, formLines, formBookmarks);

		if (this.options.getRevisionCount() != 0) {
			SaveOptions2 splitOptions = this.options;
			this.partSplitter = new PageWriter(this.document, this.fileName, splitOptions, formFields, splitOptions.getPageCount() == 0);
			this.currentPart = this.partSplitter.nextRun();
		}

		ElementProcessor2 shapeProcessor = this.shapeHelper = new ElementProcessor2(this, this.shapeRenderer, this.blockWriter);
		this.contentVisitor = new ContentVisitor(this.blockWriter, this, formFields, this.styleManager, this.tabRenderer, this.bodyWriter, shapeProcessor);
		collectDrawings();

		initPartStream();
	}

	public final void save() throws Exception {
		savingNode = false;
		initComponents();
		writeBody();
		writeEndPart();
	}

	@Override
	public final int visitElement(DocumentElement paragraph) throws Exception {
		StyleProperties2 styleProps = StyleUtils.getSectionProps(paragraph);
		DocumentElement previous = ComponentLocator.tryCast(paragraph.getPreviousNode(), DocumentElement.class);
		StyleProperties2 previousStyleProps = StyleUtils.getSectionProps(previous);
		if (!isBoundary(previous, previousStyleProps, paragraph, styleProps)) {
			return 0;
		}

		if (isCurrentParagraph(paragraph)) {
			partSplitter.hasNextRun();
			beginParagraph(paragraph);
		}

		linkTracker.setDocument(paragraph);
		if (StyleUtils.isVisibleRun(paragraph, styleProps) && !isSameFormat(previous, previousStyleProps, paragraph, styleProps)) {
			double width = styleProps.getWidth() / 20.0;
			double height = styleProps.getHeight() / 20.0;
			StyleBuilder3 style = new StyleBuilder3();
			if (styleProps.hasKey(1310)) {
				style.addLength("width", width, 4);
			} else {
				style.addHex("width", "auto");
			}
			if (styleProps.hasKey(1430)) {
				style.addLength("height", height, 4);
			} else {
				style.addHex("height", "auto");
			}
			if (styleProps.getSpacingAfter() != 0) {
				if (styleProps.getStartIndent() != 3 && styleProps.getStartIndent() != 5) {
					style.addHex("float", "left");
				} else {
					style.addHex("float", "right");
				}
			}
			htmlWriter.pushNode("div", 0);
			elementWriter.applyStyle(style);
		}

		indentTracker.openParagraph(paragraph);
		listHelper.processBlock(paragraph, styleProps);

		// A paragraph holding nothing but ignored bookmarks inside a cell is skipped.
		Node5 child = paragraph.getFirstChild();
		boolean onlyBookmarks;
		while (true) {
			if (child == null) {
				onlyBookmarks = true;
				break;
			}
			if (child.getNodeType() != 9 && child.getNodeType() != 10 || !BookmarkWriter.isInternalName(ComponentLocator.tryCast(child, NamedItem.class).getName())) {
				onlyBookmarks = false;
				break;
			}
			child = child.getNextSiblingNode();
		}

		if (onlyBookmarks && paragraph.isInFieldStart() && !paragraph.isInTextBox() && !paragraph.getOwnerCell().isLastInParent()) {
			listHelper.reset(paragraph);
			indentTracker.endParagraph(paragraph);
			return 1;
		}

		DocumentElement start = findStartOfRun(paragraph, styleProps);
		boolean listParagraph = isListParagraph(start);

		if (paragraph.hasLastChild() && paragraph.getLastChild() instanceof TextRun6) {
			String text = ((TextRun6) paragraph.getLastChild()).getText();
			if (text.length() != 0 && StringUtils.isWhitespaceOnly(text)) {
				// Export a copy whose last run holds placeholder text instead of blank text.
				DocumentElement copy = (DocumentElement) paragraph.cloneNode(true);
				copy.setParent(paragraph.getParent());
				if (listParagraph) {
					copy.copyReferences(paragraph);
				}

				TextRun6 lastRun = (TextRun6) copy.getLastChild();
				lastRun.setText(ControlChars.PLACEHOLDER_TEXT);
				if (!lastRun.getLayoutCache().getColor().isTransparent()) {
					lastRun.getLayoutCache().setColor(app.core.Color2.EMPTY);
				}
				if (lastRun.getLayoutCache().isUnderlined()) {
					lastRun.getLayoutCache().setUnderline(false);
				}
				if (lastRun.getLayoutCache().isStrikethrough()) {
					lastRun.getLayoutCache().setStrike(false);
				}
				if (lastRun.getLayoutCache().isDoubleStrikeFlag()) {
					lastRun.getLayoutCache().setDoubleStrike(false);
				}

				copy.getLineBreaker().setIndentHanging(0);
				copy.getLineBreaker().setIndentRight(0);
				contentVisitor.visitDocumentElementStart(copy);
				lastRun.accept(contentVisitor);

				DocumentElement next = ComponentLocator.tryCast(paragraph.getNextNode(), DocumentElement.class);
				StyleProperties2 nextStyleProps = StyleUtils.getSectionProps(next);
				if (isBoundary(paragraph, styleProps, next, nextStyleProps)) {
					contentVisitor.visitDocumentElementEnd(copy);
				}

				listHelper.reset(paragraph);
				indentTracker.endParagraph(paragraph);
				if (StyleUtils.isVisibleRun(paragraph, styleProps) && !isSameFormat(paragraph, styleProps, next, nextStyleProps)) {
					htmlWriter.appendText("div");
				}
				return 1;
			}
		}

		bodyWriter.pushFill(paragraph.getLineBreaker().getInheritableAttributes());

		if ((listParagraph || styleProps.getPosition() != 0 && options.getRevisionCount() != 1 && options.getRevisionCount() != 2 && !paragraph.isInTextBox()) && !tabRenderer.hasStack()) {
			// Leading page ('\f') and column ('\u000e') breaks are written as break tags.
			leadingBreaks: for (Node5 node = paragraph.getFirstChild(); node != null && node instanceof TextRun6; node = node.getNextSiblingNode()) {
				String text = node.getText();
				for (int index = 0; index < text.length(); index++) {
					char charAt = text.charAt(index);
					if (charAt != '\f') {
						if (charAt != '\u000e') {
							break leadingBreaks;
						}
						writePageBreak(true);
					} else {
						writePageBreak(false);
					}
				}
			}
		}

		if (listParagraph) {
			StyleProperties2 startStyleProps = StyleUtils.getSectionProps(start);
			blockWriter.executeSecond(start, startStyleProps, listHelper.getState());
		} else {
			blockWriter.reset();
			runRenderer.styleBox(paragraph, styleProps, listHelper.getState());
		}

		footnoteHandler.writeCustomNoteContent();
		endnoteHandler.writeCustomNoteContent();
		commentRenderer.flushPendingRef();
		imageRenderer.reset();
		return 0;
	}

	public final void writeNode(Node5 node) throws Exception {
		node.accept(contentVisitor);
		blockWriter.reset();
	}

	public final void writeMeta(String name, String content) {
		StringUtils.hasText(name);
		if (!StringUtils.hasText(content)) {
			return;
		}

		htmlWriter.pushNode("meta", 1);
		htmlWriter.addAttribute("name", name);
		htmlWriter.addAttribute("content", content);
		htmlWriter.appendText("meta");
	}

	@Override
	public final void visitFrame(DrawingShape shape) throws Exception {
		shape.getGeometry();
		shape.getProperties().getTextFlow();
		StyleBuilder3 wrapperStyle = drawingRenderer.buildDivStyle(shape);
		htmlWriter.pushNode("div", 0);
		htmlWriter.pushNode("hr", 1);
		render(new ParagraphMerger2(htmlWriter.getCurrent()));

		StyleBuilder3 style = new StyleBuilder3();
		StyleAccessor rule = shape.getProperties().getTextFlow();
		if (!MathUtil.isZero(rule.getPercent())) {
			style.addNumber("width", rule.getPercent());
		} else {
			style.addLength("width", MathUtil.round(UnitConverter2.pointsToPixels(shape.getWidth())), 6);
		}

		if (options.isLockLevel()) {
			style.addLength("height", shape.getHeight(), 4);
			int alignment = rule.getUnits();
			if (alignment != 0) {
				if (alignment == 2) {
					style.addScalar("margin-right", 0.0);
				}
			} else {
				style.addScalar("margin-left", 0.0);
			}
			if (rule.isSecondOptionEnabled()) {
				style.addColorValue("color", shape.getFillFormat().getColor());
				style.addColorValue("background-color", shape.getFillFormat().getColor());
				style.addScalar("border-width", 0.0);
			}
		} else {
			htmlWriter.addIntAttribute("size", MathUtil.round(UnitConverter2.pointsToPixels(shape.getHeight())));
			htmlWriter.addAttribute("align", StyleUtils.horizontalAlignName(rule.getUnits()));
			if (rule.isSecondOptionEnabled()) {
				htmlWriter.addAttribute("noshade", "");
				style.addColorValue("color", shape.getFillFormat().getColor());
				style.addColorValue("background-color", shape.getFillFormat().getColor());
			}
		}

		elementWriter.applyStyle(style);
		htmlWriter.appendText("hr");
		elementWriter.applyStyle(wrapperStyle);
		htmlWriter.appendText("div");
	}

	public final void saveNode(Node5 node) throws Exception {
		savingNode = true;
		int nodeType = node.getNodeType();
		switch (nodeType) {
		case 0:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			break;
		case 1:
			initComponents();
			writeBody();
			writeEndPart();
			return;
		case 2: {
			initComponents();
			DocumentNode section = (DocumentNode) node;
			writeSectionProperties(section);
			writeAnnotation(section.findChild());
			writeSection(section);
			writeEndPart();
			return;
		}
		default:
			switch (nodeType) {
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				initComponents();
				writeNode(node);
				writeEndPart();
				return;
			case 29:
				throw new IllegalStateException("GlossaryDocument isn't supported!");
			case 30:
				throw new IllegalStateException("BuildingBlock isn't supported!");
			default:
				throw new IllegalStateException("Unexpected node type.");
			}
		}

		initComponents();
		writeNode(node);
		writeEndPart();
	}

	@Override
	public final void visitFieldStart(DataRecord2 node) {
		if (pendingParagraph == null) {
			pendingParagraph = node.getEnclosingTable();
		}
	}

	@Override
	public final int visitStructuredNode(StructuredNode run) throws Exception {
		linkTracker.setSection(run);
		SpanHighlighter highlighter = fieldTracker;
		if (highlighter != null) {
			int state = highlighter.applySpan(run);
			linkTracker.setPageNumber(state);
		}

		// A run where the current document part ends is split between the parts.
		boolean split;
		if (partSplitter != null) {
			split = false;
			int offset = 0;
			while (this.currentPart.backNode == run) {
				String text = run.getText();
				int endOffset = this.currentPart.backIndex;
				if (endOffset > offset) {
					String head = text.substring(offset, endOffset - offset + offset);
					textRenderer.processText(head, run.getLayoutCache());
				}

				if (!partSplitter.hasNextRun()) {
					contentVisitor.stop();
					return 1;
				}

				SpanHighlighter partHighlighter = fieldTracker;
				if (partHighlighter != null) {
					partHighlighter.resetIfSet();
				}

				DirectionRunMerger.normalizeDirections(this.htmlWriter.getCurrent());
				linkTracker.finish();
				if (!blockWriter.isPending()) {
					runRenderer.closeBox();
				} else {
					this.htmlWriter.appendText("li");
				}

				beginParagraph(run.getEnclosingTable());
				Node5 node;
				for (node = this.currentPart.frontNode; node != null && !(node instanceof TextRun6); node = node.getNextSiblingNode()) {}

				if (node instanceof TextRun6) {
					suppressBreak = false;
					DocumentElement paragraph = ((TextRun6) node).getEnclosingTable();
					StyleProperties2 styleProps = paragraph.buildLayoutProperties(3);
					runRenderer.styleBox(paragraph, styleProps, 0);
				} else {
					suppressBreak = true;
				}

				FormattingSnapshot part = this.currentPart;
				if (part.frontNode == run) {
					offset = part.frontIndex;
					if (part.backNode != run) {
						String tail = text.substring(offset);
						textRenderer.processText(tail, run.getLayoutCache());
					}
				}

				split = true;
			}
		} else {
			split = false;
		}

		if (!split) {
			if (run.getRunProperties().hasTableNode()) {
				cssWriter.writeInsertion(true, options.isPreserveLayout(), run.getRunProperties().getTableNode().getText(), run.getRunProperties().getTableNode().getType2(), false);
			}
			if (run.getRunProperties().hasShapeNode()) {
				cssWriter.writeDeletion(true, options.isPreserveLayout(), run.getRunProperties().getShapeNode().getText(), run.getRunProperties().getShapeNode().getType2(), false);
			}

			bodyWriter.pushFill((InheritableAttributes) run.getRunProperties().getLocal(370));
			FieldCode2 ruby = (FieldCode2) run.getRunProperties().getOrDefault(885);
			if (ruby != null) {
				this.htmlWriter.pushNode("ruby", 0);
				StyleBuilder3 rubyStyle = new StyleBuilder3();
				StyleBuilder3 rubyTextStyle = new StyleBuilder3();
				int alignment = ruby.fieldType;
				if (alignment != 0) {
					if (alignment != 1) {
						if (alignment != 2) {
							if (alignment != 3) {
								if (alignment != 4) {
									if (alignment == 5) {
										rubyStyle.addHex("ruby-align", "right-vertical");
									}
								} else {
									rubyStyle.addHex("ruby-align", "right");
									rubyTextStyle.addHex("text-align", "right");
								}
							} else {
								rubyStyle.addHex("ruby-align", "left");
								rubyTextStyle.addHex("text-align", "left");
							}
						} else {
							rubyStyle.addHex("ruby-align", "distribute-space");
						}
					} else {
						rubyStyle.addHex("ruby-align", "distribute-letter");
					}
				} else {
					rubyStyle.addHex("ruby-align", "center");
					rubyTextStyle.addHex("text-align", "center");
				}

				TextProperties2 paragraphProps = new TextProperties2();
				StyleResolver3.applyProperties(run.getDocument(), run.getEnclosingTable().getLineBreaker().getStyle(), null, null, null, new TextProperties2(), paragraphProps, 1);

				// The ruby's result holds the base text, its instruction the ruby text; each is
				// written with the formatting of its first part.
				TextProperties2 baseProps = new TextProperties2();
				paragraphProps.copyAttributesTo(baseProps);
				ruby.getResult().first().settings.copyAttributesTo(baseProps);
				this.htmlWriter.pushNode("rb", 0);
				textRenderer.processText(ruby.getResult().toText(), new CharacterFormat2(baseProps, run.getDocument()));
				this.htmlWriter.appendText("rb");

				TextProperties2 rubyTextProps = new TextProperties2();
				paragraphProps.copyAttributesTo(rubyTextProps);
				ruby.getInstruction().first().settings.copyAttributesTo(rubyTextProps);
				// fieldFlags is the ruby text size (hps), in half-points like keys 190 and 350.
				rubyTextProps.setHeight(ruby.fieldFlags);
				rubyTextProps.setSpacingAfter(rubyTextProps.getHeight());
				this.htmlWriter.pushNode("rt", 0);
				textRenderer.processText(ruby.getInstruction().toText(), new CharacterFormat2(rubyTextProps, run.getDocument()));
				if (rubyTextStyle.getCount() > 0) {
					this.elementWriter.applyStyle(rubyTextStyle);
				}
				this.htmlWriter.appendText("rt");
				this.elementWriter.applyStyle(rubyStyle);
				this.htmlWriter.appendText("ruby");
			} else {
				TextProperties2 savedProps = null;
				if (run.getRunProperties().hasTableNode() || run.getRunProperties().hasShapeNode()) {
					savedProps = run.getRunProperties();
					run.setRunProperties((TextProperties2) savedProps.cloneDetached());
					if (run.getRunProperties().hasTableNode()) {
						cssWriter.applyInsertedRunProps(run.getLayoutCache(), run.getRunProperties().getTableNode().getText(), false);
					}
					if (run.getRunProperties().hasShapeNode()) {
						cssWriter.applyDeletedRunProps(run.getLayoutCache(), run.getRunProperties().getShapeNode().getText(), false);
					}
				}

				textRenderer.processNode(run);
				if (savedProps != null) {
					run.setRunProperties(savedProps);
				}
			}

			bodyWriter.popFill();
			cssWriter.endRevisions();
		}

		SpanHighlighter endHighlighter = fieldTracker;
		if (endHighlighter != null) {
			endHighlighter.releaseIfActive(run);
			linkTracker.setPageNumber(0);
		}

		return 0;
	}

	@Override
	public final void visitTextOutput(CharacterFormat2 format) throws Exception {
		linkTracker.writeNonBreakingSpace(format, 0);
	}

	@Override
	public final int visitOutputPosition(Comment comment) throws Exception {
		blockWriter.reset();
		return commentRenderer.addComment(comment);
	}

	@Override
	public final int visitFootnote(Footnote footnote) throws Exception {
		blockWriter.reset();
		switch (footnote.getType()) {
		case 0:
			return footnoteHandler.addNoteReference(footnote);
		case 1:
			return endnoteHandler.addNoteReference(footnote);

		default:
			return 1;
		}
	}

	@Override
	public final int visitOutputPositionEnd(Comment comment) throws Exception {
		return commentRenderer.skipComment(comment);
	}

	public static String getHeadingTag(int level) {
		switch (level) {
		case 1:
			return "h1";
		case 2:
			return "h2";
		case 3:
			return "h3";
		case 4:
			return "h4";
		case 5:
			return "h5";
		case 6:
			return "h6";
		default:
			return "p";
		}
	}

	@Override
	public final boolean isStructureOpen() {
		return bodyWriter.hasOpenFill();
	}

	@Override
	public final boolean shouldStop() {
		return false;
	}

	/**
	 * save and saveNode open and close the html, head and body parts themselves, so the document
	 * callbacks write nothing.
	 */
	@Override
	public final void startDocument() {
	}

	@Override
	public final void endDocument() {
	}

	@Override
	public final void finishDocument() {
	}

	public static final class SectionState {
		public boolean wrapped;

		public SectionState(boolean wrapped) {
			this.wrapped = wrapped;
		}
	}
}
