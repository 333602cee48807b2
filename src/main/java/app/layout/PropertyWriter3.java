/*
 * Serializes the properties of one ElementNode4 into a binary record stream. render points source
 * at the node, rewinds the buffer, lets the subclass's writeBody emit fields, and returns the
 * bytes written. Most helpers read a value from source or take one directly, write nothing when it
 * is absent, and otherwise write a field id followed by a byte, short, int, flag or encoded
 * record. Length-prefixed runs are opened by writeSizedHeader and closed by patchLengthPrefix,
 * which share the inRun flag. Revision data is written by temporarily swapping source in
 * writeNestedContent, and setPendingIds with flushIdsBelow drives the subclass's writeIdEntry in
 * key order.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.IntMap;
import app.core.ShortConverter;

public abstract class PropertyWriter3 {
    /**
     * Maps revision text to the short index written by writeNestedContent, adding entries as
     * needed.
     */
    public StringTable idMapper;
    public ItemVisitor context;
    public RecordWriter2 writer;
    /**
     * True between writeSizedHeader and patchLengthPrefix, that is, while a length-prefixed run is
     * open.
     */
    public boolean inRun;
    /**
     * True only while writeNestedContent runs writeBody over the revision properties; isNested
     * exposes it during that pass.
     */
    public boolean nested;
    /**
     * The node whose local values the helpers read; render replaces it, and writeNestedContent
     * swaps it briefly.
     */
    public ElementNode4 source;
    /**
     * Only the keys matter, since every value put is null. It stays null until setPendingIds runs,
     * so flushIdsBelow and flushAllPending need that call first.
     */
    public IntMap<Object> pendingIds;
    /**
     * Position in pendingIds of the next key to hand to writeIdEntry.
     */
    public int pendingIndex;

    public PropertyWriter3(LayoutContext render) throws Exception {
        context = render.bookmarks;
        idMapper = render.sectionInfo;
        writer = new RecordWriter2(new ByteBuffer2());
    }

    /**
     * Writes every field of source; called by render and again, with source swapped, by
     * writeNestedContent.
     */
    public abstract void writeBody() throws Exception;

    /**
     * Called by flushIdsBelow once for each pending key it passes.
     */
    public abstract void writeIdEntry(int id) throws Exception;

    public final boolean isNested() {
        return nested;
    }


    /**
     * Passes flag false, so when the second key's value is zero, the first key's value is written
     * unchanged.
     */
    public final void writeFlagsOne() throws Exception {
        writeOptionalValue(33817, 1302, 1300, false);
    }


    public final void writeFlagsTwo() throws Exception {
        writeOptionalDerived(33816, 1292, 1290, false);
    }


    /**
     * Writes the color stored under local 160 as an inverted ARGB int, or nothing when it is
     * absent.
     */
    public final void writeDefaultValue() throws Exception {
        writeEncodedBlob(26736, source.getLocal(160));
    }


    public final byte[] takeBytes() throws Exception {
        // The current position marks the end of output. The sink is moved back to offset 0 before
        // reading that many bytes, so the result is exactly what was written since render rewound
        // it.
        int offset = (int) writer.getSink().getPosition();
        byte[] len = new byte[offset];
        writer.getSink().writeLong(0L);
        writer.getSink().read(len, 0, offset);
        return len;
    }


    public final boolean isInRun() {
        return inRun;
    }

    public final void writeCombinedShift(int fieldIds, int tagId, int payload2) throws Exception {
        // Either key being present triggers the write, and both values are then read from source.
        if (source.hasKey(tagId) || source.hasKey(payload2)) {
            int i = EnumConverters.decodeOrigin(((Integer) source.getValue(payload2)).intValue());
            // The shift goes into bits 6 and up and the origin starts at bit 4; e.g. a decoded
            // shift 2 and origin 1 give 2<<6 | 1<<4 = 128 | 16 = 144.
            int i4 = EnumConverters.decodeShift(((Integer) source.getValue(tagId)).intValue()) << 6 | i << 4;
            writer.writeShortByte(fieldIds, i4);
        }
    }


    public final void setPendingIds(int[] ids) {
        // Reuses the map across calls; clearing it drops the keys of the previous set.
        if (pendingIds == null) {
            pendingIds = new IntMap<Object>();
        } else {
            pendingIds.clear();
        }
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            pendingIds.put(ids[i], null);
        }
        // Restarts the walk so flushIdsBelow begins at the first key of the new set.
        pendingIndex = 0;
    }


    public final void writeNestedRecord(int fieldIds, Object r) throws Exception {
        InheritableAttributes rVar = (InheritableAttributes) r;
        // Null records and records that inherit from a parent are not written.
        if (rVar != null && !rVar.hasParent()) {
            writer.writeShort((short) fieldIds);
            // A constant 10 byte precedes the cell body; writeRecord writes the same kind of
            // record without it, through writePacked.
            writer.writeByte((byte) 10);
            PositionCodec.writeCell(rVar, writer);
        }
    }


    public final void writeRecord(int fieldIds, Object r) throws Exception {
        InheritableAttributes rVar = (InheritableAttributes) r;
        if (rVar != null && !rVar.hasParent()) {
            writer.writeShort((short) fieldIds);
            PositionCodec.writePacked(rVar, writer);
        }
    }


    public final void writeNestedField(int fieldIds, Object h) throws Exception {
        BorderSpec2 hVar = (BorderSpec2) h;
        // Same null and parent rule as writeNestedRecord. Here a constant 8 byte precedes the
        // extended header, while writeGroupField writes the basic header without it.
        if (hVar != null && !hVar.hasParentBorder()) {
            writer.writeShort((short) fieldIds);
            writer.writeByte((byte) 8);
            RecordCodec2.writeHeaderExtended(hVar, writer, true);
        }
    }


    public final void writeGroupField(int fieldIds, Object h) throws Exception {
        BorderSpec2 hVar = (BorderSpec2) h;
        if (hVar != null && !hVar.hasParentBorder()) {
            writer.writeShort((short) fieldIds);
            RecordCodec2.writeHeaderBasic(hVar, writer, true);
        }
    }


    public final void writeEncodedBlob(int fieldIds, Object a2) throws Exception {
        if (a2 != null) {
            int i = ColorPalette.toArgbInverted((Color2) a2);
            writer.writeShortInt(fieldIds, i);
        }
    }


    public final void writeEncodedInt(int fieldIds, Object a2) throws Exception {
        if (a2 != null) {
            // Unlike writeEncodedBlob, this reduces the color to its nearest palette index and
            // writes it with writeShortByte.
            int i = ColorPalette.nearestPaletteIndex((Color2) a2);
            writer.writeShortByte(fieldIds, i);
        }
    }


    public final void flushIdsBelow(int id) throws Exception {
        // Keys are taken in keyAt order from pendingIndex, and the walk stops at the first key not
        // below id. Since pendingIndex only advances, each key reaches writeIdEntry at most once
        // per setPendingIds.
        while (pendingIndex < pendingIds.size() && pendingIds.keyAt(pendingIndex) < id) {
            writeIdEntry(pendingIds.keyAt(pendingIndex));
            pendingIndex++;
        }
    }


    public final void writeIntValue(int fieldIds, Object obj) throws Exception {
        if (obj != null) {
            int i = ShortConverter.toInt(obj);
            writer.writeShortInt(fieldIds, i);
        }
    }


    /**
     * Same conversion as writeIntValue, but the result is written with writeShortShort.
     */
    public final void writeShortValue(int fieldIds, Object obj) throws Exception {
        if (obj != null) {
            int i = ShortConverter.toInt(obj);
            writer.writeShortShort(fieldIds, i);
        }
    }


    public final void writeNumberValue(int fieldIds, Object n) throws Exception {
        if (n == null) {
            return;
        }
        // Integer and BoolEx are unwrapped directly; any other value goes through
        // ShortConverter.
        if (n instanceof Integer) {
            n = ((Integer) n).intValue();
        } else if (n instanceof BoolEx) {
            n = ((BoolEx) n).getCode();
        } else n = ShortConverter.toInt(n);
        writer.writeShortByte(fieldIds, (int) n);
    }


    public final void writeBooleanValue(int fieldIds, Object obj) throws Exception {
        if (obj != null) {
            writer.writeShortFlag(fieldIds, ((Boolean) obj).booleanValue());
        }
    }


    public final byte[] render(ElementNode4 node) throws Exception {
        source = node;
        // Rewinds to offset 0 before writeBody, so each call returns only this node's bytes;
        // source stays set to node afterwards.
        writer.getSink().writeLong(0L);
        writeBody();
        return takeBytes();
    }


    public final void writeOptionalValue(int fieldIds, int i, int i2, boolean flag) throws Exception {
        // If either key is present, a nonzero second value wins and is decoded with decodeAlign. A
        // zero second value falls back to the first key's raw value, plus one when flag is set;
        // e.g. second 0, first 5 and flag true write 6.
        if (source.hasKey(i) || source.hasKey(i2)) {
            i2 = ((Integer) source.getValue(i2)).intValue();
            if (i2 == 0) {
                i = ((Integer) source.getValue(i)).intValue();
                if (flag) {
                    i++;
                }
            } else i = EnumConverters.decodeAlign(i2);
            writer.writeShortShort(fieldIds, i);
        }
    }


    public final void writeOptionalDerived(int fieldIds, int i, int i2, boolean flag) throws Exception {
        // Same selection as writeOptionalValue, but a nonzero second value is decoded with
        // decodeRowOffset.
        if (source.hasKey(i) || source.hasKey(i2)) {
            i2 = ((Integer) source.getValue(i2)).intValue();
            if (i2 == 0) {
                i = ((Integer) source.getValue(i)).intValue();
                if (flag) {
                    i++;
                }
            } else i = EnumConverters.decodeRowOffset(i2);
            writer.writeShortShort(fieldIds, i);
        }
    }


    public final void writeNestedContent(int fieldIds, int i) throws Exception {
        // Nothing is written unless source has child values; the revision from getContext supplies
        // the text and the date.
        if (source.hasChildValues()) {
            RevisionAuthor revision = source.getContext();
            writer.writeShort((short) fieldIds);
            writer.writeByte((byte) 7);
            writer.writeByte((byte) 1);
            // The text is stored once in idMapper and referenced by its index, written as a short.
            int index = idMapper.getOrAddIndex(revision.getText());
            writer.writeShort((short) index);
            DateEncoding.writeDateValue(revision.getType2(), writer);
            // The flag under key i goes out before the nested properties.
            writer.writeShortFlag(i, true);
            nested = true;
            // writeBody reads from source, so source is repointed at the revision properties for
            // the nested pass and restored afterwards.
            ElementNode4 element = source;
            source = revision.getRevisionProperties();
            writeBody();
            source = element;
            nested = false;
        }
    }


    // Writes the field id, a placeholder length byte and the flag for the given kind;
    // returns the placeholder's offset for patchLengthPrefix.
    public final long writeSizedHeader(int fieldIds, int i) throws Exception {
        inRun = true;
        writer.writeShort((short) fieldIds);
        // Offset of the one-byte placeholder that patchLengthPrefix later overwrites.
        long length = (int) writer.getSink().getPosition();
        writer.writeByte((byte) 0);
        int value = 0;
        // Each kind from 1 to 12 maps to a single bit, and any other kind writes 0; e.g. kind 3
        // writes 0x80 and kind 9 writes 0x100.
        switch (i) {
            case 1: {
                value = 0x40;
                break;
            }
            case 2: {
                value = 0x10;
                break;
            }
            case 3: {
                value = 0x80;
                break;
            }
            case 4: {
                value = 0x20;
                break;
            }
            case 5: {
                value = 0x4;
                break;
            }
            case 6: {
                value = 0x1;
                break;
            }
            case 7: {
                value = 0x8;
                break;
            }
            case 8: {
                value = 0x2;
                break;
            }
            case 9: {
                value = 0x100;
                break;
            }
            case 10: {
                value = 0x200;
                break;
            }
            case 11: {
                value = 0x400;
                break;
            }
            case 12: {
                value = 0x800;
                break;
            }
        }
        // This short follows the placeholder, so it counts toward the length patched in later.
        writer.writeShort((short) value);
        return length;
    }


    /**
     * This and the following Of helpers each read source.getLocal for their second argument and
     * delegate, so an absent value writes nothing.
     */
    public final void writeNestedRecordOf(int fieldIds, int f2) throws Exception {
        Object r = source.getLocal(f2);
        writeNestedRecord(fieldIds, r);
    }


    public final void writeNestedFieldOf(int fieldIds, int f2) throws Exception {
        Object h = source.getLocal(f2);
        writeNestedField(fieldIds, h);
    }


    public final void writeGroupOf(int fieldIds, int f2) throws Exception {
        Object h = source.getLocal(f2);
        writeGroupField(fieldIds, h);
    }


    public final void writeIntOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        writeIntValue(key, n);
    }


    /**
     * Writes key and value as two raw shorts rather than through writeShortShort.
     */
    public final void writeShortPairOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        if (n != null) {
            int value = ShortConverter.toInt(n);
            writer.writeShort((short) key);
            writer.writeShort((short) value);
        }
    }


    public final void writeShortOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        writeShortValue(key, n);
    }


    public final void writeNumberOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        writeNumberValue(key, n);
    }


    /**
     * Stores the inverse of the boolean, so a true local value writes a false flag.
     */
    public final void writeNegatedBooleanOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        if (n != null) {
            writer.writeShortFlag(key, !(Boolean) n);
        }
    }


    public final void writeBooleanOf(int key, int fieldId) throws Exception {
        Object n = source.getLocal(fieldId);
        writeBooleanValue(key, n);
    }


    // Back-fills the length byte reserved by writeSizedHeader.
    public final void patchLengthPrefix(long offset) throws Exception {
        // The length counts everything after the placeholder byte; e.g. a placeholder at 10 and an
        // end at 18 give 7. The sink is then moved back to end so writing continues after the run.
        long end = writer.getSink().getPosition();
        writer.getSink().writeLong(offset);
        writer.writeByte((byte) (end - offset - 1L));
        writer.getSink().writeLong(end);
        inRun = false;
    }


    /**
     * Hands every remaining pending key to writeIdEntry, except a key equal to Integer.MAX_VALUE
     * itself, which is not below the limit.
     */
    public final void flushAllPending() throws Exception {
        flushIdsBelow(Integer.MAX_VALUE);
    }
}
