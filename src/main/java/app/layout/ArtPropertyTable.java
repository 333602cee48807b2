/*
 * Keeps OfficeArt-style properties keyed by id and converts them to and from a binary table. Each
 * property gets a 6-byte header: a 16-bit id with flag bits, then a 32-bit value. Items whose
 * isValid() is true are treated as complex, and their data block is written or read only after all
 * the headers. Both write and read walk the map by position, so the data blocks follow the header
 * order of that same map.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.IntMap;

public final class ArtPropertyTable {
    /**
     * Keyed by each item's getSize(), which this class uses as the property id.
     */
    public IntMap<Measurable> items = new IntMap<Measurable>();

    public final void clear() {
        items.clear();
    }

    public final int count() {
        return items.size();
    }

    public final void addStringProperty(int id, String content) {
        add(new EncodedStringField(id, content));
    }

    /**
     * offset is a position in map order, not a property id; lookup by id goes through items.get,
     * as getFirstBlipProperty does.
     */
    public final Measurable get(int offset) {
        return items.valueAt(offset);
    }

    public final int write(BinaryWriter writer) throws Exception {
        // Sink length before writing, so the returned value is the number of bytes this call
        // added.
        int header = (int)writer.getSink().getLength();

        for (int k = 0; k < items.size(); k++) {
            Measurable item = items.valueAt(k);

            int priority = item.getSize();
            // Ids 260, 261, 390, 391, 453 and 454 also get bit 0x4000; read masks that bit off
            // again with 16383.
            if (item.getSize() == 260 || item.getSize() == 261 || item.getSize() == 390 || item.getSize() == 391 || item.getSize() == 453 || item.getSize() == 454) {
                priority |= 16384;
            }

            // Bit 0x8000 marks a complex item; its 32-bit field holds getValue(), while a simple
            // item's holds computeSize().
            if (item.isValid()) {
                priority |= 32768;
            }

            writer.writeShort((short)priority);
            writer.writeInt(item.isValid() ? ((IntSetting)item).getValue() : item.computeSize());
        }

        // The second pass writes the data of complex items only, in the same order as their
        // headers.
        for (int k = 0; k < items.size(); k++) {
            Measurable item = items.valueAt(k);
            if (!item.isValid()) {
                continue;
            }

            ((IntSetting)item).visit(writer);
        }

        return (int)writer.getSink().getLength() - header;
    }

    public final void addIntProperty(int id, int value) {
        add(new IndexedItem2(id, value));
    }

    public final void add(Measurable item) {
        items.put(item.getSize(), item);
    }

    public final void read(BinaryReader reader, int properties, ItemVisitor visitor) throws Exception {
        for (int k = 0; k < properties; k++) {
            // Example header 0x8146: the id is 0x146 (326) and the item is complex; block 320 is
            // not listed, so case 326 creates a DiagramDataTable.
            int value = reader.readUnsignedShort() & 0xffff;
            int offset = value & 16383;
            boolean complex = (value & 32768) != 0;
            int data = reader.readInt();

            Measurable item;
            if (complex) {
                // Clears the low 6 bits to find the id's block. For example, 463 lies in block
                // 448, so uniq is 463 − 448 + 448 = 463 and a DiagramDataTable is created.
                int position = offset & ~63;

                if (position == 448 || position == 1344 || position == 1408 || position == 1472 || position == 1536 || position == 1600) {
                    // Ids in blocks 1344 to 1600 are folded onto block 448, so 1350 gives uniq 454
                    // and an EncodedStringField.
                    int uniq = offset - position + 448;
                    switch (uniq) {
                    default:
                        // An unrecognised complex id is kept as BinaryPartContent after a warning,
                        // not dropped.
                        Warnings.reportCategory(visitor, 10, "Unknown OfficeArt property found 0x{0:x4}, ignored.", offset);
                        item = new BinaryPartContent(offset, data);
                        break;

                    case 454:
                        item = new EncodedStringField(offset, data);
                        break;

                    case 463:
                        item = new DiagramDataTable(offset, data);
                        break;
                    }
                } else {
                    switch (offset) {
                    default:
                        Warnings.reportCategory(visitor, 10, "Unknown OfficeArt property found 0x{0:x4}, ignored.", offset);
                        item = new BinaryPartContent(offset, data);
                        break;

                    case 192:   // 0xc0:
                    case 197:   // 0xc5:
                    case 261:   // 0x105:
                    case 272:   // 0x110:
                    case 391:   // 0x187:
                    case 896:   // 0x380:
                    case 897:   // 0x381:
                    case 909:   // 0x38d:
                    case 910:   // 0x38e:
                    case 919:   // 0x397:
                    case 922:   // 0x39a:
                    case 1921:  // 0x781:
                    case 1922:  // 0x782:
                    case 1923:  // 0x783:
                    case 1924:  // 0x784:
                    case 1925:  // 0x785:
                    case 1926:  // 0x786:
                    case 1927:  // 0x787:
                    case 1928:  // 0x788:
                        item = new EncodedStringField(offset, data);
                        break;

                    case 325:   // 0x145:
                    case 326:   // 0x146:
                    case 337:   // 0x151:
                    case 338:   // 0x152:
                    case 341:   // 0x155:
                    case 342:   // 0x156:
                    case 343:   // 0x157:
                    case 407:   // 0x197:
                    case 899:   // 0x383:
                    case 1284:  // 0x504:
                    case 1288:  // 0x508:
                        item = new DiagramDataTable(offset, data);
                        break;

                    case 780:   // 0x30c:
                        item = new BinaryBlobRecord(offset, data);
                        break;

                    case 898:   // 0x382:
                        item = new HyperlinkRecord(offset, data);
                        break;

                    case 1792:  // 0x700:
                        item = new EmbeddedDataProperty(offset, data);
                        break;
                    }
                }
            } else {
                item = new IndexedItem2(offset, data);
            }

            // On a duplicate id the first entry wins; the later one is discarded after a warning.
            if (items.containsKey(item.getSize())) {
                Warnings.reportCategory(visitor, 10, "OfficeArt property with duplicated Id {0} was read, ignored.", offset);
            } else {
                add(item);
            }
        }

        // Complex data is read only after every header, in map order, which matches the layout
        // that write produces.
        for (int k = 0; k < items.size(); k++) {
            Measurable item = items.valueAt(k);
            if (!item.isValid()) {
                continue;
            }

            ((IntSetting)item).execute(reader);
        }
    }

    public final Measurable getFirstBlipProperty() {
        // Looks up the entry with id 262 by key, not by position.
        return items.get(262);
    }
}
