/*
 * Holds the shared state for importing an OpenDocument text package, plus the attribute and
 * element readers that the importers call while walking its XML. The constructor opens the
 * package, resets the target document and reads any signature part. open() then reads the
 * manifest, decrypts entries when a password is given, and runs the meta, settings, styles and
 * content importers in that order. Every reader works on one cursor, xmlReader, which the caller
 * positions; most take the current attribute or child, return true when they consumed it, and
 * return false so the caller can try another reader. Unsupported input becomes warnings sent to
 * the load options' handler, not exceptions.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ObjectHashMap;
import app.core.IntMap;
import app.core.ReaderSource;
import app.core.ReverseStack;
import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.XmlReader;
import app.core.ZlibUtil;
import app.layout.DoubleRef;
import app.core.IntHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ImportContext implements StreamSource {
    /**
     * One shared lookup table mixes attribute names, element names, transform keywords, anchor
     * values and media types. Every switch in this class matches on the index that indexOf
     * returns. Inserting or reordering a name shifts the indexes and silently changes all of those
     * cases, so new names must be appended at the end.
     */
    public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            /* 0 */ "border", /* 1 */ "border-top", /* 2 */ "border-bottom", /* 3 */ "border-left", /* 4 */ "border-right",
            /* 5 */ "padding", /* 6 */ "padding-top", /* 7 */ "padding-bottom", /* 8 */ "padding-left", /* 9 */ "padding-right",
            /* 10 */ "translate", /* 11 */ "rotate", /* 12 */ "matrix", /* 13 */ "scale", /* 14 */ "skewX", /* 15 */ "skewY",
            /* 16 */ "as-char", /* 17 */ "page", /* 18 */ "z-index", /* 19 */ "transform", /* 20 */ "caption-id",
            /* 21 */ "class-names", /* 22 */ "layer", /* 23 */ "name", /* 24 */ "style-name", /* 25 */ "text-style-name",
            /* 26 */ "height", /* 27 */ "width", /* 28 */ "x", /* 29 */ "y", /* 30 */ "end-cell-address",
            /* 31 */ "end-x", /* 32 */ "end-y", /* 33 */ "table-background", /* 34 */ "anchor-page-number",
            /* 35 */ "id", /* 36 */ "glue-point", /* 37 */ "event-listeners", /* 38 */ "list", /* 39 */ "p",
            /* 40 */ "g", /* 41 */ "a", /* 42 */ "frame", /* 43 */ "control", /* 44 */ "line",
            /* 45 */ "connector", /* 46 */ "rect", /* 47 */ "circle", /* 48 */ "ellipse",
            /* 49 */ "custom-shape", /* 50 */ "polyline", /* 51 */ "polygon", /* 52 */ "path",
            /* 53 */ "caption", /* 54 */ "regular-polygon", /* 55 */ "page-thumbnail", /* 56 */ "measure",
            /* 57 */ "scene", /* 58 */ "href", /* 59 */ "target-frame-name", /* 60 */ "server-map",
            /* 61 */ "title", /* 62 */ "actuate", /* 63 */ "show", /* 64 */ "type", /* 65 */ "application/vnd.oasis.opendocument.text",
            /* 66 */ "application/vnd.oasis.opendocument.text-template");

    /** Delimiters used to split a draw:transform value into its parts. */
    public static char[] SPLIT_CHARS = new char[] { '(', ')', '|' };
    
    /**
     * The package is opened from the constructor's stream. open() reads the manifest from it and
     * puts decrypted streams back into its parts in place.
     */
    public OdfPackage archive;
    public ParseSettings loadOptions;
    public Document2 document;
    public PropertyState styleSet;
    /**
     * Both indexes start at -1 in the constructor and are changed only through their setters.
     */
    public int frameIndex;
    public int tableIndex;
    /** Last width read from a shape's width attribute. */
    public double pageWidth;
    /** Last height read from a shape's height attribute. */
    public double pageHeight;
    /**
     * These hold the decoded href and the target-frame-name of a draw:a element while its children
     * are imported. They are reset to null afterwards, so code run for those children can read
     * them through the getters.
     */
    public String drawName;
    public String drawDescription;
    public boolean inFrame;
    public boolean frameOpen;
    public CheckBoxValues pageLayout;
    public boolean ignoreElements;
    public ArrayList<ManifestEntry> manifestEntries;
    /**
     * Section containers that shapes are appended to, with the newest at the end.
     * importDrawingElement and appendFrame read the top entry and push new ones.
     */
    public ArrayList<DocumentElement> sectionStack;
    public StyleRegistry declarations;
    public TableStyleSet tableStyles;
    public ListRegistry shapeStore;
    public int depth;
    /**
     * The latest style-name read by readStyleNameAttribute, already passed through
     * decodeNameChars. The line import clears it before reading attributes so that an earlier
     * shape's name is not picked up.
     */
    public String currentStyleName;
    public boolean fallbackUsed;
    /**
     * The single cursor shared by every reader here. open() first points it at the manifest, and
     * ManifestEntry.read reads through it.
     */
    public OdfStreamReader xmlReader;
    public boolean hasAnchor;
    public boolean inHeader;
    public boolean inFooter;
    /**
     * Selects which of the two style maps getStyleMap returns.
     */
    public boolean masterStylesMode;
    public boolean columnBreakPending;
    public boolean pageBreakPending;
    public boolean keepWithNext;
    /**
     * Written by applyViewBox. The two flags tell whether the view box was stretched horizontally
     * or vertically. The two ints hold the view box's third and fourth numbers as written, not its
     * computed width and height.
     */
    public boolean widthScaled;
    public boolean heightScaled;
    public int viewBoxWidth;
    public int viewBoxHeight;
    public String currentTitle;
    
    public ReverseStack<DocumentNode> mediaList = new ReverseStack<DocumentNode>();
    public ObjectHashMap<byte[]> binaryObjects = new ObjectHashMap<byte[]>();
    public HashMap<String, String> extraAttributes = new HashMap<String, String>();
    public boolean autoSize = true;
    public HashMap<String, NamedTarget> masterStyleMap = new HashMap<String, NamedTarget>();
    public HashMap<String, NamedTarget> contentStyleMap = new HashMap<String, NamedTarget>();
    public IntMap<NamedTarget> styleList = new IntMap<NamedTarget>();
    /**
     * Both start at 1. applyViewBox resets scaleRatio on every call, but it leaves zoomFactor
     * unchanged when the view box is empty or cannot be parsed; resetZoomFactor sets it back to 1.
     */
    public double zoomFactor = 1;
    public double scaleRatio = 1;
    public IdentitySet<String> tagStack = new IdentitySet<String>();

    public ImportContext(final OutputPosition stream, final ParseSettings loadOptions, final Document2 document) throws Exception {
        this.archive = new OdfPackage(stream);
        this.loadOptions = loadOptions;
        this.document = document;
        this.sectionStack = new ArrayList<DocumentElement>();
        this.declarations = new StyleRegistry();
        this.tableStyles = new TableStyleSet();
        this.shapeStore = new ListRegistry();
        this.depth = 0;
        // Frame and table indexes start at -1 until a caller assigns them.
        this.frameIndex = -1;
        this.tableIndex = -1;
        // These stay NaN until readShapeGeometry reads a width or height. While either is NaN, the
        // page ratio in applyViewBox is NaN, both stretch comparisons are false, and no stretching
        // happens.
        this.pageWidth = Double.NaN;
        this.pageHeight = Double.NaN;

        // Before any part is read, this resets the document's default tab stop, the page settings
        // flag, the pending shape list and one character default, and clears both style
        // registries.
        this.document.getLists().defaultTabStop = 1134;
        this.document.getPageSettings().setFlag(false);
        this.document.getPendingShapes().clear();
        this.document.getStyleAccess().getCharacterDefaults().setLocal(1470, Boolean.FALSE);

        this.declarations.clearAll();
        this.tableStyles.clear();

        // Signatures are imported here in the constructor, before open() runs, into the document's
        // format table. The load options' handler is passed along, so loadOptions must be non-null
        // at this point.
        PackagePart2 part = this.archive.getEntry("/META-INF/documentsignatures.xml");
        if (part != null) {
            DigitalSignatureImporter.importFrom(part.getStream(),
                    new ReferenceResolver(this.archive), this.document.getFormatTable(), loadOptions.getHandlerB());
        }
    }

    /**
     * Walks every remaining attribute of the current element. It raises one warning of type 65536,
     * tagged with saveOption, for each attribute named version or transformation; other attributes
     * are passed over.
     */
    public static void reportVersionTags(final ImportContext importContext, String saveOption) {
        XmlReader reader = importContext.xmlReader;

        while (reader.hasDeclaredAttributes()) {
            if ("version".equals(reader.getText()) || "transformation".equals(reader.getText())) {
                importContext.reportUnsupported(65536, false, saveOption);
            }
        }
    }

    /**
     * Accepts only an element whose local name is image and passes it on under the qualified name
     * namespace:image. Any other name returns false without moving the reader, so the caller can
     * try another handler.
     */
    public static boolean handleImageElement(final ImportContext transientContext, final DrawingShape target) throws Exception {
        XmlReader reader = transientContext.xmlReader;

        String name = reader.getText();
        String namespace = reader.getNamespace();

        if (("image".equals(name))) {
            ChildParser.processElement(transientContext, target, Text2.format("{0}:{1}", namespace, name), true);
            return true;
        }

        return false;
    }

    /**
     * Copies the style's istd into the node's run properties as its justification. A null style
     * leaves the node untouched.
     */
    public static void applyStyle(StructuredNode node, Style2 style) {
        if (style != null) {
            node.getRunProperties().setJustification(style.getIstd());
        }
    }

    /** 
     * Imports a drawing element. Shapes placed directly into a simple node are
     * moved into the current section container first.
     */
    public static boolean importDrawingElement(final ImportContext importContext, final ParentNode parent, final TextProperties2 drawingProps, final Style2 currentStyle, final String outerTag) throws Exception {
        String text = importContext.xmlReader.getText();
        XmlReader reader = importContext.xmlReader;

        // A shape placed directly inside a simple node is redirected into a section container; any
        // other parent receives the element directly.
        ParentNode currentParent = parent;

        if (parent instanceof SimpleNode) {
            boolean flag;
            // Only the shape elements and an a element in the draw namespace trigger the redirect.
            // Frames, controls and an a element in any other namespace stay under the original
            // parent.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {
            case 40: // g
            case 44: // line
            case 45: // connector
            case 46: // rect
            case 47: // circle
            case 48: // ellipse
            case 49: // custom-shape
            case 50: // polyline
            case 51: // polygon
            case 52: // path
            case 53: // caption
            case 54: // regular-polygon
            case 55: // page-thumbnail
            case 56: // measure
            case 57: // scene
                flag = true;
                break;
            case 41:
                flag = "draw".equals(reader.getNamespace());
                break;
            default:
                flag = false;
                break;
            }

            if (flag) {
                ArrayList<DocumentElement> sectionStack = importContext.sectionStack;
                // With no open section, the parent's last child becomes the container. A new
                // container is created and pushed onto the stack only when the parent has no
                // children. When the parent already has a last child, that child receives the
                // shape and nothing is pushed.
                if (sectionStack.size() == 0) {
                    SimpleNode shadow = (SimpleNode) parent;

                    if (shadow.getLastChild2() == null) {
                        shadow.appendChild(new DocumentElement(importContext.document));
                        sectionStack.add(shadow.getLastChild2());
                    }

                    currentParent = shadow.getLastChild2();
                } else {
                    // Otherwise the newest section on the stack receives the shape, whatever the
                    // parent was.
                    currentParent = sectionStack.get(sectionStack.size() - 1);
                }
            }
        }

        // Dispatches on the local name captured at entry. Returning false tells the caller this
        // was not a drawing element it handles.
        switch (ATTRIBUTE_NAMES.indexOf(text)) {
        case 40:
            GroupConverter.convert(importContext, currentParent, drawingProps);
            return true;

        case 41: {
            if (!("draw".equals(importContext.xmlReader.getNamespace()))) {
                return false;
            }

            // href is percent-decoded and target-frame-name is kept as written. name, id and the
            // five link attributes fall through to one warning of type 256 each. Any other
            // attribute gets a warning of type 16777216 instead.
            XmlReader attributeReader = importContext.xmlReader;
            String href = "";
            String targetFrame = "";
            while (attributeReader.hasDeclaredAttributes()) {
                int index = ATTRIBUTE_NAMES.indexOf(attributeReader.getText());
                // name and id are reported as data loss
                if (index != 23 && index != 35) {
                    switch (index) {
                    case 58: // href
                        href = app.core.PathUtils.decodePercent(attributeReader.getPrefix());
                        continue;
                    case 59: // target-frame-name
                        targetFrame = attributeReader.getPrefix();
                        continue;
                    case 60: // server-map
                    case 61: // title
                    case 62: // actuate
                    case 63: // show
                    case 64: // type
                        break;
                    default:
                        importContext.reportUnsupported(16777216, false, "draw:a");
                        continue;
                    }
                }

                importContext.reportUnsupported(256, false, "draw:a");
            }

            // The link is exposed only while the children below are parsed; both fields are
            // cleared once the loop ends.
            importContext.drawName = href;
            importContext.drawDescription = targetFrame;

            XmlReader childReader = importContext.xmlReader;
            // Inside a link, frames are imported without the outer drawingProps. Shapes and
            // controls are reported as unsupported elements, and anything else is skipped.
            while (childReader.containsChild("a")) {
                switch (ATTRIBUTE_NAMES.indexOf(childReader.getText())) {
                case 40: // g
                case 43: // control
                case 44: // line
                case 45: // connector
                case 46: // rect
                case 47: // circle
                case 48: // ellipse
                case 49: // custom-shape
                case 50: // polyline
                case 51: // polygon
                case 52: // path
                case 53: // caption
                case 54: // regular-polygon
                case 55: // page-thumbnail
                case 56: // measure
                case 57: // scene
                    importContext.reportUnsupported(1, true, "draw:a");
                    break;

                case 42: // frame
                    FrameElementParser.parseFrameElement(importContext, currentParent, null);
                    break;

                default:
                    childReader.skipElement();
                    break;
                }
            }

            importContext.drawName = null;
            importContext.drawDescription = null;
            return true;
        }

        case 42: // frame
            FrameElementParser.parseFrameElement(importContext, currentParent, drawingProps);
            return true;

        case 43: // control
            ControlImporter.importControl(importContext, currentParent, drawingProps, currentStyle);
            return true;

        case 44: { // line
            String localName = importContext.xmlReader.getText();

            DrawingElement drawingElement = new DrawingShape(importContext.document);
            if (drawingProps != null) {
                drawingProps.copyAttributesTo(drawingElement.getContentHolder());
            }

            // drawingObjectAttributes receives only the graphic options. lineShapeAttributes
            // collects geometry, coordinates, title and description, and starts with key 4155 set
            // to 20.
            StyleDefaults drawingObjectAttributes = new StyleDefaults();
            StyleDefaults lineShapeAttributes = new StyleDefaults();
            lineShapeAttributes.setLocal(4155, 20);
            // Cleared so that a style-name read below belongs to this line and not to an earlier
            // shape.
            importContext.currentStyleName = null;

            OdfStreamReader lineReader = importContext.xmlReader;
            double[] coordinates = new double[4];

            // Each attribute is offered to readShapeGeometry first. Only the attributes it
            // declines go to readCoordinate, which fills the four-slot coordinate array.
            while (lineReader.hasDeclaredAttributes()) {
                if (!importContext.readShapeGeometry(importContext, lineShapeAttributes, text)) {
                    ConnectorBounds.readCoordinate(lineReader, coordinates);
                }
            }

            // Bounds are written once, after all attributes are read. Coordinates that never
            // appeared stay at 0.
            ConnectorBounds.writeBoundsAttributes(lineShapeAttributes, coordinates);
            FrameElementParser.applyGraphicOptions(importContext, drawingObjectAttributes);
            drawingElement.setAttributes(drawingObjectAttributes);
            XmlReader childReader = importContext.xmlReader;

            // desc and title children are stored on lineShapeAttributes. Glue points, event
            // listeners, lists and paragraphs are reported as unsupported elements, and any other
            // child is skipped.
            while (childReader.containsChild(localName)) {
                if (!importContext.readDrawingMetadata(lineShapeAttributes)) {
                    switch (ATTRIBUTE_NAMES.indexOf(childReader.getText())) {
                    case 36: // glue-point
                    case 37: // event-listeners
                    case 38: // list
                    case 39: // p
                        importContext.reportUnsupported(1, true, localName);
                        break;
                    default:
                        importContext.xmlReader.skipElement();
                        break;
                    }
                }
            }

            // This copies the line set, including title and description, into the element's
            // attributes, after the graphic options have been applied to them.
            lineShapeAttributes.copyAttributesTo(drawingElement.getAttributes());
            currentParent.appendChild(drawingElement);
            return true;
        }

        case 45: // connector
            ConnectorWriter.convert(importContext, currentParent, drawingProps);
            return true;

        case 46: // rect
            RectLayout.layoutRect(importContext, currentParent, drawingProps);
            return true;

        case 47: // circle
        case 48: // ellipse
            ShapeImporter.importShapeElement(importContext, currentParent, drawingProps, text);
            return true;

        case 49: // custom-shape
        case 50: // polyline
        case 51: // polygon
            // With ignoreElements set, custom shapes, polylines and polygons return false instead
            // of being imported, which leaves them to the caller.
            if (importContext.ignoreElements) {
                return false;
            }

            new EnhancedGeometryParser(importContext).parseCustomShape(currentParent, drawingProps, text);
            return true;

        case 52: // path
            new PathConverter(importContext).convertPath(currentParent, drawingProps);
            return true;

        case 53: // caption
            ShapeWriter.writeShape(importContext, currentParent, drawingProps);
            return true;

        case 54: // regular-polygon
        case 55: // page-thumbnail
        case 56: // measure
        case 57: // scene
            // These four shape kinds are reported under the outer tag rather than their own, and
            // count as handled.
            importContext.reportUnsupported(1, true, outerTag);
            return true;

        default:
            return false;
        }
    }

    /**
     * Routes p to the paragraph converter and list to the list converter with no list style. Any
     * other name returns false.
     */
    public static boolean importTextElement(final ImportContext importContext, final DrawingShape target) throws Exception {
        String name = importContext.xmlReader.getText();
        if ("p".equals(name)) {
            OdfTextConverter.processParagraph(importContext, name, target);
            return true;
        } else if ("list".equals(name)) {
            ListConverter.processList(importContext, target, null);
            return true;
        }

        return false;
    }

    /**
     * name is run through decodeNameChars before being stored as the first value; display-name is
     * stored raw as the second. Each call handles a single attribute, so the caller loops over all
     * of them.
     */
    public static boolean readStyleName(OdfStreamReader reader, ValuePair names) {
        if ("name".equals(reader.getText())) {
            names.setFirstValue(BorderMerger.decodeNameChars(reader.getPrefix()));
            return true;
        }

        if ("display-name".equals(reader.getText())) {
            names.setSecondValue(reader.getPrefix());
            return true;
        }

        return false;
    }

    /**
     * For break-before, page sets property 1060 and the rotated flag to true, auto sets both to
     * false, and any other value leaves both unchanged. clipped is true only for column, so page
     * clears it. break-after sets shaded only for page and wrapped only for column, so any other
     * value clears both.
     */
    public static boolean readBreakProperties(OdfStreamReader reader, ListStyleProperties styleIndent, StyleProperties2 styleProps) {
        String name = reader.getText();
        String value = reader.getPrefix();

        if ("break-before".equals(name)) {
            if (("page".equals(value))) {
                styleProps.setProperty(1060, Boolean.TRUE);
                styleIndent.setRotated(true);
            }

            if (("auto".equals(value))) {
                styleProps.setProperty(1060, Boolean.FALSE);
                styleIndent.setRotated(false);
            }

            styleIndent.setClipped(("column".equals(value)));
            return true;
        } else if ("break-after".equals(name)) {
            styleIndent.setShaded(("page".equals(value)));
            styleIndent.setWrapped(("column".equals(value)));
            return true;
        }

        return false;
    }

    /**
     * Lengths go through toCentimeters. The padding shorthand writes the same converted value to
     * all four sides, and a later side-specific attribute overwrites one side, so attribute order
     * decides the result.
     */
    public static boolean readPaddingProperties(OdfStreamReader reader, Bounds4 paddings) {
        String value = reader.getPrefix();

        switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {
        case 5: // "padding"
            paddings.setTop(LengthUnits.toCentimeters(value));
            paddings.setBottom(LengthUnits.toCentimeters(value));
            paddings.setLeft(LengthUnits.toCentimeters(value));
            paddings.setRight(LengthUnits.toCentimeters(value));
            break;
        case 6: // "padding-top"
            paddings.setTop(LengthUnits.toCentimeters(value));
            break;
        case 7: // "padding-bottom"
            paddings.setBottom(LengthUnits.toCentimeters(value));
            break;
        case 8: // "padding-left"
            paddings.setLeft(LengthUnits.toCentimeters(value));
            break;
        case 9: // "padding-right"
            paddings.setRight(LengthUnits.toCentimeters(value));
            break;
        default:
            return false;
        }

        return true;
    }

    /**
     * Top and bottom go to the layout pair as value and alt value. Left and right go to the
     * settings box as secondary and primary. margin writes all four. Any other attribute returns
     * false and touches neither object.
     */
    public static boolean readMarginProperties(OdfStreamReader reader, RenderContext2 page) {
        NumericPair margins = page.getLayout();
        DoubleBox padding = page.getSettings();

        boolean flag;
        if ("margin-top".equals(reader.getText())) {
            margins.setValue(LengthUnits.toCentimeters(reader.getPrefix()));
            flag = true;
        } else {
            flag = "margin-bottom".equals(reader.getText());
            if (flag) {
                margins.setAltValue(LengthUnits.toCentimeters(reader.getPrefix()));
            }
        }

        if (!flag) {
            if ("margin-left".equals(reader.getText())) {
                padding.setSecondary(LengthUnits.toCentimeters(reader.getPrefix()));
                flag = true;
            } else {
                flag = "margin-right".equals(reader.getText());
                if (flag) {
                    padding.setPrimary(LengthUnits.toCentimeters(reader.getPrefix()));
                }
            }

            if (!flag) {
                if ("margin".equals(reader.getText())) {
                    double margin = LengthUnits.toCentimeters(reader.getPrefix());

                    margins.setValue(margin);
                    margins.setAltValue(margin);
                    padding.setSecondary(margin);
                    padding.setPrimary(margin);

                    return true;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * border updates all four slots. border-top goes to the first slot, border-bottom to the
     * second, border-left to the third and border-right to the fourth. Each parse is given the
     * slot's current value together with the new text.
     */
    public static boolean readBorderProperties(OdfStreamReader reader, LinkSlots slots) {
        String text1 = reader.getPrefix();
        switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {
        case 0:
            slots.setFirst(BorderSpec4.parseBorder(slots.getFirst(), text1));
            slots.setSecond(BorderSpec4.parseBorder(slots.getSecond(), text1));
            slots.setThird(BorderSpec4.parseBorder(slots.getThird(), text1));
            slots.setFourth(BorderSpec4.parseBorder(slots.getFourth(), text1));
            return true;
        case 1:
            slots.setFirst(BorderSpec4.parseBorder(slots.getFirst(), text1));
            return true;
        case 2:
            slots.setSecond(BorderSpec4.parseBorder(slots.getSecond(), text1));
            return true;
        case 3:
            slots.setThird(BorderSpec4.parseBorder(slots.getThird(), text1));
            return true;
        case 4:
            slots.setFourth(BorderSpec4.parseBorder(slots.getFourth(), text1));
            return true;
        default:
            return false;
        }
    }

    /** 
     * Detects the format from the media type of the manifest's root entry.
     */
    public static int detectFormat(final OutputPosition sourceStream) throws Exception {
        // Reads the manifest's file-entry elements with a fresh reader and skips other children.
        // It returns the mapping for the first entry whose full-path is exactly "/"; for example,
        // a text-template media type there gives 61. With no such entry it returns 255, the same
        // result mapMimeType gives for an unknown type.
        XmlReader xmlReader = new OdfStreamReader(sourceStream);

        while (xmlReader.containsChild("manifest")) {
            if (!("file-entry".equals(xmlReader.getText()))) {
                xmlReader.skipElement();
                continue;
            }

            String fullPath = "";
            String mediaType = "";

            while (xmlReader.hasDeclaredAttributes()) {
                if ("full-path".equals(xmlReader.getText())) {
                    fullPath = xmlReader.getPrefix();
                }

                if ("media-type".equals(xmlReader.getText())) {
                    mediaType = xmlReader.getPrefix();
                }
            }

            if ("/".equals(fullPath)) {
                return mapMimeType(mediaType);
            }
        }

        return 255;
    }

    /**
     * Uses its own reader and returns true as soon as any file-entry has an encryption-data child.
     * Every other child of a file entry is skipped one at a time.
     */
    public static boolean isEncrypted(OutputPosition sourceStream) throws Exception {
        XmlReader xmlReader = new OdfStreamReader(sourceStream);
        while (xmlReader.containsChild("manifest")) {
            if ("file-entry".equals(xmlReader.getText())) {
                while (xmlReader.containsChild("file-entry")) {
                    if ("encryption-data".equals(xmlReader.getText())) {
                        return true;
                    }

                    xmlReader.skipElement();
                }
            } else {
                xmlReader.skipElement();
            }
        }

        return false;
    }

    /**
     * Returns true at the first Signature child of the document-signatures root. Other children
     * are skipped in order.
     */
    public static boolean hasSignatures(OutputPosition sourceStream) throws Exception {
        XmlReader zipIn = new OdfStreamReader(sourceStream);

        while (zipIn.containsChild("document-signatures")) {
            if ("Signature".equals(zipIn.getText())) {
                return true;
            }
            zipIn.skipElement();
        }

        return false;
    }

    /** 
     * Detects the format from the media type stored in the package.
     */
    public static int detectMimeFormat(OutputPosition sourceStream) throws Exception {
        // The whole stream is read as a single string and mapped as is.
        return mapMimeType(new ReaderSource(sourceStream).readToEnd());
    }

    public static String getUnsupportedImportMessage(String operation) {
        // Only builds the message text; nothing is reported here.
        return Text2.format("Import of {0} is not supported for this format by Papyrix", operation);
    }

    public static boolean isIgnoredAttribute(final String localName) {
        return ("glue-point".equals(localName) || "event-listeners".equals(localName));
    }

    public static int mapMimeType(final String mimeType) {
        // Only table entries 65 and 66 map to a code. Any other string returns 255, including
        // shape or attribute names that the same table does contain.
        switch (ATTRIBUTE_NAMES.indexOf(mimeType)) {
        case 65: // application/vnd.oasis.opendocument.text
            return 60;
        case 66: // application/vnd.oasis.opendocument.text-template
            return 61;
        default:
            return 255;
        }
    }

    public final void setAutoSize(boolean value) {
        this.autoSize = value;
    }

    public final boolean hasAnchor() {
        return this.hasAnchor;
    }

    public final void setIgnoreElements(boolean value) {
        this.ignoreElements = value;
    }

    public final PropertyState getStyleSet() {
        return this.styleSet;
    }

    public final void setInFrame(boolean value) {
        this.inFrame = value;
    }

    public final ArrayList<DocumentElement> getSectionStack() {
        return this.sectionStack;
    }

    public final void setHasAnchor(boolean value) {
        this.hasAnchor = value;
    }

    public final boolean isKeepWithNext() {
        return this.keepWithNext;
    }

    public final void setKeepWithNext(boolean value) {
        this.keepWithNext = value;
    }

    public final boolean isPageBreakPending() {
        return this.pageBreakPending;
    }

    public final void setPageBreakPending(boolean value) {
        this.pageBreakPending = value;
    }

    public final boolean isColumnBreakPending() {
        return this.columnBreakPending;
    }

    public final void setColumnBreakPending(boolean value) {
        this.columnBreakPending = value;
    }

    public final ReverseStack<DocumentNode> getMediaList() {
        return this.mediaList;
    }

    public final void setMasterStylesMode(boolean value) {
        this.masterStylesMode = value;
    }

    public final ObjectHashMap<byte[]> getBinaryObjects() {
        return this.binaryObjects;
    }

    public final void setInHeader(boolean value) {
        this.inHeader = value;
    }

    public final String getCurrentTitle() {
        return this.currentTitle;
    }

    public final boolean isMasterStylesMode() {
        return this.masterStylesMode;
    }

    public final boolean readDrawingMetadata(StyleDefaults attrSet) {
        // desc is stored under key 897 and title under key 4157, each with the value returned by
        // getLocalName. Other names return false so the caller can report or skip them.
        XmlReader reader = this.xmlReader;
        if ("desc".equals(reader.getText())) {
            attrSet.setLocal(897, reader.getLocalName());
            return true;
        }

        if ("title".equals(reader.getText())) {
            attrSet.setLocal(4157, reader.getLocalName());
            return true;
        }

        return false;
    }

    public final String getCurrentStyleName() {
        return this.currentStyleName;
    }

    public final void setXmlReader(OdfStreamReader xmlReader) {
        this.xmlReader = xmlReader;
    }

    public final ListRegistry getShapeStore() {
        return this.shapeStore;
    }

    public final TableStyleSet getTableStyles() {
        return this.tableStyles;
    }

    public final boolean readShapeGeometry(ImportContext importContext, StyleDefaults attrSet, String tag) {
        // Handles one attribute of a shape: it returns true when it consumed the attribute and
        // false when the caller should try another reader. Width and height are converted to
        // points and also saved in pageWidth and pageHeight, which applyViewBox later compares
        // with the view box.
        OdfStreamReader reader = importContext.xmlReader;
        if (!(importContext.readStyleNameAttribute(reader))) {
            double value;
            if ("width".equals(reader.getText())) {
                value = LengthUnits.toPoints(reader.getPrefix());
                importContext.pageWidth = value;
                attrSet.setLocal(4131, value);
            } else if ("height".equals(reader.getText())) {
                value = LengthUnits.toPoints(reader.getPrefix());
                importContext.pageHeight = value;
                attrSet.setLocal(4132, value);
            } else if ("x".equals(reader.getText())) {
                value = LengthUnits.toPoints(reader.getPrefix());
                attrSet.setLocal(4129, value);
            } else if ("y".equals(reader.getText())) {
                value = LengthUnits.toPoints(reader.getPrefix());
                attrSet.setLocal(4130, value);
            } else if (!readAnchorType(importContext, attrSet, tag)) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {

                case 18: // "z-index"
                    attrSet.setLocal(4154, reader.readUnsignedValue());
                    break;
                case 19: // "transform"
                    String transform = reader.getPrefix();
                    if (StringUtils.hasText(transform)) {
                        // terminate every length with '|' so the value splits into single tokens
                        transform = transform.replace(" ", "");
                        transform = transform.replace("cm", "cm|");
                        transform = transform.replace("mm", "mm|");
                        transform = transform.replace("in", "in|");
                        transform = transform.replace("pt", "pt|");
                        transform = transform.replace("pc", "pc|");
                        transform = transform.replace("px", "px|");
                        // For example, "rotate (0.5) translate(1cm 2cm)" becomes
                        // rotate(0.5)translate(1cm|2cm|) and splits at parentheses and bars into
                        // rotate, 0.5, translate, 1cm, 2cm and possibly empty strings, which the
                        // loop skips.
                        String[] transformArgs = Text2.splitAll(transform, SPLIT_CHARS);

                        // The transform is applied on top of any x, y and rotation already in the
                        // set. An x or y attribute that comes later overwrites the translated
                        // value. Rotation is kept as an Integer scaled by 65536.
                        Object obj = attrSet.getProperty(4129);
                        double left = obj == null ? 0 : (Double) obj;
                        obj = attrSet.getProperty(4130);
                        double top = obj == null ? 0 : (Double) obj;
                        obj = attrSet.getProperty(4);
                        double rotation = obj == null ? 0 : ((Integer) obj).intValue() / 65536.0;

                        // Each keyword reads the tokens after it as its arguments and moves the
                        // index past them, so an argument is never matched as a keyword.
                        for (IntHolder argCs = new IntHolder(0); argCs.get() < transformArgs.length; argCs.set(argCs.get() + 1)) {
                            final DoubleRef leftRef = new DoubleRef(left);
                            final DoubleRef topRef = new DoubleRef(top);
                            final DoubleRef rotationRef = new DoubleRef(rotation);

                            String argument = transformArgs[argCs.get()];
                            if (StringUtils.hasText(argument)) {
                                switch (ATTRIBUTE_NAMES.indexOf(argument)) {
                                case 10: // "translate"
                                    // For translate(1cm 2cm), left grows by 1cm converted to
                                    // points and top by 2cm converted to points.
                                    leftRef.set(leftRef.get() + LengthUnits.toPoints(transformArgs[argCs.advance(argCs.get() + 1)]));
                                    topRef.set(topRef.get() + LengthUnits.toPoints(transformArgs[argCs.advance(argCs.get() + 1)]));
                                    break;
                                case 11: // "rotate", radians to degrees
                                    // The angle is negated, so rotate(0.5) lowers the rotation by
                                    // 0.5 × 180 / π, about 28.65 degrees.
                                    rotationRef.set(rotationRef.get() + (-(CharUtil.parseNumber(transformArgs[argCs.advance(argCs.get() + 1)]) * 180.0) / Math.PI));
                                    break;

                                case 12: // "matrix"
                                case 13: // "scale"
                                case 14: // "skewX"
                                case 15: // "skewY"
                                    // These parts get the transform-specific warning, but their
                                    // arguments are not read here. The loop visits those arguments
                                    // as ordinary tokens, which fall to the default case.
                                    reportError(256,
                                            Text2.format("Import of '{0}' transformation for '{1}' -> 'draw:transform' attribute is not supported for this format by Papyrix",
                                                    argument, tag));
                                    break;

                                default:
                                    break;
                                }
                            }

                            left = leftRef.get();
                            top = topRef.get();
                            rotation = rotationRef.get();
                        }

                        // The accumulated left, top and rotation are written back once, after all
                        // parts.
                        attrSet.setLocal(4129, left);
                        attrSet.setLocal(4130, top);
                        attrSet.setLocal(4, UnitConverter2.toFixed16(rotation));
                    }
                    // A transform attribute counts as consumed even when its value is empty.
                    return true;

                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    // These recognized but unsupported shape attributes are reported under the
                    // element's tag and marked consumed.
                    importContext.reportUnsupported(256, false, tag);
                    return true;
                default:
                    return false;
                }
            }
        }

        // Reached after a style-name, width, height, x, y or anchor-type attribute was consumed.
        return true;
    }

    public final OdfStreamReader getXmlReader() {
        return this.xmlReader;
    }

    public final boolean readStyleNameAttribute(OdfStreamReader reader) {
        // A style-name in the presentation namespace is declined. readShapeGeometry then matches
        // it as table entry 24 and reports it as unsupported.
        if ("style-name".equals(reader.getText()) && !"presentation".equals(reader.getNamespace())) {
            this.currentStyleName = BorderMerger.decodeNameChars(reader.getPrefix());
            return true;
        }

        return false;
    }

    public final OdfPackage getArchive() {
        return this.archive;
    }

    public final void reportUnsupported(int type, boolean element, String tag) {
        // The detail is the reader's current namespace:name, so this must be called while the
        // reader still sits on the offending attribute or element.
        reportUnsupportedDetail(type, element, tag, Text2.format("{0}:{1}", this.xmlReader.getNamespace(), this.xmlReader.getText()));
    }

    public final boolean isInHeader() {
        return this.inHeader;
    }

    public final void reportUnsupportedDetail(int type, boolean element, String tag, String detail) {
        // The element flag chooses between the words element and attribute in the message.
        reportError(type, Text2.format("Import of '{0}'->'{1}' {2} is not supported for this format by Papyrix", tag, detail, element ? "element" : "attribute"));
    }

    public final StyleRegistry getDeclarations() {
        return this.declarations;
    }

    public final void appendFrame(final ParentNode parent, final DrawingShape shape) {
        // A shape that already has a parent is left where it is, so calling this twice cannot
        // attach it twice.
        if (shape.getParent() != null) {
            return;
        }

        if (this.sectionStack.size() > 0) {
            // When the top section already starts with a shape, a fresh section holding this shape
            // is pushed instead. The fresh section is not attached to any parent here; only the
            // stack holds it.
            if (this.sectionStack.get(this.sectionStack.size() - 1).getFirstChild() instanceof DrawingShape) {
                DocumentElement section = new DocumentElement(this.document);
                section.appendChild(shape);
                ListUtils.addAndGetIndex(this.sectionStack, section);
            } else {
                this.sectionStack.get(this.sectionStack.size() - 1).appendChild(shape);
            }
        } else if (parent == null || (parent instanceof SimpleNode)) {
            // With no sections and a null or simple parent, a new section is started for the
            // shape. It is attached to the parent only when there is one.
            DocumentElement section = new DocumentElement(this.document);
            section.appendChild(shape);
            ListUtils.addAndGetIndex(this.sectionStack, section);
            if (parent != null) {
                parent.appendChild(this.sectionStack.get(this.sectionStack.size() - 1));
            }
        } else {
            parent.appendChild(shape);
        }
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final void setStyleSet(PropertyState value) {
        this.styleSet = value;
    }

    public final void setPageLayout(CheckBoxValues value) {
        this.pageLayout = value;
    }

    public final void applyViewBox(String viewBox, boolean stretchWidth, boolean stretchHeight, StyleDefaults attrSet) {
        // The flags and scaleRatio are reset even when the view box turns out to be empty or
        // invalid.
        this.widthScaled = false;
        this.heightScaled = false;
        this.scaleRatio = 1;
        if (!StringUtils.hasText(viewBox)) {
            return;
        }

        viewBox = Text2.stripWhitespace(viewBox);
        String[] parts = Text2.splitOnChar(viewBox, ' ');

        int[] values = new int[4];
        // At most four numbers are read, and missing ones stay 0. One unparsable part, which
        // parseIntSafe signals with Integer.MIN_VALUE, aborts the call without writing anything to
        // attrSet.
        for (int i = 0; i < parts.length; i++) {
            if (i >= 4) {
                break;
            }

            int value = CharUtil.parseIntSafe(parts[i]);
            if (value == Integer.MIN_VALUE) {
                values = null;
                break;
            }

            values[i] = value;
        }

        if (values == null) {
            return;
        }

        // Width and height are the differences between the third and first numbers and between the
        // fourth and second, while the stored view box size keeps the raw third and fourth
        // numbers.
        int width = values[2] - values[0];
        int height = values[3] - values[1];
        this.viewBoxWidth = values[2];
        this.viewBoxHeight = values[3];
        double ratio;
        // A height of zero or less skips both stretch cases.
        if (height > 0) {
            ratio = (double) width / height;
            double pageRatio = this.pageWidth / this.pageHeight;

            if (stretchWidth && ratio < pageRatio) {
                this.scaleRatio = pageRatio / ratio;
                this.widthScaled = true;
                // For example, "0 0 1000 500" on a 300 by 100 pt shape gives a ratio of 2 against
                // a page ratio of 3. With stretchWidth set, the width becomes 1500.
                width = (int) ((double) width * this.scaleRatio);
            }

            // For example, "0 0 1000 250" on a 300 by 100 pt shape gives a ratio of 4 against a
            // page ratio of 3. With stretchHeight set, scaleRatio becomes 0.75 and the height
            // becomes 250 / 0.75, truncated to 333.
            if (stretchHeight && ratio > pageRatio) {
                this.scaleRatio = pageRatio / ratio;
                this.heightScaled = true;
                height = (int) ((double) height / this.scaleRatio);
            }
        }

        // A zoom factor is derived from the final width and height and applied to both. Origin and
        // scaled size are stored under keys 4125 to 4128.
        this.zoomFactor = BorderMerger.computeScaleFactor(width, height);
        ratio = this.zoomFactor;
        width = BorderMerger.scaleInt(width, ratio);
        height = BorderMerger.scaleInt(height, ratio);

        attrSet.setLocal(4125, values[0]);
        attrSet.setLocal(4126, values[1]);
        attrSet.setLocal(4127, width);
        attrSet.setLocal(4128, height);
    }

    public final boolean readAnchorType(final ImportContext importContext, final StyleDefaults attrs, final String tag) {
        XmlReader reader = importContext.xmlReader;

        // Only anchor-type is handled; as-char sets key 4097 to 0, and page sets keys 912 and 914
        // to 1. Any other value is reported as unsupported but still counts as consumed.
        if (!"anchor-page-number".equals(reader.getText()) && "anchor-type".equals(reader.getText())) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getPrefix())) {
            case 16: // "as-char"
                attrs.setLocal(4097, 0);
                break;
            case 17: // "page"
                attrs.setLocal(912, 1);
                attrs.setLocal(914, 1);
                break;
            default:
                reportUnsupportedValue(tag, "text:anchor-type", reader.getPrefix());
                break;
            }

            return true;
        }

        return false;
    }

    public final Document2 getDocument() {
        return this.document;
    }

    public final String getDrawName() {
        return this.drawName;
    }

    public final int getTableIndex() {
        return this.tableIndex;
    }

    public final String getDrawDescription() {
        return this.drawDescription;
    }

    public final ItemVisitor getDocumentSettings() {
        // Null when there are no load options; reportError relies on this to drop warnings.
        ParseSettings loadOptions = this.loadOptions;
        if (loadOptions != null) {
            return loadOptions.getHandlerB();
        }
        return null;
    }

    @Override
    public final void open() throws Exception {
        // A package without a manifest gets an empty entry list, so nothing is decrypted.
        PackagePart2 manifest = this.archive.getEntry("/META-INF/manifest.xml");

        this.manifestEntries = new ArrayList<ManifestEntry>();
        if (manifest != null) {
            OdfStreamReader zipIn = new OdfStreamReader(manifest.getStream());

            this.xmlReader = zipIn;

            while (zipIn.containsChild("manifest")) {
                if ("file-entry".equals(zipIn.getText())) {
                    ManifestEntry manifestEntry = new ManifestEntry();
                    manifestEntry.read(this);
                    // Entries without a full path are dropped.
                    if (manifestEntry.getFullPath() != null) {
                        this.manifestEntries.add(manifestEntry);
                    }
                } else {
                    zipIn.skipElement();
                }
            }
        }

        boolean isEncrypted = false;
        // Decryption is needed only when some entry returns true for both isDirectory and
        // hasEncryptionData.
        for (ManifestEntry manifestEntry : this.manifestEntries) {
            if (manifestEntry.isDirectory()) {
                if (manifestEntry.hasEncryptionData()) {
                    isEncrypted = true;
                    break;
                }
            }
        }

        if (isEncrypted) {
            // The password comes from the load options' name. Missing text stops the import with
            // an exception before any part is read.
            if (StringUtils.hasText(this.loadOptions.getName())) {
                String cipherKey = this.loadOptions.getName();

                for (ManifestEntry manifestEntry : this.manifestEntries) {
                    if (manifestEntry.isDirectory()) {
                        if (manifestEntry.hasEncryptionData()) {
                            PackagePart2 zipEntry = this.archive.getEntry(manifestEntry.getNormalizedPath());

                            byte[] buffer = zipEntry.getStream().toBytes();
                            ByteBuffer2 decrypted = DocumentCipher.decrypt(buffer, cipherKey, manifestEntry.getEncryptionData());

                            byte[] content;
                            try {
                                // A wrong password shows up as a decompression failure against the
                                // manifest's size, which is reported as an incorrect password. The
                                // decrypted content then replaces the part's stream, so later
                                // readers see plain data.
                                content = ZlibUtil.decompressSafe(decrypted, manifestEntry.getSize(), 0);
                            } catch (Exception e) {
                                throw new ExportException("The document password is incorrect.");
                            }

                            zipEntry.setStream(new ByteBuffer2(content));
                        }
                    }
                }
            } else {
                throw new ExportException("The document password is not set.");
            }
        }

        // Meta, settings, styles and content are read in this fixed order, after decryption, on
        // the state built above.
        MetaParser.readDocumentMeta(this);
        SettingsConfigImporter.importSettings(this);
        StylesImporter.importStyles(this);
        ContentImporter.importDocumentContent(this);
    }

    public final int getDepth() {
        return this.depth;
    }

    public final boolean isFallbackUsed() {
        return this.fallbackUsed;
    }

    public final void reportUnexpectedTag(String tag, String context) {
        // The message names context as the unexpected tag or attribute and tag as the element.
        reportError(16777216,
                Text2.format("Tag or attribute with name '{0}' is unexpected for '{1}' element.", context, tag));
    }

    public final void setDrawName(String value) {
        this.drawName = value;
    }

    public final IdentitySet<String> getTagStack() {
        return this.tagStack;
    }

    public final void setTableIndex(int value) {
        this.tableIndex = value;
    }

    public final double getScaleRatio() {
        return this.scaleRatio;
    }

    public final void setDrawDescription(String value) {
        this.drawDescription = value;
    }

    public final int getViewBoxHeight() {
        return this.viewBoxHeight;
    }

    public final int getViewBoxWidth() {
        return this.viewBoxWidth;
    }

    public final boolean isHeightScaled() {
        return this.heightScaled;
    }

    public final void setFrameIndex(int value) {
        this.frameIndex = value;
    }

    public final boolean isWidthScaled() {
        return this.widthScaled;
    }

    public final void reportUnsupportedValue(String context, String attributeName, String attributeValue) {
        // Reported with warning type 256; the message names the value, the element context and the
        // attribute.
        reportError(256,
                Text2.format("Import of '{0}' value for '{1}' -> '{2}' attribute is not supported for this format by Papyrix",
                        attributeValue, context, attributeName));
    }

    public final void resetZoomFactor() {
        this.zoomFactor = 1;
    }

    public final double getZoomFactor() {
        return this.zoomFactor;
    }

    public final void resolveFontSizes(boolean named, boolean autoOnly) {
        int limit = 0;
        // The flags choose the style list to walk: named with autoOnly uses the common styles,
        // named without it uses the default styles, and not named uses the automatic styles.
        for (int i = 0; i < (named ? (autoOnly ? this.declarations.countCommonStyles() : this.declarations.countDefaultStyles()) : this.declarations.countAutoStyles()); i++) {
            ValuePair obj = named ? (autoOnly ? this.declarations.getCommonStyle(i) : this.declarations.getDefaultStyle(i)) : this.declarations.getAutoStyle(i);
            if (obj instanceof ShapeNode4) {
                ShapeNode4 entry = ComponentLocator.locate(obj, ShapeNode4.class);
                LayeredAttributes attributeValue = entry.getGeometry();
                // Styles with no positive opacity, no geometry, or geometry that already holds key
                // 190 are left alone.
                if (entry.getOpacity() <= 0 || attributeValue == null || attributeValue.hasKey(190)) {
                    continue;
                }

                // walk up the parent styles until one defines the value
                String baseStyleName = entry.getLabel();
                // limit is reset to -1 for each style, which marks "no base value found yet".
                limit = -1;
                while (true) {
                    ShapeNode4 baseStyle = (ShapeNode4) this.declarations.findStyleByName(baseStyleName, entry.getName());
                    // The walk ends when a base style is missing, a value has been found, the
                    // chain reaches Standard, or a base's second value is empty.
                    if (baseStyle == null || limit != -1) {
                        break;
                    }

                    TextProperties2 baseStyleAttr = baseStyle.getGeometry();
                    if (baseStyleAttr != null && baseStyleAttr.hasKey(190)) {
                        limit = baseStyleAttr.getFirstLineIndent();
                        baseStyleName = null;
                    } else if (!"Standard".equals(baseStyleName)) {
                        baseStyleName = baseStyle.getLabel();
                    } else {
                        baseStyleName = null;
                    }

                    if (!StringUtils.hasText(baseStyle.getSecondValue()) || limit != -1) {
                        break;
                    }
                }

                // Without any base value, 20 is used. For example, a base value of 24 with an
                // opacity of 50 stores 12, and the default with an opacity of 150 stores 30.
                if (limit == -1) {
                    limit = 20;
                }

                limit = MathUtil.roundValue((limit * entry.getOpacity()) / 100);
                attributeValue.setLocal(190, limit);
            }
        }
    }

    public final IntMap<NamedTarget> getStyleList() {
        return this.styleList;
    }

    public final void setCurrentTitle(String value) {
        this.currentTitle = value;
    }

    public final Map<String, NamedTarget> getStyleMap() {
        // Master styles and content styles are kept in separate maps, chosen by masterStylesMode.
        return this.masterStylesMode ? this.masterStyleMap : this.contentStyleMap;
    }

    public final void setCurrentStyleName(String value) {
        this.currentStyleName = value;
    }

    public final ArrayList<ManifestEntry> getManifestEntries() {
        return this.manifestEntries;
    }

    public final boolean isAutoSize() {
        return this.autoSize;
    }

    public final boolean isIgnoreElements() {
        return this.ignoreElements;
    }

    public final Map<String, String> getExtraAttributes() {
        return this.extraAttributes;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final CheckBoxValues getPageLayout() {
        return this.pageLayout;
    }

    public final void reportError(int type, String message) {
        // Warnings are dropped when there are no load options or the options have no handler. Each
        // warning carries the given type and a fixed 15.
        if (getDocumentSettings() != null) {
            getDocumentSettings().visitItem(new WarningInfo(type, 15, message));
        }
    }

    public final void markFrameOpen() {
        this.frameOpen = true;
    }

    public final void setInFooter(boolean value) {
        this.inFooter = value;
    }

    public final boolean isInFooter() {
        return this.inFooter;
    }

    public final boolean isFrameOpen() {
        return this.frameOpen;
    }

    public final void setFrameOpen(boolean value) {
        this.frameOpen = value;
    }

    public final void setFallbackUsed(boolean value) {
        this.fallbackUsed = value;
    }

    public final boolean isInFrame() {
        return this.inFrame;
    }

    /**
     * isOpen returns false in every case.
     */
    @Override
    public final boolean isOpen() {
        return false;
    }

    /**
     * No page stream is offered; callers always receive null.
     */
    @Override
    public final OutputPosition readPage() {
        return null;
    }
}
