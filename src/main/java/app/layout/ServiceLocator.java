/*
 * Holds the process-wide set of parsing and writing handlers and creates new parsers, writers and
 * painters that share them. The static block wires the handlers into a graph: several need each
 * other, so some are built first and back references are set afterwards through setters. The
 * initializers for pageRegistry, styleRegistry and textMeasure sit above the block and so run
 * before it, which lets the block pass them into constructors.
 */
package app.layout;

import app.core.OpcPackage;
import app.core.Part;
import app.core.PackageBase;

public final class ServiceLocator {
    public static RecipientFilter pageRegistry = new RecipientFilter();

    public static TrackedCellChangeHandler flowRegistry;

    public static BlockRenderer frameRegistry;

    public static AltChunkRevisionHandler tableRegistry;

    public static BlockElementHandler imageRegistry;

    public static TrackChangesHandler boxRegistry;

    public static RunPropertiesConverter styleRegistry = new RunPropertiesConverter();

    public static ListLevelWriter fontRegistry;

    public static SectPrHandler textMeasure = new SectPrHandler();

    public static RevisionReader mapRegistry;

    public static StylesReader paintRegistry;

    public static NumberingReader formRegistry;

    public static ElementDispatcher2 layoutContext;
    static {
        final FormDataHandler list = new FormDataHandler();
        final HyperlinkFieldHandler link = new HyperlinkFieldHandler();
        final SmartTagReader smart = new SmartTagReader();
        // layoutContext is built with link and smart, which then receive it back, so handlers
        // built from it later see the completed pair.
        layoutContext = new ElementDispatcher2(link, smart);
        link.setHandler(layoutContext);
        smart.setElementHandler(layoutContext);
        final FieldBuilder paged = new FieldBuilder(layoutContext);
        boxRegistry = new TrackChangesHandler(styleRegistry,
                textMeasure);
        fontRegistry = new ListLevelWriter(styleRegistry, boxRegistry);
        // mapRegistry needs fontRegistry, which needs boxRegistry, so it comes after both; it is
        // then handed to layoutContext, boxRegistry, styleRegistry and textMeasure, all built
        // before it existed.
        mapRegistry = new RevisionReader(fontRegistry,
                layoutContext, textMeasure);
        layoutContext.setFieldHandler(mapRegistry);
        boxRegistry.setTracker(mapRegistry);
        styleRegistry.setConverter(mapRegistry);
        textMeasure.setSectionHandler(mapRegistry);

        // One paragraph properties parser is shared by the flow, image and table handlers.
        final ParagraphPropsParser papanult=new ParagraphPropsParser(boxRegistry, layoutContext);
        flowRegistry = new TrackedCellChangeHandler(papanult);

        imageRegistry = new BlockElementHandler(papanult);
        // The same shape importer goes to both the table handler and formRegistry.
        final VmlShapeImporter shapeImporter = new VmlShapeImporter();

        tableRegistry = new AltChunkRevisionHandler(imageRegistry,
                styleRegistry, papanult, list, paged, link,
                mapRegistry, shapeImporter);
        paintRegistry = new StylesReader(boxRegistry,
                styleRegistry);
        formRegistry = new NumberingReader(boxRegistry,
                styleRegistry, shapeImporter);
        frameRegistry = new BlockRenderer(imageRegistry,
                boxRegistry, flowRegistry);
    }

    /**
     * Each call returns a new handler for the builder, sharing the static registries.
     */
    public static TrackedChangeHandler newStyleEngine(
            final AbstractDocumentBuilder co) {
        return new TrackedChangeHandler(co, styleRegistry,
                layoutContext, mapRegistry);
    }

    /**
     * Each call makes a fresh package, document, settings and state, so parsers made here share
     * only the static registries.
     */
    public static XmlPartWriter newParser(final Part part)
            throws Exception {
        return new XmlPartWriter(new OpcPackage(), part,
                new Document2(), new ParseSettings(),
        new ParseState(), paintRegistry,
                imageRegistry, formRegistry, textMeasure);
    }

    /**
     * The painter and layout factories differ only in the mode passed with layoutContext: the
     * defaults use 2 and 1, the overloads taking CellProperties use 4 and 3.
     */
    public static CustomXmlHandler newBlockPainterDefault() {
        return new CustomXmlHandler(layoutContext, 2);
    }

    public static CustomXmlHandler newInlinePainterDefault() {
        return new CustomXmlHandler(layoutContext, 1);
    }

    public static StructuredTagParser newBlockLayoutDefault() {
        return new StructuredTagParser(layoutContext, 2);
    }

    public static StructuredTagParser newInlineLayoutDefault() {
        return new StructuredTagParser(layoutContext, 1);
    }

    public static CustomXmlHandler newBlockPainter(final CellProperties tf) {
        return new CustomXmlHandler(layoutContext, 4, tf);
    }

    public static CustomXmlHandler newInlinePainter(final CellProperties tf) {
        return new CustomXmlHandler(layoutContext, 3, tf);
    }

    public static StructuredTagParser newBlockLayout(final CellProperties tf) {
        return new StructuredTagParser(layoutContext, 4, tf);
    }

    public static StructuredTagParser newInlineLayout(final CellProperties tf) {
        return new StructuredTagParser(layoutContext, 3, tf);
    }

    public static GlossaryParser newGlossaryParser(
            final PackageBase context, final Part part, final ContainerNode htmlFile,
            final ParseSettings ThemeProps,
            final ParseState wf) throws Exception {
        return new GlossaryParser(context, part, htmlFile,
                ThemeProps, wf, paintRegistry,
                imageRegistry, formRegistry, textMeasure);
    }

    /**
     * Unlike newParser, the caller supplies the package, document, settings and state.
     */
    public static XmlPartWriter newPartWriter(final PackageBase context,
            final Part part, final Document2 delegate, final ParseSettings wm,
            final ParseState text) throws Exception {
        return new XmlPartWriter(context, part, delegate,
                wm, text, paintRegistry, imageRegistry,
                formRegistry, textMeasure);
    }

    /**
     * Getters return the shared instances, so a change made through one affects every user.
     */
    public static RecipientFilter getPageRegistry() {
        return pageRegistry;
    }

    public static TrackedCellChangeHandler getFlowRegistry() {
        return flowRegistry;
    }

    public static BlockRenderer getFrameRegistry() {
        return frameRegistry;
    }

    public static AltChunkRevisionHandler getLayoutContext() {
        return tableRegistry;
    }

    public static BlockElementHandler getImageRegistry() {
        return imageRegistry;
    }

    public static TrackChangesHandler getBoxRegistry() {
        return boxRegistry;
    }

    public static RunPropertiesConverter getStyleRegistry() {
        return styleRegistry;
    }

}
