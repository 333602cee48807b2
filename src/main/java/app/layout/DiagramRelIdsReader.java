/*
 * Builds a diagram shape from a relIds element. readRelIds checks the current element name, opens
 * a DrawingShape node and gives it a LayoutShape container, then walks the element's entries. Each
 * known entry's id, taken from reader.getPrefix(), is pushed as the current part, parsed by its
 * own reader, popped, and stored on the container. Unknown entries are skipped. The data-model
 * entry may also load a drawing part through loadDrawing, which uses the same DocumentParser held
 * in the context field.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Reads diagram container <code>&lt;dgm:relIds&gt;</code>.
 * 
 */
public final class DiagramRelIdsReader extends BaseEffectReader {
    /**
     * The readRelIds switch runs on the index of a name in this map: "cs" selects case 0, "dm"
     * case 1, "lo" case 2 and "qs" case 3; any other index goes to the default skip.
     */
    public static final StringIndexMap childTags = new StringIndexMap("cs", "dm", "lo",
                                                                      "qs");

    /**
     * Initializes new instance.
     * 
     * @param context
     *            See {@link #context context}.
     */
    public DiagramRelIdsReader(DocumentParser context) {
        this.context = context;
    }

    /**
     * Used only by loadDrawing; readRelIds passes its own parameter here, so both methods share
     * one parser and its stack of pushed parts.
     */
    public DocumentParser context;

    /*
     * Reads diagram container <code>&lt;dgm:relIds&gt;</code>.
     */
    public static DrawingShape readRelIds(DocumentParser context) throws Exception {
        XmlTokenReader reader = context.getNumbering();

        // On any other element, null is returned before a shape is created or a node is switched,
        // so the caller's node state is left as it was.
        if (!"relIds".equals(reader.getText())) {
            return null;
        }

        DiagramRelIdsReader diagramReader = new DiagramRelIdsReader(context);

        DrawingShape diagramShape = new DrawingShape(context.getStyles(), (byte) 0);
        // This opens the node that closeNode(18) closes after the loop, so every child result is
        // attached while this shape is the current node.
        context.switchNode(diagramShape);

        // relationship identifiers
        LayoutShape info = new LayoutShape();
        diagramShape.setContainer(info);

        // Each pass reads one entry; the loop ends when the reader reports no further declared
        // attributes.
        while (reader.hasDeclaredAttributes()) {
            switch (childTags.indexOf(reader.getText())) {
                case 0: {
                    // color scheme definition <cs:colorsDef>
                    String relId = reader.getPrefix();
                    // Each case pushes its part before parsing and pops straight after, so the
                    // parser sees that part's content and the outer context is restored before the
                    // next entry.
                    context.pushPart(relId);

                    ClassInfo colors = ColorsDefReader.readColorsDef(context, context.getBuilderFactory());
                    context.popContext();

                    info.setPresentation(colors);
                    break;
                }

                case 1: {
                    // data model <dgm:dataModel>
                    String relId = reader.getPrefix();
                    context.pushPart(relId);

                    ShapeProperties2 dataModel = DataModelReader.readDataModel(context);
                    context.popContext();

                    // The data model's name is the default drawing id; an extension entry found in
                    // the data model's extensions map replaces it with that entry's label.
                    String shapeId = dataModel.getName();

                    if (dataModel.hasExtensions()) {
                        ObjectState e;
                        e = dataModel.getExtensions().get("http://schemas.microsoft.com/office/drawing/2008/diagram");

                        if (e != null) {
                            shapeId = e.getLabel();
                        }
                    }

                    DrawingElement shape = null;
                    // The drawing is loaded only if the id is non-empty, resolves to a non-empty
                    // name, and is not already an open part; the last check stops a part from
                    // being pushed again while it is open.
                    if (StringUtils.hasText(shapeId) && StringUtils.hasText(diagramReader.context.resolveName(shapeId))
                            && !context.isPartOpen(shapeId)) {
                        shape = diagramReader.loadDrawing(shapeId);
                        if (shape != null) {
                            shape.refreshStateHash();
                        }
                    }

                    // The owner is set even when no drawing was loaded, in which case it is null.
                    dataModel.setOwner(shape);
                    info.setDataModel(dataModel);
                    break;
                }

                case 2: {
                    // layout definition <dgm:layoutDef>
                    String relId = reader.getPrefix();
                    context.pushPart(relId);

                    DocumentPart2 layoutDef = LayoutDefReader.parseLayoutDef(context, relId);
                    context.popContext();
                    info.setLayoutDef(layoutDef);
                    break;
                }

                case 3: {
                    // style definition <dgm:styleDef>
                    String relId = reader.getPrefix();
                    context.pushPart(relId);

                    Formula style = StyleDefinitionParser.parse(context, context.getBuilderFactory());
                    context.popContext();

                    info.setAlgorithm(style);
                    break;
                }

                default:
                    // Skipping the whole unknown element keeps the reader aligned so the next pass
                    // starts on the following entry.
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }

        context.closeNode(18);

        return diagramShape;
    }

    /**
     * An IllegalStateException becomes a logged message and a null result; popContext runs on both
     * paths.
     */
    public final DrawingElement loadDrawing(String link) throws Exception {
        GroupShape imageShape;
        try {
            context.pushPart(link);
            imageShape = DrawingReader.readDrawing(context);
        } catch (IllegalStateException e) {
            // The {0} and {1} placeholders take the label "Detail message" and the exception's own
            // message.
            String message = Text2.format("Can not parse content some of diagram drawing object from specified path. {0}: {1}",
                                                 "Detail message", e.getMessage());
            context.emitMessage(65536, 2, message);
            imageShape = null;
        }

        context.popContext();
        // Null here means the parse failed; readRelIds checks for null before calling
        // refreshStateHash.
        return imageShape;
    }
}
