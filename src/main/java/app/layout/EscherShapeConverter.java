/*
 * Converts drawing shapes to and from OfficeArt record trees. Reading parses records into a list,
 * resolves the picture records after the first container against the drawing manager, and hands
 * that container to convertSp, which applies its child records through applyProperties. Writing
 * assembles containers with buildShape or convertChild, whose property tables textBuilder fills,
 * and writeShape serializes them followed by the lookup entries gathered during the build. Both
 * directions share one ConversionContext2, whose reporter map carries outline values keyed by
 * shape id from buildShape to convertSp.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ObjectIntMap;
import app.core.Text2;

public final class EscherShapeConverter {
    public static boolean debug;
    /**
     * Context shared with textBuilder and pictureReader; it supplies the document context, the
     * reporter map and warning logging.
     */
    public ConversionContext2 anchor;
    public ShapePropertyWriter textBuilder;

    /**
     * Returns null for a zero length, an empty record list, a first record that is not a type
     * 61444 container, or a child record instance above 202; the last case also reports a category
     * 10 warning through the callback. Only record 0 becomes the shape, and later records are
     * scanned only for pictures.
     */
    public static DrawingShape readShape(EscherDrawingManager mgr, BinaryReader reader, int length, ItemVisitor callback) throws Exception {
        if (length == 0)
            return null;

        reader.getStream().getPosition();
        RecordList dll = new RecordList();
        dll.readRecords(reader, length, callback);
        if (debug) {
            Text2.format(
                "\nRead inline Escher, length:{0}", length);

            for (Object record : dll) {
            }
            reader.getStream().getPosition();
        }
        if (dll.getCount() == 0 || dll.getRecord(0).getHeader().getType() != 61444)
            return null;

        OfficeArtContainer ct = (OfficeArtContainer) dll.getRecord(0);
        if (ct.getChildRecord().getHeader().getInstance() > 202) {
            Warnings.reportCategory(callback, 10, "Shape is ignored due to: {0}",
                    "unsupported shape type.");
            return null;
        }

        FontLookup lookup = new RecordList2();
        for (int i = 1; i < dll.getCount(); i++) {
            if (dll.getRecord(i) != null && dll.getRecord(i).getHeader().getType() == 61447) {
                OfficeArtBlipRecord blip = (OfficeArtBlipRecord) dll.getRecord(i);
                if (blip != null) {
                    // A picture record without attached data takes it from the record right after
                    // it, but only when that record is a ValueRecord.
                    if (blip.getBlip() == null && i + 1 < dll.getCount() &&
                    dll.getRecord(i + 1) instanceof ValueRecord)
                        blip.setBlip((ValueRecord) dll.getRecord(i + 1));
                    // Records with data are matched by primary key through the manager: an
                    // existing entry replaces this record, otherwise this one is registered for
                    // later shapes. A record still without data is used as is and never
                    // registered.
                    OfficeArtBlipRecord d = blip.getBlip() == null ? blip : mgr.getShapeEntry(blip.getBlip().getPrimary());
                    if (d != null) {
                        blip = d;
                    } else {
                        mgr.registerShape(blip);
                    }
                    lookup.indexOfFont(blip);
                }
            }
        }

        ConversionContext2 cx = new ConversionContext2(mgr.getContext(), lookup, null, callback);
        DrawingShape drawing = (new EscherShapeConverter(cx)).convertSp(ct);
        drawing.setLayoutKind(0);
        return drawing;
    }

    /**
     * Blank elements get a fixed minimal container: a hollow shape record with index 75, one value
     * in each of the two property tables, and a reset record. Other elements are built in mode 3,
     * then written with their lookup entries.
     */
    public static void writeShape(DrawingElement element, BinaryWriter writer) throws Exception {
        element.isKindZero();
        if (element.isBlank()) {
            OfficeArtContainer root = new OfficeArtContainer();

            ShapeRecord spRecord = new ShapeRecord();
            spRecord.setShapeId(element.getIndentValue());
            spRecord.setRecordIndex(75);
            spRecord.setHollow(true);
            spRecord.lock();
            root.getChildren().addRecord(spRecord);

            DrawingHandler ws = new DrawingHandler(false);
            ws.getBuffer().addIntProperty(127, 20971840);
            root.getChildren().addRecord(ws);

            DrawingHandler ws0 = new DrawingHandler(true);
            ws0.getBuffer().addIntProperty(1343, 65537);
            root.getChildren().addRecord(ws0);

            ResetRecord cu = new ResetRecord();
            cu.reset();
            root.getChildren().addRecord(cu);

            root.writeRecord(writer);
            return;
        }
        RecordList2 lookup = new RecordList2();
        ConversionContext2 ctx = new ConversionContext2(element.getDocument(), lookup, null, new ObjectIntMap(), null);
        OfficeArtRecord art = (new EscherShapeConverter(ctx)).buildShape(element, 3);

        // The position is read before the container is written, so writeAll receives the offset
        // where this shape's records begin.
        int pos = (int)writer.getSink().getPosition();
        art.writeRecord(writer);
        lookup.writeAll(writer, pos);
    }

    public EscherShapeConverter(ConversionContext2 cx) {
        this.anchor = cx;
        this.textBuilder = new ShapePropertyWriter(cx);
        this.pictureReader = new ShapePropertyApplier(cx);
    }

    public ShapePropertyApplier pictureReader;

    /**
     * The line argument picks the layout: 0 marks the shape record closed and adds no anchor; 2
     * marks it visible and adds a child anchor from the element's bounds; 3 ends with a reset
     * record and skips the anchor, integer and coded records; any other value adds an empty reset
     * record in place of the anchor. Groups also start with a bounds record and are not flagged
     * hollow.
     */
    public final OfficeArtContainer buildShape(DrawingElement element, int line) throws Exception {
        OfficeArtContainer root = new OfficeArtContainer();
        if (element.isSpecialMinus1()) {
            BoundsRecord clientAnchor = new BoundsRecord();
            clientAnchor.setOrigin(element.getExtentValue());
            clientAnchor.setExtent(element.getPackedExtent());
            root.getChildren().addRecord(clientAnchor);
        }

        ShapeRecord spRecord = new ShapeRecord();
        spRecord.setShapeId(element.getIndentValue());
        // States -1 and -2 are the markers applyProperties derives from the enabled and inverted
        // flags; -1 writes index 0, -2 and 201 write 75, and other states are written unchanged.
        switch (element.getState()) {
        case -1:
            spRecord.setRecordIndex(0); break;
        case -2:
         case 201: spRecord.setRecordIndex(75); break;
        default:
            spRecord.setRecordIndex(element.getState());
        }  spRecord.setEnabled(element.isSpecialMinus1());
        spRecord.setClosed((line == 0));
        spRecord.setVisible((line == 2));
        spRecord.setLocked(element.isNotType3());
        spRecord.setInverted((element.isSpecial() && !element.isKindZero()));
        spRecord.setHollow(!element.isSpecialMinus1());
        spRecord.lock();
        spRecord.setFlipType(element.getCharCount());
        root.getChildren().addRecord(spRecord);

        DrawingHandler props = new DrawingHandler(false);
        DrawingHandler fop = new DrawingHandler(true);
        // A table stays out of the container when textBuilder puts no entries into it.
        this.textBuilder.writeShapeProperties(element, props.getBuffer(), fop.getBuffer(), spRecord.isClosed());
        if (props.getBuffer().count() > 0)
            root.getChildren().addRecord(props);
        if (fop.getBuffer().count() > 0) {
            root.getChildren().addRecord(fop);
        }
        if (line == 3) {
            ResetRecord cu = new ResetRecord();
            cu.reset();
            root.getChildren().addRecord(cu);
        } else {
            if (!spRecord.isClosed()) {
                if (spRecord.isVisible()) {
                    ChildAnchorRecord da = new ChildAnchorRecord();
                    ShapeBounds bounds = ShapeBounds.fromShape(element);
                    da.setLeft((int)bounds.left);
                    da.setTop((int)bounds.top);
                    da.setWidthDelta((int)bounds.width);
                    da.setHeightDelta((int)bounds.height);
                    root.getChildren().addRecord(da);
                } else {
                    ResetRecord cu = new ResetRecord();
                    root.getChildren().addRecord(cu);
                }
            }

            IntegerRecord bu = new IntegerRecord();
            bu.reset();
            root.getChildren().addRecord(bu);

            if (element.getBorderStyle() != 0) {
                CodedRecord au = new CodedRecord();
                au.setCode(element.getBorderStyle());
                root.getChildren().addRecord(au);
            }
        }

        // Attribute 4156 is not written as a record; it is kept in the reporter map under the
        // shape id so convertSp can restore it on the element with that id.
        Bounds6 outline = (Bounds6)element.getAttributes().getRaw(4156);

        if (outline != null) {
            this.anchor.reporter.put(element.getIndentValue(), outline);
        }
        return root;
    }

    /**
     * A group becomes a container holding its own shape container followed by each child converted
     * recursively; the caller's mode applies only to the top shape, while nested children use mode
     * 2 and so get child anchors.
     */
    public final ContainerRecord convertChild(DrawingElement element, int mode) throws Exception {
        if (element.isSpecialMinus1()) {
            GroupShape group = (GroupShape)element;
            ContentRoot root = new ContentRoot();
            OfficeArtContainer shape = buildShape(group, mode);
            root.getChildren().addRecord(shape);
            for (Node5 node = group.getFirstChild(); node != null; node = node.getNextSiblingNode()) {
                ContainerRecord art = convertChild((DrawingElement)node, 2);
                root.getChildren().addRecord(art);
            }
            return root;
        }

        return buildShape(element, mode);
    }

    /**
     * Reverses convertChild: in a 61443 container the first child carries the group's own
     * properties and each further child is converted recursively as a shape or group; other record
     * types throw.
     */
    public final DrawingElement convertGroup(OfficeArtRecord art) throws Exception {
        switch (art.getHeader().getType()) {
        case 61443:
            ContentRoot root = (ContentRoot)art;
            GroupShape group = new GroupShape(this.anchor.context);
            applyProperties((OfficeArtContainer)root.getChild(0), group);
            for (int i = 1; i < root.getChildCount(); ++i)
                group.addChildLast(convertGroup(root.getChild(i)));
            return group;
        case 61444:
            return convertSp((OfficeArtContainer)art);
        }
        throw new IllegalStateException("Unknown escher record type in a group container.");
    }

    public final DrawingShape convertSp(OfficeArtContainer art) throws Exception {
        DrawingShape drawing = new DrawingShape(this.anchor.context);
        applyProperties(art, drawing);
        // The shape id is read from attribute 4124 after properties are applied; with a reporter
        // map present, an outline stored under that id comes back as attribute 4156.
        int spid = ((Integer)drawing.getAttributes().getRaw(4124)).intValue();
        boolean v2 = (this.anchor.reporter != null);
        if (v2) {
            Bounds6 outline = this.anchor.reporter.get(spid);
            if (outline != null)
                drawing.getAttributes().setLocal(4156, outline);
        }
        return drawing;
    }

    /**
     * Records apply in container order, except that the child anchor is held back and applied
     * after the loop, so its bounds come after every property table; with several anchors the last
     * wins. Null children are logged and skipped, and unknown types are ignored.
     */
    public final void applyProperties(OfficeArtContainer container, DrawingElement element) throws Exception {
        ChildAnchorRecord anchor = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            OfficeArtRecord art = container.getChild(i);
            if (art == null) {
                this.anchor.logWarning("Invalid OfficeArt record found, ignored.");
            } else {

                switch (art.getHeader().getType()) {
                case 61450:
                    ShapeRecord spRecord = (ShapeRecord)art;
                    element.setIndentValue(spRecord.getShapeId());
                    // Enabled takes precedence over inverted; otherwise the order comes from the
                    // header instance.
                    if (spRecord.isEnabled())
                        element.setOrder(-1);
                    else if (spRecord.isInverted()) {
                        element.setOrder(-2);
                    } else {
                        element.setOrder(spRecord.getHeader().getInstance());
                    }
                    element.setLineSpacing(spRecord.getDrawMode());
                    break;
                case 61449:
                    BoundsRecord clientAnchor = (BoundsRecord)art;
                    element.setPackedOffset(clientAnchor.getOrigin());
                    element.setPackedLocal(clientAnchor.getExtent());
                    break;
                case 61455:
                    anchor = (ChildAnchorRecord)art;
                    break;
                case 61730:
                case 61451:
                    this.pictureReader.apply(((DrawingHandler)art).getBuffer(), element, container.getChildRecord());
                    break;
                }

            }
        }
        if (anchor != null)
            ShapeBounds.setShapeBounds(element,
                    anchor.getLeft(),
                    anchor.getTop(),
                    anchor.getWidthDelta(),
                    anchor.getHeightDelta());
    }
}
