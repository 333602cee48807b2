/*
 * Keeps a document's drawing elements in two maps keyed by indent value (map 0 and map 1), along
 * with an optional patriarch shape and a table of blip records keyed by their blip's primary
 * value. load and readDrawing parse a byte layout made of one shape group record followed by
 * depth-byte and container pairs. While parsing they read and register blips, convert each
 * container's children into elements and link those elements through the conversion cache. write
 * reverses this: it builds a new group record and container list, converts each map through
 * writeDrawing, writes pending blips to a second writer, rebuilds the shape id table, and then
 * writes the group record and each depth-tagged container. currentRecord and containers are shared
 * by these steps; write resets them, and so does a read that finds a group record.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteArrayKey;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.ObjectHashMap;
import app.core.ObjectIntMap;
import app.core.IntMap;
import app.core.Text2;

import java.util.ArrayList;
import java.util.Map;

/*
 * Container for drawing objects in a document.
 */
public final class EscherDrawingManager {
    /**
     * Set from a qualifying top-level shape container on read, and converted at level 0 into map
     * 0's container on write.
     */
    public DrawingShape patriarch;
    public Document2 context;
    public ItemVisitor logger;
    /**
     * Returned by getShapeMap for type 0 and filled under each element's indent value;
     * secondaryShapes is the type 1 counterpart.
     */
    public IntMap<DrawingElement> primaryShapes;
    public IntMap<DrawingElement> secondaryShapes;
    /**
     * Containers of the last write or read, in stream order; writeDrawing appends to this list, so
     * it must exist before writeDrawing runs.
     */
    public RecordList containers;
    /**
     * Group record of the last write or read; its child record holds the blip records.
     */
    public ShapeGroupRecord currentRecord;
    public ObjectHashMap<OfficeArtBlipRecord> shapesById;
    /**
     * When set, readDrawing formats a line giving the length it is about to read.
     */
    public static boolean debugEnabled;

    public DrawingShape getPatriarch() {
        return this.patriarch;
    }

    public Document2 getContext() {
        return this.context;
    }

    public void setPatriarch(DrawingShape value) {
        this.patriarch = value;
    }

    /**
     * Maps 0 to primaryShapes and 1 to secondaryShapes; any other value throws, including a depth
     * byte above 1 read by readDrawing.
     */
    public IntMap<DrawingElement> getShapeMap(int mapType) {
        switch (mapType) {
            case 0: {
                return this.primaryShapes;
            }
            case 1: {
                return this.secondaryShapes;
            }
            default:
                throw new IllegalStateException("Unexpected drawing type.");
        }
    }

    public OfficeArtBlipRecord getShapeEntry(ByteArrayKey shapeKey) {
        return this.shapesById.get(shapeKey);
    }

    public EscherDrawingManager(final Document2 context, final ItemVisitor itemVisitor) {
        this.primaryShapes = new IntMap<DrawingElement>();
        this.secondaryShapes = new IntMap<DrawingElement>();
        this.shapesById = new ObjectHashMap<OfficeArtBlipRecord>();
        this.context = context;
        this.logger = itemVisitor;
    }

    /**
     * For each cache pair (key, value), sets the key element's order from the value element's
     * state; pairs where either index is missing from m are skipped.
     */
    public static void linkShapes(final IntMap<DrawingElement> m, final ConversionContext2 conversionContext) {
        for (final Map.Entry<Integer, Integer> entry : conversionContext.cache.entrySet()) {
            final DrawingElement d = m.get((int)entry.getKey());
            final DrawingElement d2 = m.get((int)entry.getValue());
            if (d == null || d2 == null) {
                continue;
            }
            d.setOrder(d2.getState());
        }
    }

    public void addShape(DrawingElement shape, int mapId) {
        this.getShapeMap(mapId).add(shape.getIndentValue(), shape);
    }

    /**
     * Stored under the primary value of the record's blip; getShapeEntry looks records up by that
     * same key.
     */
    public void registerShape(OfficeArtBlipRecord blipRecord) {
        this.shapesById.put(blipRecord.getBlip().getPrimary(), blipRecord);
    }

    /**
     * Reads a drawing group kept as bytes in the layout write produces (the group record, then
     * depth-byte and container pairs), its blips read from the same bytes. Null or empty data
     * leaves the manager as it is.
     */
    public void load(final byte[] data) throws Exception {
        if (data == null || data.length == 0) {
            return;
        }
        final BinaryReader reader = new BinaryReader(new app.core.ByteBuffer2(data));
        // The same reader is passed for both record parsing and blip reading, so blips come from
        // within data, and the range covers the whole array.
        this.readDrawing(reader, 0, data.length, reader);
    }

    /**
     * Returns the number of bytes written to partStream, or 0 with nothing written when there is
     * no patriarch and both maps are empty; blip data goes to officeWriter.
     */
    public int write(BinaryWriter partStream, BinaryWriter officeWriter, boolean includeSecondary) throws Exception {
        if (this.patriarch == null && this.primaryShapes.count() <= 0 && this.secondaryShapes.count() <= 0) {
            return 0;
        }
        // Both must exist before writeDrawing runs, because it reads the group record's child and
        // appends to containers.
        this.currentRecord = ShapeGroupRecord.create();
        this.containers = new RecordList();
        // One map is passed to both writeDrawing calls, so whatever the converter records in it
        // carries over from map 0 into map 1.
        final ObjectIntMap shapeOrderMap = new ObjectIntMap();
        this.writeDrawing(0, shapeOrderMap);
        if (includeSecondary) {
            this.writeDrawing(1, shapeOrderMap);
        }
        final ShapeGroupRecord currentRecord = this.currentRecord;
        if (currentRecord.getChildRecord() != null) {
            for (OfficeArtRecord obj : currentRecord.getChildRecord().getChildren()) {
                // Blip records whose isHasBlip is false get their blip written to officeWriter;
                // the rest are left as they are.
                if (!((OfficeArtBlipRecord)obj).isHasBlip()) {
                    ((OfficeArtBlipRecord)obj).writeBlip(officeWriter);
                }
            }
        }
        final ShapeGroupRecord currentRecord2 = this.currentRecord;
        // A child record left with no blip records is removed from the group, so it is not
        // written.
        if (currentRecord2.getChildRecord() != null && currentRecord2.getChildRecord().getChildCount() == 0) {
            currentRecord2.getChildren().removeRecord(currentRecord2.getChildRecord());
        }
        final ShapeIdTable shapeIdTable = (ShapeIdTable)this.currentRecord.findChild(ShapeIdTable.class);
        // Entries are rebuilt from scratch using only the containers of this write.
        shapeIdTable.getFidclEntries().clear();
        int shapeCount = 0;
        for (OfficeArtRecord container : this.containers) {
            final FrameTree fs = (FrameTree)container;
            // Each container's first shape id is the next multiple of 1024 after the entries so
            // far: the first container gets 1024, and if it took two entries, the next gets 3072.
            fs.getFirstChild().getShapeRecord().setShapeId((shapeIdTable.getFidclEntries().size() + 1) * 1024);
            fs.update();
            // One FIDCL entry per block of 1024 shape ids.
            for (int i = fs.getSecondChild().getSpidLast() - fs.getFirstChild().getShapeRecord().getShapeId() + 1; i > 0; i -= 1024) {
                // Example: spidLast 2523 with first id 1024 gives i = 1500, so two entries are
                // added, one of 1024 ids and one of 476.
                final int minVal = Math.min(i, 1024);
                shapeIdTable.getFidclEntries().add(new FidclRecord(fs.getSecondChild().getHeader().getInstance(), minVal));
            }
            shapeCount += fs.getSecondChild().getShapeCount();
            shapeIdTable.setDrawingCount(shapeIdTable.getDrawingCount() + 1);
        }
        shapeIdTable.setShapeCount(shapeCount);
        // With two entries, spidMax is 3 * 1024 + 2 = 3074.
        shapeIdTable.setSpidMax((shapeIdTable.getFidclEntries().size() + 1) * 1024 + 2);
        // The start position is taken here so the result counts only the bytes written below.
        final int byteOffset = (int)partStream.getSink().getPosition();
        this.currentRecord.writeRecord(partStream);
        for (OfficeArtRecord container : this.containers) {
            final FrameTree sis2 = (FrameTree)container;
            // One depth byte before each container is the layout readDrawing expects; on read, the
            // depth selects map 0 or map 1.
            partStream.writeByte((byte)sis2.getDepth());
            sis2.writeRecord(partStream);
        }
        return (int)partStream.getSink().getPosition() - byteOffset;
    }

    /**
     * Builds one container for the given map: elements are sorted by index and converted at level
     * 1 into its first child; the patriarch is added at level 0 for map 0 only; the content group
     * is added only if conversion put records into it.
     */
    public void writeDrawing(final int mapType, final ObjectIntMap shapeOrderMap) throws Exception {
        final FrameTree patriarch = FrameTree.create(mapType);
        final DrawingGroupRecord content = new DrawingGroupRecord();
        final ConversionContext2 conversionContext = new ConversionContext2(this.context, this.currentRecord.getChildRecord(), content, shapeOrderMap, this.logger);
        final EscherShapeConverter shapeConverter = new EscherShapeConverter(conversionContext);
        final IntMap<DrawingElement> shapeMap = getShapeMap(mapType);
        final ArrayList<DrawingElement> shapeList = new ArrayList<DrawingElement>(shapeMap.count());
        // The index returned by addAndGetIndex is ignored, since the sort below fixes the order.
        for (final DrawingElement s : shapeMap.values()) {
            ListUtils.addAndGetIndex(shapeList, s);
        }
        IndexedComparator.sortByIndex(shapeList);
        final ContainerRecord mainContainer = patriarch.getFirstChild();
        for (int n2 = 0; n2 < shapeList.size(); ++n2) {
            mainContainer.getChildren().addRecord(shapeConverter.convertChild(shapeList.get(n2), 1));
        }
        if (mapType == 0 && this.patriarch != null) {
            final OfficeArtContainer n3 = shapeConverter.buildShape(this.patriarch, 0);
            patriarch.getChildren().addRecord(n3);
        }
        if (content.getChildCount() > 0) {
            patriarch.getChildren().addRecord(content);
        }
        this.containers.addRecord(patriarch);
    }

    /**
     * Parses the n2 bytes that start at offset n of s; blip records whose isHasBlip is false read
     * their blip through binaryReader, and a length of zero reads nothing.
     */
    public void readDrawing(final BinaryReader s, final int n, final int n2, final BinaryReader binaryReader) throws Exception {
        if (EscherDrawingManager.debugEnabled) {
            Text2.format("\nReading Escher, length:{0}", n2);
        }
        if (n2 == 0) {
            return;
        }
        s.getBaseStream().writeLong(n);
        final int n3 = n + n2;
        final OfficeArtRecord record = OfficeArtRecordFactory.createRecord(s, this.logger);
        final ShapeGroupRecord record2 = ComponentLocator.tryCast(record, ShapeGroupRecord.class);
        // If the first record is not a shape group, a category 10 warning is reported and reading
        // stops; currentRecord, containers and both maps keep their previous contents.
        if (record2 == null) {
            s.getBaseStream().writeLong(n3);
            Warnings.reportCategory(this.logger, 10, "Unknown OfficeArt record 0x{0:x4} found, ignored.", record.getHeader().getType());
            return;
        }
        this.currentRecord = record2;
        if (this.currentRecord.getChildRecord() != null) {
            for (OfficeArtRecord obj : this.currentRecord.getChildRecord().getChildren()) {
                if (!((OfficeArtBlipRecord)obj).isHasBlip()) {
                    ((OfficeArtBlipRecord)obj).readBlipAtOffset(binaryReader);
                }
            }
        }
        // Only records that now hold a blip are registered, so this loop must come after the blip
        // reads above.
        if (this.currentRecord.getChildRecord() != null) {
            for (OfficeArtRecord blip : this.currentRecord.getChildRecord().getChildren()) {
                final OfficeArtBlipRecord artBlipRecord = (OfficeArtBlipRecord)blip;
                if (artBlipRecord.getBlip() != null) {
                    this.registerShape((OfficeArtBlipRecord)blip);
                }
            }
        }
        this.containers = new RecordList();
        // Depth-byte and container pairs continue until the range end n3; each record read here is
        // cast to FrameTree, so any other record type in this position throws.
        while (s.getBaseStream().getPosition() < n3) {
            final int depth = s.readByte() & 0xFF;
            final FrameTree frameTree = (FrameTree)OfficeArtRecordFactory.createRecord(s, this.logger);
            frameTree.setDepth(depth);
            this.containers.addRecord(frameTree);
        }
        for (OfficeArtRecord container : this.containers) {
            final FrameTree frameTree2 = (FrameTree)container;
            // Each container gets its own conversion context, whose cache linkShapes reads once
            // the children are converted.
            final ConversionContext2 conversionContext = new ConversionContext2(this.context, this.currentRecord.getChildRecord(), (DrawingGroupRecord) frameTree2.findChild(DrawingGroupRecord.class), this.logger);
            final EscherShapeConverter shapeConverter = new EscherShapeConverter(conversionContext);
            final IntMap<DrawingElement> m = getShapeMap(frameTree2.getDepth());
            for (int n4 = 0; n4 < frameTree2.getChildCount(); ++n4) {
                final OfficeArtRecord record3 = frameTree2.getChild(n4);
                switch (record3.getHeader().getType()) {
                    case 61443: {
                        final ContentRoot sdRecord = (ContentRoot)record3;
                        // Child 0 is skipped, and child n5 gets sub type n5 - 1, so the child at
                        // index 3 gets sub type 2; children that are not ContainerRecord are
                        // skipped but still count toward the index.
                        if (sdRecord.getShapeRecord().isEnabled() && !sdRecord.getShapeRecord().isOutlined()) {
                            for (int n5 = 1; n5 < sdRecord.getChildCount(); ++n5) {
                                final ContainerRecord child = ComponentLocator.tryCast(sdRecord.getChild(n5), ContainerRecord.class);
                                if (child == null) {
                                    continue;
                                }
                                DrawingElement g = shapeConverter.convertGroup(child);
                                g.setSubType(n5 - 1);
                                m.put(g.getIndentValue(), g);
                            }
                        }
                        break;
                    }
                    case 61444: {
                        final OfficeArtContainer sp = (OfficeArtContainer)record3;
                        // Only an edge container that is not outlined sets the patriarch; a later
                        // one replaces an earlier one.
                        if (sp.getChildRecord().isEdge() && !sp.getChildRecord().isOutlined()) {
                            this.patriarch = shapeConverter.convertSp(sp);
                            break;
                        }
                        break;
                    }
                    // These record types are passed over without conversion.
                    case 61445:
                    case 61448:
                    case 61720: {
                        break;
                    }
                    default:
                        throw new IllegalStateException("Unknown record type in an escher drawing.");
                }
            }
            // Linking runs after every child of this container is converted, so both ends of each
            // cache pair can be found in m.
            linkShapes(m, conversionContext);
        }
    }

    public DrawingElement getShape(final int indent, final int mapId) {
        return this.getShapeMap(mapId).get(indent);
    }
}
