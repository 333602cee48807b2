/*
 * Serializes a ShapeCollection as a binary table and records its start offset and byte length in
 * record.tables2002.visitorB. It writes a short count, then, for each entry, its id, style id and
 * depth, a 16-bit mask of the optional items present and, when the mask is nonzero, a length
 * followed by the item bytes. An empty collection writes nothing and leaves visitorB untouched.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;

public final class ObjectTableWriter {
    public static void writeObjectTable(DocumentRecord record, BinaryWriter binaryWriter, ShapeCollection shapeCollection) throws Exception {
        if (shapeCollection.size() != 0) {
            record.tables2002.visitorB.first = (int) binaryWriter.getSink().getPosition();
            binaryWriter.writeShort((short) shapeCollection.size());
            for (int i = 0; i < shapeCollection.size(); i++) {
                StyleEntry3 entry3 = shapeCollection.getItem(i);
                binaryWriter.writeIntLE(entry3.getId());
                binaryWriter.writeIntLE(entry3.getStyleId());
                binaryWriter.writeIntLE(entry3.getDepth());
                // Optional items go into a scratch buffer first, so their total length can be
                // written ahead of them.
                BinaryWriter binaryWriter2 = new BinaryWriter(new ByteBuffer2());
                StyleProperties2 propertyBag = entry3.getAttributes();
                // Each present property sets its own bit in fixed order, from bit 1 for 1592 to
                // bit 128 for 1370; with only 1593 and 1360 present, the mask is 2|16 = 18.
                int i2 = 0 | (writeOptionalItem(binaryWriter2, propertyBag, 1592) ? 1 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1593) ? 2 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1594) ? 4 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1595) ? 8 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1360) ? 16 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1380) ? 32 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1350) ? 64 : 0) | (writeOptionalItem(binaryWriter2, propertyBag, 1370) ? 128 : 0);
                // A nonzero mode is written after the properties and flagged with bit 256.
                if (entry3.getMode() != 0) {
                    binaryWriter2.writeShortLE((short) entry3.getMode());
                    i2 |= 256;
                }
                binaryWriter.writeShort((short) i2);
                if (i2 != 0) {
                    binaryWriter.writeShort((short) ((int) binaryWriter2.getSink().getLength()));
                    binaryWriter.writeBytes(((ByteBuffer2) binaryWriter2.getSink()).toByteArray());
                }
            }
            // The length is measured from the recorded start, so it includes the count short.
            record.tables2002.visitorB.second = (int) (binaryWriter.getSink().getPosition() - record.tables2002.visitorB.first);
        }
    }

    /**
     * Returns false and writes nothing when the property has no local value; BorderSpec2 values go
     * through RecordCodec2, and every other value is cast to Integer and written as a
     * little-endian int.
     */
    public static boolean writeOptionalItem(BinaryWriter binaryWriter, StyleProperties2 characterProperties, int i) throws Exception {
        Object localAttr = characterProperties.getLocal(i);
        if (localAttr == null) {
            return false;
        }
        if (localAttr instanceof BorderSpec2) {
            RecordCodec2.writeHeaderExtended((BorderSpec2) localAttr, binaryWriter, true);
        } else {
            binaryWriter.writeIntLE(((Integer) localAttr).intValue());
        }
        return true;
    }
}
