/*
 * Holds a whole document tree and its document-wide state, and moves it in and out of files and
 * streams. Loading runs from a constructor through loadFromSource to loadInternal, which picks a
 * reader by a requested or detected format code. Saving runs from openFile through saveCore to
 * saveInternal, which picks a writer by the save format code. Page counting and rendering use a
 * layout cache that getLayoutCache builds on demand from the list state and nodeFactory. Several
 * helpers are made lazily on first use and reset to null in a clone, so each copy builds its own.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.StringEncoder;
import app.core.Color2;
import app.core.CompoundStorage;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.DateTimes;
import app.core.DirectoryUtils;
import app.core.FileImageFactory;
import app.core.FilePaths;
import app.core.FontUtils2;
import app.core.Length;
import app.core.ArgChecks;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.UnitConverter2;
import app.core.PathUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Represents a complete document.
 */
public class Document2 extends Document3<Node5> implements IndexedAccessor {
	/**
	 * Initializes a new instance of the Document class.
	 *
	 * @param isSave Indicates whether the blank document is loaded.
	 */
	public Document2(boolean isSave) throws Exception {
		// With true a blank document is loaded and every section is given its body; with false
		// the document stays empty so the loading constructors can fill it.
		if (isSave) {
			loadBlankDocument();
			for (DocumentNode schemaItem : getChildren()) {
				schemaItem.ensureChild();
			}
		}
	}

	/**
	 * The no-argument form starts from the blank document.
	 */
	public Document2() throws Exception {
		this(true);
	}

	public Document2(String fileName) throws Exception {
		this(fileName, null);
	}

	/**
	 * Loads from a path; baseUri becomes the file's parent folder, so resolveUri later joins
	 * relative links to it.
	 */
	public Document2(String fileName, ParseSettings options) throws Exception {
		this(false);
		ArgChecks.checkNotEmpty(fileName, "fileName");
		this.fileName = fileName;
		baseUri = FilePaths.getParentPath(fileName);
		// When PathUtils.hasDrive reports true, the content is fetched through
		// FontUtils2.fetchFont or the loading callback; otherwise the path is opened as a local
		// file.
		boolean isUri = PathUtils.hasDrive(fileName);
		OutputPosition stream = null;
		if (isUri) {
			// The resource loading callback may supply or skip the document.
			if (options != null && options.getHandlerA() != null) {
				EvaluationContext args = new EvaluationContext("", fileName, 2);
				// Callback result 0 falls back to the default fetch, and 2 with data that was not
				// skipped uses the callback's bytes. Any other value leaves stream null.
				int action = options.getHandlerA().evaluate(args);
				if (action != 0) {
					if (action != 1 && action == 2 && !args.isSkipped()) {
						stream = new ByteBuffer2(args.getData());
					}
				} else {
					stream = FontUtils2.fetchFont(fileName);
				}
			} else {
				stream = FontUtils2.fetchFont(fileName);
			}
		} else {
			stream = FileImageFactory.openRead(fileName);
		}
		// A null stream ends construction with an empty document, because this(false) did not load
		// the blank template.
		if (stream == null) {
			return;
		}
		// This constructor opened the stream, so it closes it here even when loading throws.
		try {
			loadFromSource(stream, options);
		} finally {
			stream.close();
		}
	}

	public Document2(OutputPosition stream) throws Exception {
		this(stream, null);
	}

	/**
	 * Unlike the path constructor, this one leaves the stream open, so closing it stays with the
	 * caller.
	 */
	public Document2(OutputPosition stream, ParseSettings options) throws Exception {
		this(false);
		Objects.requireNonNull(stream, "stream");
		loadFromSource(stream, options);
	}

	public StyleOptions getStyleSheet() {
		return getLists().styleOptions;
	}

	/**
	 * Gets a value indicating whether the layout cache has been built.
	 */
	public final boolean hasLayoutCache() {
		// Null means the cache is not built yet or was dropped; getLayoutCache(true) rebuilds it.
		return layoutCache2 != null;
	}

	@Override
	@Deprecated
	public Object readValue(int attr) {
		return getLists().pageSetup.readObject(attr);
	}

	/**
	 * Gets file name of the document.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Clears the layout cache forcing a rebuild of the layout model.
	 */
	public final void clearLayoutCache() {
		layoutCache2 = null;
	}

	@Override
	@Deprecated
	public Object readObject(int name) {
		// A value set in the page setup wins; when it yields null, the default from readSlot is
		// returned.
		Object value = readValue(name);
		if (value != null) {
			return value;
		}

		return readSlot(name);
	}

	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		return acceptVisitor(visitor);
	}

	public int getFormatVersion() {
		return formatVersion;
	}

	public final ParseState getMetadata() {
		return metadata;
	}

	public SeriesCollection2 getSectionList() {
		return sectionList;
	}

	/**
	 * Loads a blank Word document into this object.
	 */
	public final void loadBlankDocument() throws Exception {
		// resetDefaults empties children, settings and caches first, so the template is not added
		// to old content.
		resetDefaults();

		OutputPosition stream;
		// The blank template is read from a resource bundled next to this class and closed even if
		// parsing fails.
		stream = FontUtils2.loadResourceFont("Aspose.Words.Resources.Blank.doc", Document2.class);
		try {
			loadFromSource(stream, null);
		} finally {
			stream.close();
		}

		// The template's own properties are overwritten, so a new document starts with empty
		// title, subject, company and dates, at revision 1, with the listed flags off.
		getSettings2().setTitle("");
		getSettings2().setSubject("");
		getSettings2().setCreatedDate(DateTimeValue.EMPTY);
		getSettings2().setCompany("");
		getSettings2().setModifiedDate(DateTimeValue.EMPTY);
		getSettings2().setApplication("Aspose.Words");
		getSettings2().setRevision(1);
		getStyleAccess().clearFlags();
		getLists().compatSettings.setOption66(false);
		getAttributes().setEmbedFonts(false);
		// Marking the document clean comes after the setters above, so the fresh document reports
		// no changes.
		setDirty(false);
	}

	public int getPageCount() throws Exception {
		// Counts the pages of the layout and builds the layout first if it is absent, which can be
		// costly.
		return getLayoutCache(true).getNodeCount();
	}

	public final DocumentSettings2 getCompatibility() {
		return getLists();
	}

	public int getNodeCount() {
		return getNodeCounter();
	}

	public final NamedFontRef getRevisionTracker() {
		return revisionTracker;
	}

	public RevisionList getFieldUpdater() {
		if (fieldUpdater == null) {
			fieldUpdater = new RevisionList(this);
		}

		return fieldUpdater;
	}

	/**
	 * Post-increment: with the initial nextId, the first call returns 256000000 and the next
	 * 256000001.
	 */
	public final int nextUniqueId() {
		return nextId++;
	}

	public ElementList getChildren() {
		if (nodeSet == null) {
			nodeSet = new ElementList(this);
		}

		return nodeSet;
	}

	public final StyleRecord2 getStyleRoot() {
		return styleRoot;
	}

	public RenderOptions getFieldOptions() {
		return getLists().renderOptions;
	}

	public final PageProperties getBinder() {
		return binder;
	}

	public boolean hasPageLayout() {
		return properties2 != null;
	}

	/**
	 * Falls back to the shared CacheRegistry instance when no options were set.
	 */
	public final CacheRegistry getSaveOptionsOrDefault() {
		CacheRegistry options = saveOptions;
		if (options != null) {
			return options;
		}

		return CacheRegistry.getInstance();
	}

	@Override
	@Deprecated
	public Object readSlot(int key) {
		return PageSetup.getOption(key);
	}

	public boolean hasNodes() {
		// Calling this creates the field updater if it does not exist yet.
		return getFieldUpdater().getCount() != 0;
	}

	public final String getSourceName() {
		return sourceName;
	}

	public ContentType openFile(String fileName) throws Exception {
		return openFile(fileName, null);
	}

	public final int getPageCountCache() {
		return pageCountCache;
	}

	public ContentType openFile(String fileName, SaveFormat options)
			throws Exception {
		// A missing name is rejected here only when options are given and not style linked. With
		// null options, saveCore derives the options from the name.
		if (options != null && !options.isStyleLinked()) {
			ArgChecks.checkNotEmpty(fileName, "fileName");
		}

		return saveCore(null, fileName, options);
	}

	public final ArrayList<String> getTempFileNames() {
		return tempFileNames;
	}

	public final void setBaseUri(String value) {
		baseUri = value;
	}

	public final byte[] getFontData() {
		return fontData;
	}

	public void setZoom(double value) {
		// Zero or negative zoom is rejected before anything is stored.
		if (value <= 0) {
			throw new IllegalArgumentException("Parameter name: value");
		}

		// The value is kept in defaultTabStop in twentieths; getZoom divides by 20.0, so a stored
		// 250 reads back as 12.5.
		int zoomTwips = UnitConverter2.toTwentieths(value);
		getLists().defaultTabStop = zoomTwips;
	}

	public final CompoundStorage getDocumentProperties() {
		return properties2;
	}

	public void setSaveOptions(CacheRegistry saveOptions) {
		this.saveOptions = saveOptions;
	}

	public final ArrayList<KeymapSource> getAnnotations() {
		return annotations;
	}

	public void setBuilder(ContainerNode nodes) {
		// The builder is also attached to this document as its parent.
		builder = nodes;
		nodes.setParent(this);
	}

	public final ArrayList<ByteChunk2> getRevisions() {
		return revisions;
	}

	public void prepareForSave() throws Exception {
		ContextVisitor.run(this);
	}

	public final byte[] getEmbeddedData() {
		return embeddedData;
	}

	/**
	 * Builds the layout cache according to the current properties.
	 */
	public void updateLayoutCache() throws Exception {
		// The per-element style map is dropped, so it is refilled against the layout built below.
		styleCache = null;

		// Update node factory from document state.
		DrawingState factory = nodeFactory;

		// List state settings.
		if (getListState().consumeDirty(true)) {
			factory.setCaps(getListState().isBold());
			factory.setShadowed(getListState().isItalic());
			factory.setOutlined(!getListState().isShown());
		}

		// List values.
		if (getListState().getValues().consumePending(true)) {
			SpacingConfig values = getListState().getValues();
			factory.getTabList().setShadowEnabled(!values.isAutoFit());
			factory.getTabList().setGridEnabled(values.isHidden());
			factory.getTabList().setHighlightEnabled(!values.isKerning());
			factory.getTabList().setColorIndex(values.getIndent());
			// The five patterns go in a fixed order, primary at index 0 through quinary at index
			// 4.
			DrawingKind[] patterns = new DrawingKind[5];
			patterns[0] = values.getPrimary();
			patterns[1] = values.getSecondary();
			patterns[2] = values.getTertiary();
			patterns[3] = values.getQuaternary();
			patterns[4] = values.getQuinary();
			factory.getTabList().setPatterns(patterns);

			Color2 fillColor2 = ShadingTheme.lookupColor(values.getLineHeight());
			// A fill colour that resolves to EMPTY or NO_COLOR falls back to theme colour 11.
			if (Color2.sameColor(fillColor2, Color2.EMPTY) || Color2.sameColor(fillColor2, Color2.NO_COLOR)) {
				fillColor2 = ShadingTheme.lookupColor(11);
			}

			factory.getTabList().setFillColor(fillColor2);

			Color2 gridColor = ShadingTheme.lookupColor(values.getBaseline());
			// The grid colour falls back to theme colour 11 when it is EMPTY or null; unlike the
			// fill colour, NO_COLOR is kept.
			if (Color2.sameColor(gridColor, Color2.EMPTY) || gridColor == null) {
				gridColor = ShadingTheme.lookupColor(11);
			}

			factory.getTabList().setGridColor(gridColor);
			factory.getTabList().setPatternScale(values.getScale());
		}

		// Build layout.
		layoutCache2 = ShapeLayout2.build(this, this.nodeFactory);
	}

	public final void setFontData(byte[] value) {
		fontData = value;
	}

	@Override
	public final boolean canContain(Node5 childNode) {
		// Only nodes of type 2, the type that getFirstSection and getLastSection look up, may be
		// direct children.
		return childNode.getNodeType() == 2;
	}

	public final void setAnnotations(ArrayList<KeymapSource> annotations) {
		this.annotations = annotations;
	}

	public final void setEmbeddedData(byte[] value) {
		this.embeddedData = value;
	}

	public final void setRevisions(ArrayList<ByteChunk2> revisions) {
		this.revisions = revisions;
	}

	public final void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final void setPageCountCache(int pageCountCache) {
		this.pageCountCache = pageCountCache;
	}

	public final void setPreviewImage(byte[] value) {
		previewImage = value;
	}

	@Override
	public final int visitEnter(DocumentVisitor visitor) throws Exception {
		return visitor.visitDocumentStart(this);
	}

	public final String resolveUri(String uri) throws Exception {
		// A null base URI counts as empty, so uri is joined to nothing and canonicalised as given.
		String path = baseUri;
		if (path == null) {
			path = "";
		}

		return FilePaths.getCanonicalPath(FilePaths.joinPath(path, uri));
	}

	public final void setTempFileNames(ArrayList<String> fileNames) {
		tempFileNames = fileNames;
	}

	public final void setSourceStream(ByteBuffer2 sourceStream) {
		this.sourceStream = sourceStream;
	}

	public final void setStyleSheetLayout(ThemeStyles styleSheet) {
		this.styleSheet = styleSheet;
		// The style sheet is also linked back to this document.
		styleSheet.setDocument(this);
	}

	@Override
	public final int visitDecision(DocumentVisitor visitor) throws Exception {
		return visitor.visitDocumentEnd(this);
	}

	public final void setProperties(CompoundStorage properties2) {
		this.properties2 = properties2;
	}

	public final ShapeLayout2 getLayoutCache(boolean allowUpdate)
			throws Exception {
		// With allowUpdate false the result may be null; callers that must not trigger a build
		// pass false.
		if (!hasLayoutCache() && allowUpdate) {
			updateLayoutCache();
		}

		return layoutCache2;
	}

	@Override
	public final ThemeStyles getContentNode() {
		return styleSheet;
	}

	@SuppressWarnings({"UnusedAssignment"})
	public final void loadInternal(OutputPosition stream, ParseSettings options)
			throws Exception {
		// Precondition: options must not be null, because it is read unconditionally from the
		// getState call on. loadFromSource supplies a fresh ParseSettings when the caller gives
		// none.
		try {
			// A stream already at its end is set back to position 0, so a fully consumed stream is
			// read from its start.
			if ((stream.getPosition() == stream.getLength())) {
				stream.writeLong(0);
			}

			// Font settings pass both ways: the document takes those in options, or else hands its
			// own existing settings to options.
			if (options != null) {
				if (options.getHandlerB() != null) {
					setFontSettings(options.getHandlerB());
				} else if (getFontSettings() != null) {
					options.setHandlerB(getFontSettings());
				}
			}

			options.getState();

			setFormatter(options.getHandlerA());
			setSaveOptions(options.getOwner());

			// A non-empty value in options overrides the base URI taken from the file path.
			if (StringUtils.hasText(options.getValue())) {
				baseUri = options.getValue();
			}

			formatVersion = options.getLevel();

			RenderState3 loadState3 = null;
			// Level 0 means automatic detection. The detector reads the stream and sets
			// formatVersion, and its state goes to the readers for codes 10–12, 20–27 and 50 and
			// supplies the charset fallback for 62.
			if (formatVersion == 0) {
				OfficeFormatDetector detector = new OfficeFormatDetector();
				loadState3 = detector.readDocument(stream, options.getCharset());
				formatVersion = loadState3.getAlpha();
			}

			// Create a reader for the format.
			ProgressTracker progress = new ProgressTracker(stream.getPosition());

			StreamSource reader;
			// Exactly one reader is chosen per code; for example 30 gives RtfDocumentReader, and
			// an unknown code throws with its format name.
			switch (formatVersion) {
				case 30:
					reader = new RtfDocumentReader(stream, options, this);
					break;
				case 10:
				case 11:
				case 12:
					reader = new SectionWriter2(stream, options, loadState3, this);
					break;
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
					reader = new ExecutableStep(stream, options, loadState3, this);
					break;
				case 31:
					reader = ServiceRegistry.createWriter(stream, options, this);
					break;
				case 52:
					reader = new MobiResourceHandler(stream, this);
					break;
				case 51:
					reader = new RenderTask(stream, options, this);
					break;
				case 50:
					reader = new ShapeExporter(stream, options, loadState3, this);
					break;
				case 60:
				case 61:
					reader = new ImportContext(stream, options, this);
					break;
				case 62:
					// For code 62 a charset in options wins, then the detector's, and otherwise
					// the reader gets null.
					StringEncoder charset = null;
					if (options.getCharset() != null) {
						charset = options.getCharset();
					} else if (loadState3 != null) {
						charset = loadState3.getFillStyle();
					}

					reader = new TextLayoutEngine(stream, charset, options, this);
					break;
				default:
					throw new RtfException("Unsupported file format: "
							+ LoadFormatNames.formatName(formatVersion));
			}
			// Load the document.
			if (reader.isOpen()) {
				OutputPosition buffer = reader.readPage();
				loadInternal(buffer, options);
				return;
			}
			// layoutAllowed follows the options only while the reader runs, and it is set back to
			// true afterwards even on failure.
			layoutAllowed = options.isVisibleSetting();
			try {
				reader.open();
			} finally {
				layoutAllowed = true;
			}
			progress.reportProgress(stream.getPosition());

			// After reading, a DocumentVisitor2 attaches load context, and floating layout runs
			// only when options report closed.
			new DocumentVisitor2().attachContext(this, options);

			if (options.isClosed()) {
				LayoutWalker2.layoutFloat(this);
			}
		} catch (Exception e) {
			// Any exception is passed through CharsetMapping.wrapException before it is rethrown,
			// so callers see its wrapped form.
			throw CharsetMapping.wrapException(e);
		}
	}

	@Override
	public final boolean hasContent() {
		// True only when no update is open (layoutDepth 0) and isLoaded is set.
		return ((layoutDepth == 0) && (isLoaded));
	}

	public final void checkPageRange(int pageIndex, int pageCount)
			throws Exception {
		// Both checks call getPageCount and may build the layout. With 5 pages, index 3 with count
		// 2 passes (3+2=5), count 3 fails (6>5), and index 5 fails.
		if ((pageIndex < 0) || (pageIndex > (getPageCount() - 1))) {
			throw new IllegalArgumentException("Parameter name: pageIndex");
		}

		if ((pageCount <= 0) || ((pageIndex + pageCount) > getPageCount())) {
			throw new IllegalArgumentException("Parameter name: pageCount");
		}
	}

	/**
	 * Creates a clone of this document.
	 */
	@Override
	public final Node5 cloneNodeWithCallback(boolean isCloneChildren,
										PairVisitor2 callback) {
		// Beyond the base clone, the settings, node map, text store, section list, state and node
		// factory are copied, so the two documents don't share them. The builder and style sheet
		// are cloned and reattached through their setters.
		Document2 docClone = (Document2) super.cloneNodeWithCallback(isCloneChildren, callback);
		docClone.settings = settings.duplicate();
		docClone.nodeMap = (Span) nodeMap.copy();
		if (builder != null) {
			docClone.setBuilder((ContainerNode) builder.cloneNodeWithCallback(true, callback));
		}

		if (styleSheet != null) {
			docClone.setStyleSheetLayout(styleSheet.copyTheme());
		}

		if (metadata != null) {
			docClone.metadata = metadata.copy();
		}

		docClone.textStore = textStore.copy();
		docClone.sectionList = sectionList.copy();
		docClone.state = state.cloneState();

		docClone.nodeFactory = nodeFactory.duplicate();

		// Lazily built helpers and caches are nulled, so the clone builds its own from its own
		// tree instead of reusing ones bound to this document.
		docClone.nodeSet = null;
		docClone.columns = null;
		docClone.layoutCache2 = null;
		docClone.styleCache = null;
		docClone.tableOptions = null;
		docClone.mailMerge = null;
		docClone.fieldUpdater = null;
		docClone.renderer = null;
		docClone.cachedStyles = null;
		docClone.page = null;

		// The clone gets a new tracker with the same name and font.
		if (revisionTracker != null) {
			docClone.revisionTracker = new NamedFontRef(revisionTracker.getName(),
					revisionTracker.getFont());
		}

		// Every node of type 28 in the cloned tree has its styles deleted.
		for (Iterator cCntrlIt = docClone.createIterator(28,
				true).iterator(); cCntrlIt.hasNext(); ) {
			Worksheet contentControl = (Worksheet) cCntrlIt.next();
			contentControl.getStyles().delete();
		}

		// The rsid set is copied rather than shared: the settings copy keeps it by reference.
		docClone.getLists().intSet = getLists().intSet.copy();
		return docClone;
	}

	@Override
	public final void beginUpdate() {
		// beginUpdate lowers layoutDepth and endUpdate raises it. While they are unbalanced
		// hasContent is false, so calls must come in pairs.
		layoutDepth--;
	}

	/**
	 * Saves the document to a stream.
	 */
	public final ContentType saveInternal(ElementLayout destDoc, SaveFormat options)
			throws Exception {
		// A page context found here later routes output through PageSaver.savePages instead of a
		// single writer call.
		Visitor createPageContext = PageSaver.findPageContext(options);

		if (destDoc.frame == null) {
			options.isStyleLinked();
		}
		// The destination's title becomes sourceName.
		sourceName = destDoc.title;

		// Set the last saved time.
		if (options.isReadOnly()) {
			getSettings2().setModifiedDate(DateTimes.now());
		}

		// Create rendering context.
		nodeFactory.applyProperties(this, options);

		// Build layout.
		if (!options.isCopyable() && options.isEnabled()) {
			LifecycleHook hook = new LifecycleHook(this);
			try {
				LayoutWalker2.layoutBlockIn(this);
			} finally {
				hook.execute();
			}
		}

		Converter dnWriter = null;
		// Each format code maps to one writer, with 42, 71 and 72 sharing XamlWriter. An unknown
		// code throws before anything is written.
		switch (options.getFormatId()) {
			case 30:
				dnWriter = new RtfDocumentWriter();
				break;
			case 10:
			case 11:
				dnWriter = new DocWriter();
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				dnWriter = new DocxSaver();
				break;
			case 31:
				dnWriter = new WordMlWriter();
				break;
			case 60:
			case 61:
				dnWriter = new OdfDocumentWriter();
				break;
			case 41:
			case 46:
				dnWriter = new XpsWriter();
				break;
			case 51:
				dnWriter = new MhtmlSaver();
				break;
			case 50:
				dnWriter = new HtmlDocumentWriter2();
				break;
			case 45:
				dnWriter = new HtmlExporter();
				break;
			case 52:
				dnWriter = new EpubExporter();
				break;
			case 40:
				dnWriter = new PdfExportHandler();
				break;
			case 70:
				dnWriter = new TextExtractor();
				break;
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
				dnWriter = new TiffSaver();
				break;
			case 42:
				dnWriter = new XamlWriter();
				break;
			case 71:
			case 72:
				dnWriter = new XamlWriter();
				break;
			case 47:
				dnWriter = new PostScriptPartHandler();
				break;
			case 48:
				dnWriter = new PclWriter();
				break;
			case 44:
				dnWriter = new SvgSaveAction();
				break;
			default:
				throw new IllegalArgumentException("Invalid file format requested.");
		}

		// Save the document
		dnWriter = new ContextAwareWriter(dnWriter);
		ContentType returnedModel;
		// With a page context, PageSaver writes the pages; otherwise the whole document is
		// converted. When a layout exists and options provide a RangeConfig, the layout is also
		// written as XML to the range's owner.
		if (createPageContext != null) {
			returnedModel = PageSaver.savePages(createPageContext, destDoc, dnWriter);
		} else {
			returnedModel = dnWriter.convert(destDoc);
			if (layoutCache2 != null) {
				RangeConfig range = ComponentLocator.locate(options,
						RangeConfig.class);
				if (range != null) {
					LayoutXmlWriter w = new LayoutXmlWriter(layoutCache2.getBuilder());
					w.writeLayout(range.getOwner());
				}
			}
		}

		return returnedModel;
	}

	@Override
	public final void endUpdate() {
		layoutDepth++;
	}

	/**
	 * Saves the current document specifying the SaveOptions and output to either stream or fileName.
	 */
	public final ContentType saveCore(OutputPosition stream, String fileName,
			SaveFormat options)
			throws Exception {

		if (options == null) {
			// Without options, a null file name gives default SaveOptions6, and a name lets
			// SaveFormat.load pick options from it.
			options = (fileName == null) ? new SaveOptions6() : SaveFormat.load(fileName);
		}

		ElementLayout destDoc = new ElementLayout(this, stream, fileName, options);
		OoxmlExportVisitor saveCopier = null;
		// For a copyable save, an OoxmlExportVisitor first saves the destination and its shape map
		// becomes the destination's styles. finishSave runs at the end, but only when saving
		// returns normally.
		if (options.isCopyable()) {
			saveCopier = new OoxmlExportVisitor();
			saveCopier.save(destDoc);
			destDoc.setStyles(saveCopier.getShapeMap());
		}

		ContentType returnModel = null;
		// A style-linked save goes straight to saveInternal with no stream or file-name check.
		if (options.isStyleLinked()) {
			returnModel = saveInternal(destDoc, options);
		} else {
			// Check if we are trying to save into stream or into file.
			if ((stream == null) && (!StringUtils.hasText(fileName))) {
				throw new IllegalArgumentException(
						"The arguments Stream and fileName cannot be null or empty string.");
			}

			if (stream == null)// We are going to save into file.
			{
				// Try creating the folder if it does not exist.
				String fileNameFolder = FilePaths.getParentPath(fileName);
				// A missing parent folder is created before the file is opened.
				if (StringUtils.hasText(fileNameFolder)
						&& (!DirectoryUtils.exists(fileNameFolder))) {
					DirectoryUtils.create(fileNameFolder);
				}

				// With a page context no file is opened here, because saveInternal passes the
				// pages on. Otherwise the file is opened, set as the frame, and closed in finally.
				if (PageSaver.findPageContext(options) != null) {
					returnModel = saveInternal(destDoc, options);
				} else {
					OutputPosition outStream = FileImageFactory.openWrite(fileName);
					try {
						destDoc.frame = outStream;
						returnModel = saveInternal(destDoc, options);
					} finally {
						outStream.close();
					}
				}
			} else {
				returnModel = saveInternal(destDoc, options);
			}
		}

		if (saveCopier != null) {
			saveCopier.finishSave();
		}
		return returnModel;
	}

	@Override
	public final FontResolver getSettings() {
		if (renderer == null) {
			renderer = new FontResolver(this);
		}

		return renderer;
	}

	public final NamedDefinition findCachedStyle(DataRecord2 node) {
		// Returns null before any style was cached; cacheStyle creates the map.
		if (cachedStyles == null) {
			return null;
		}

		return CacheUtil.getOrNull(cachedStyles, node);
	}

	public void ensureLayout() {
		// Unlike ensureMinimum, this refreshes style dependencies before it makes sure a section
		// and its body exist.
		getStyleAccess().updateDependencies();
		DocumentNode sectionNode = getFirstSection();
		if (sectionNode == null) {
			sectionNode = (DocumentNode) appendChild(new DocumentNode(this));
		}

		sectionNode.ensureChild();
	}

	public final Length renderPage(int pageIndex, PageRenderer target)
			throws Exception {
		// The page index goes straight to getShapeAt, and the layout is built first if it is
		// absent.
		return target.renderSingle(getLayoutCache(true).getShapeAt(pageIndex),
				nodeFactory);
	}

	public final boolean isLayoutAllowed() {
		return layoutAllowed;
	}

	public final Length renderRange(PageRange range, long flags, int pageMode,
										PageRenderer target) throws Exception {
		// A start or end page at or past the page count is passed as null, so one side of the
		// spread can be empty.
		return target.renderSideBySide((range.getStartPage() < getPageCount()) ? getLayoutCache(true).
				getShapeAt(range.getStartPage()) : null,
				(range.getEndPage() < getPageCount()) ? getLayoutCache(true).getShapeAt(range.getEndPage())
						: null,
				flags, pageMode, nodeFactory);
	}

	/**
	 * Gets the file type name.
	 */
	public String getFileTypeName() {
		return getLists().attachedTemplate;
	}

	public final void cacheStyle(DataRecord2 node, NamedDefinition cp) {
		if (cachedStyles == null) {
			cachedStyles = new HashMap<>();
		}

		cachedStyles.put(node, cp);
	}

	public final String getBaseUri() {
		return baseUri;
	}

	public final void setStyleRoot(StyleRecord2 value) {
		styleRoot = value;
	}

	public BuiltInProperties getSettings2() {
		return settings;
	}

	public final void setMetadataOptions(ParseState value) {
		metadata = value;
	}

	public CompatibilitySettings getLayoutOptions() {
		return getLists().compatSettings;
	}

	public final void setBinderValue(PageProperties value) {
		binder = value;
	}

	@Override
	@Deprecated
	public void writeValue(int key, Object value) {
		getLists().pageSetup.writeValue(key, value);
		// The value is stored in the page setup and repeated on every section, so they agree.
		for (DocumentNode schemaItem : getChildren()) {
			schemaItem.writeValue(key, value);
		}
	}

	public Span getNodeMap() {
		return nodeMap;
	}

	public final void loadFromSource(OutputPosition stream,
								ParseSettings options) throws Exception {
		// Opening blank document.
		if (stream.getLength() <= 0) {
			loadBlankDocument();
			return;
		}

		if (options == null) {
			options = new ParseSettings();
		}

		// Font settings from options are applied before any attempt, so the retry below has them
		// too.
		if (options.getHandlerB() != null) {
			setFontSettings(options.getHandlerB());
		}

		// If not using automatic format detection, pass the stream straight to loadInternal.
		if (options.getLevel() != 0) {
			long currentPosition = stream.getPosition();
			try {
				loadInternal(stream, options);
				return;
			} catch (Exception e) {
				// Revert position so we can try to load again.
				options = options.copy();
				options.setLevel(0);
				stream.writeLong(currentPosition);
			}
		}

		loadInternal(stream, options);
	}

	public ItemList11 getTextStore() {
		return textStore;
	}

	public final DateTimeValue getDefaultLanguage() {
		// The value is fixed to the current time on first read and kept afterwards.
		if (DateTimeValue.isEqual(defaultLanguage, DateTimeValue.EMPTY)) {
			defaultLanguage = DateTimes.now();
		}

		return defaultLanguage;
	}

	public double getZoom() {
		return getLists().defaultTabStop / 20.0;
	}

	public final void clearCachedStyles() {
		cachedStyles = null;
	}

	public NodeCollection2 getFormatTable() {
		return formatTable;
	}

	public final void disableLayout() {
		layoutAllowed = false;
	}

	public PropertyAccessor3 getMailMerge() {
		if (mailMerge == null) {
			mailMerge = new PropertyAccessor3(this);
		}

		return mailMerge;
	}

	public final byte[] getThumbnail() {
		return thumbnail;
	}

	public EncodingSettings getSpellingCache() {
		if (spellingCache == null) {
			spellingCache = new EncodingSettings();
		}

		return spellingCache;
	}

	public final ByteBuffer2 getSourceStream() {
		return sourceStream;
	}

	public DocumentNode getFirstSection() {
		// First child of type 2; getLastSection passes index -1 to get the last one.
		return (DocumentNode) getChildAt(2, 0, false);
	}

	public final byte[] getPreviewImage() {
		return previewImage;
	}

	@Override
	public AttributeMap2 getProperties() {
		return super.getProperties();
	}

	public CacheRegistry getSaveOptions() {
		return saveOptions;
	}

	public final boolean hasAnnotations() {
		// False when the list is null or empty, as with hasRevisions and hasEmbeddedData.
		return (annotations != null) && (annotations.size() > 0);
	}

	public ChartOptionsAdapter getTableOptions() {
		if (tableOptions == null) {
			tableOptions = new ChartOptionsAdapter(this);
		}

		return tableOptions;
	}

	public final boolean hasRevisions() {
		return (revisions != null) && (revisions.size() > 0);
	}

	public ContainerNode getBuilder() {
		return builder;
	}

	public final boolean hasEmbeddedData() {
		return (embeddedData != null) && (embeddedData.length > 0);
	}

	public LayoutSettings getPageFormat() {
		return getLists().layoutSettings;
	}

	public final boolean hasAnyData() {
		return hasEmbeddedData() || hasRevisions() || hasAnnotations();
	}

	public DocumentNode getLastSection() {
		return (DocumentNode) getChildAt(2, -1, false);
	}

	/**
	 * Drops the content, the settings and the caches before the blank template is loaded.
	 */
	public final void resetDefaults() {
		// Settings are replaced by a new DocumentSettings2, so every getter that reads getLists
		// sees defaults until a template is loaded.
		clearChildren();
		lists = new DocumentSettings2();
		clearCachedStyles();
		clearLayoutCache();
	}

	/**
	 * Makes sure the document holds a section with its body, as the blank document does.
	 */
	public final void ensureMinimum() {
		// Adds a section when none exists, then makes sure it has its body.
		if (getFirstSection() == null) {
			appendChild(new DocumentNode(this));
		}
		getFirstSection().ensureChild();
	}

	public final Map<DrawingElement, PaintContext2> getStyleMap() {
		// Made on first use; updateLayoutCache drops it before each build.
		if (styleCache == null) {
			styleCache = new HashMap<>();
		}

		return styleCache;
	}

	public StyleState2 getListState() {
		return state;
	}

	public final DrawingState getNodeFactory() {
		return nodeFactory;
	}

	/**
	 * Whether pages are rendered as a print preview; off until a renderer sets it. Comment and
	 * revision frames that are not shown are drawn in a preview only in a revision mode.
	 */
	public final boolean isPrintPreview() {
		return printPreview;
	}

	/**
	 * Whether hidden content is rendered; off until a renderer sets it.
	 */
	public final boolean isShowingHidden() {
		return showingHidden;
	}

	public boolean printPreview;
	public boolean showingHidden;

	/**
	 * Shapes read from an RTF control of type 103 that wait to be placed; the reader adds them.
	 */
	public final ArrayList<DrawingShape> getPendingShapes() {
		return pendingShapes;
	}

	public ArrayList<DrawingShape> pendingShapes = new ArrayList<DrawingShape>();

	public DocumentOptions options;

	/** The import options of the document, made on first use. */
	public final DocumentOptions getOptions() {
		if (options == null) {
			options = new DocumentOptions();
		}
		return options;
	}

	/** The page switch the ODF import turns off when it starts (see DocumentOptions.pageSettings). */
	public final DocumentOptions.FeatureFlag getPageSettings() {
		return getOptions().pageSettings;
	}

	/** The page frame measurements work on (FramePositioner): its shapes and the first section's page setup. */
	public DocumentPage page;

	public final DocumentPage getPage() {
		// Made on first use and nulled in a clone.
		if (page == null) {
			page = new DocumentPage(this);
		}
		return page;
	}

	/** Extra width a text box line past a column mark may take (TextBoxLayout); none until set. */
	public int columnWidth;

	public final int getColumnWidth() {
		return columnWidth;
	}

	/** Spacing the line breaker keeps at the page edge (LineBreaker); none until set. */
	public int pageSpacing;

	public final int getPageSpacing() {
		return pageSpacing;
	}

	/** The box a value field is merged into when its own part can't take it (PartMerger); none until set. */
	public LayoutBox defaultField;

	public final LayoutBox getDefaultField() {
		return defaultField;
	}

	/** The OfficeArt drawing data the DOC writer loads into its drawing manager (DocWriter); none until set. */
	public byte[] drawingData;

	public final byte[] getDrawingData() {
		return drawingData;
	}

	public RenderContext getSectionFormat() {
		// Made on first use and nulled in a clone, like the other lazy helpers.
		if (columns == null) {
			columns = new RenderContext(this);
		}

		return columns;
	}

	public final ShapeLayout2 getLayout() throws Exception {
		return getLayoutCache(true);
	}

	@Override
	public int getNodeType() {
		// The document reports type 1; only type 2 nodes may be its children.
		return 1;
	}

	@SuppressWarnings({"unused"})
	public static char[] SEPARATORS = new char[]{'/', '\\'};

	public StyleRecord2 styleRoot;
	/**
	 * Duplicated in a clone; loadBlankDocument overwrites its title, dates, application and
	 * revision.
	 */
	public BuiltInProperties settings = new BuiltInProperties();
	public ParseState metadata;
	public Span nodeMap = new Span();
	public ItemList11 textStore = new ItemList11();
	public SeriesCollection2 sectionList = new SeriesCollection2();
	public NodeCollection2 formatTable = new NodeCollection2();
	public ContainerNode builder;
	public ThemeStyles styleSheet;
	public int formatVersion;
	/**
	 * Changed by updateLayoutCache and saveInternal, and duplicated in a clone.
	 */
	public DrawingState nodeFactory = new DrawingState();
	public StyleState2 state = new StyleState2();
	public CharacterProperties2 compatibility;
	public long layoutStamp = 0;

	/**
	 * EMPTY marks a value not yet set; see getDefaultLanguage.
	 */
	public DateTimeValue defaultLanguage = DateTimeValue.EMPTY;

	public PageProperties binder;
	public FontResolver renderer;
	public byte[] previewImage;
	public ByteBuffer2 sourceStream;
	public byte[] thumbnail;
	public byte[] embeddedData;
	public ArrayList<ByteChunk2> revisions;
	public ArrayList<KeymapSource> annotations;
	public CompoundStorage properties2;

	public NamedFontRef revisionTracker;
	public byte[] fontData;

	public CacheRegistry saveOptions;
	/**
	 * Null until getLayoutCache or updateLayoutCache builds it; cleared by clearLayoutCache,
	 * resetDefaults and cloning.
	 */
	public ShapeLayout2 layoutCache2;
	public ChartOptionsAdapter tableOptions;
	public PropertyAccessor3 mailMerge;
	public RevisionList fieldUpdater;

	/**
	 * Null until cacheStyle; cleared by clearCachedStyles, resetDefaults and cloning.
	 */
	public HashMap<DataRecord2, NamedDefinition> cachedStyles;
	public String baseUri;
	public String sourceName;

	public Map<DrawingElement, PaintContext2> styleCache;

	public EncodingSettings spellingCache;

	/**
	 * Starts at 0; hasContent needs it back at 0.
	 */
	public int layoutDepth;
	public ArrayList<String> tempFileNames;

	/**
	 * Only stored and returned here; nothing in this class computes it.
	 */
	public int pageCountCache;

	public String fileName;

	// Node container to work with document children.
	public ElementList nodeSet;

	public RenderContext columns;

	/**
	 * True by default; disableLayout clears it, and loadInternal changes it only while a reader
	 * runs.
	 */
	public boolean layoutAllowed = true;

	public int nextId = 256000000;

	/**
	 * False by default and set by nothing in this class, so hasContent stays false until it is set
	 * elsewhere.
	 */
	public boolean isLoaded;
}
