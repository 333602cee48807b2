/*
 * Imports a package held in a byte array into a Document2. The static initializer wires one set of
 * readers and handlers. processContent opens the package, follows two relationships to the target
 * part, and passes everything to ThemeReader.writeTheme through a RelationshipFactory. Because the
 * handlers are static fields, every call shares the same instances.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.OpcPackage;
import app.core.Part;

/**
 * 从字节数据读取包，取得目标部件后交由各读取器处理。
 */
public final class ContentProcessor {
    public static SectPrHandler sectPrHandler = new SectPrHandler();
    public static BlockElementHandler blockHandler;
    public static StylesReader stylesReader;
    public static NumberingReader numberingReader;

    static {
        // Order matters here. The run converter and sectPrHandler feed the track-changes handler,
        // which later readers share. The dispatcher's field handler is set only after the
        // RevisionReader that holds the dispatcher has been built.
        RunPropertiesConverter runConverter = new RunPropertiesConverter();
        HyperlinkFieldHandler hyperlinkHandler = new HyperlinkFieldHandler();
        SmartTagReader smartTagReader = new SmartTagReader();
        ElementDispatcher2 dispatcher = new ElementDispatcher2(hyperlinkHandler, smartTagReader);
        TrackChangesHandler trackChanges = new TrackChangesHandler(runConverter, sectPrHandler);
        ListLevelWriter listWriter = new ListLevelWriter(runConverter, trackChanges);
        dispatcher.setFieldHandler(new RevisionReader(listWriter, dispatcher, sectPrHandler));
        ParagraphPropsParser paragraphParser = new ParagraphPropsParser(trackChanges, dispatcher);
        blockHandler = new BlockElementHandler(paragraphParser);
        VmlShapeImporter shapeImporter = new VmlShapeImporter();
        stylesReader = new StylesReader(trackChanges, runConverter);
        numberingReader = new NumberingReader(trackChanges, runConverter, shapeImporter);
    }

    public static void processContent(Document2 document, byte[] data) throws Exception {
        OpcPackage pkg = new OpcPackage(new ByteBuffer2(data));
        // The inner lookup starts from the package root (a null source), and the outer lookup
        // starts from the part the inner one returns.
        Part target = pkg.getRelationshipTarget(pkg.getRelationshipTarget(null, RelationshipTypes.uriOf(0, false)), RelationshipTypes.uriOf(10, false));
        RelationshipFactory factory = new RelationshipFactory(document, pkg, target, stylesReader, blockHandler, numberingReader, sectPrHandler);
        ThemeReader.writeTheme(factory);
    }
}
