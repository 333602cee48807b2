/*
 * Holds a document's smart-tag data and moves it between binary form and memory: an id list, start
 * and end position tables, factoid types by id, a string pool, and one IndexTable per tag. The
 * reading constructor loads sections at the offset and length pairs in the DocumentRecord's
 * tables2002. Alternatively, entries are built with addSmartTag followed by registerEndpoint, and
 * mergeFrom folds in another table. write emits the sections in the same order, stores each
 * section's offset and length back into those pairs, and sorts the string pool.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.IntList;
import java.util.Collections;
import app.core.ListUtils;
import app.core.OrderedDictionary;
import app.core.IntMap;
import app.core.StringDictionary2;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;

public final class SmartTagTable
{
    /**
     * Only controls whether the readers make their Text2.format trace calls.
     */
    public static boolean verbose;
    /**
     * One id per factoid info; its size decides how many IndexTables readSmartTags reads and
     * whether write emits a factoid-info block.
     */
    public IntList tagIds = IntList.create();
    public SizeRecordFactory startTable = new SizeRecordFactory();
    public ElementFactory3 endTable = new ElementFactory3();
    public IntMap<ResourceRef> factoidTypes = new IntMap<>();
    public ArrayList<String> strings = new ArrayList<>();
    public ArrayList<IndexTable> smartTags = new ArrayList<>();
    /**
     * Maps each tag element to the start-table index that addSmartTag got for it; registerEndpoint
     * looks it up.
     */
    public OrderedDictionary<ElementNode2> tagLinks = new OrderedDictionary<>();
    /**
     * Keyed by uri concatenated with tag, so getOrCreateFactoid reuses one type per pair.
     */
    public HashMap<String, ResourceRef> factoidByKey = new HashMap<>();
    public StringDictionary2 stringIndex = new StringDictionary2();
    public ItemVisitor context;

    public SmartTagTable() {
    }

    /**
     * Out-of-range ids give an empty string instead of throwing, and mergeFrom reads source
     * strings through this method.
     */
    public String getString(final int stringId) {
        if (stringId < 0 || stringId >= strings.size()) {
            return "";
        }
        return strings.get(stringId);
    }

    /**
     * Reads one IndexTable per entry of tagIds, so readFactoidInfos must run first; with no ids,
     * nothing is read.
     */
    public void readSmartTags(final BinaryReader reader) throws Exception {
        final int count = tagIds.size();
        for (int i = 0; i < count; ++i) {
            final IndexTable table = new IndexTable(reader);
            ListUtils.addAndGetIndex(smartTags, table);
        }
    }

    /**
     * Skips two 16-bit fields. It reads the factoid count, which is only logged, then the string
     * count cste, then exactly cste strings into the pool.
     */
    public void readStrings(final BinaryReader reader) throws Exception {
        reader.readUInt16();
        reader.readUInt16();
        final int cFactoid = reader.readInt32();
        final int cste = reader.readInt32();
        if (SmartTagTable.verbose) {
            Text2.format("Reading strings. cFactoid:{0}, cste:{1}", cFactoid, cste);
        }
        for (int i = 0; i < cste; ++i) {
            ListUtils.addAndGetIndex(strings, StringCodec.readString(reader));
        }
    }

    public void readFactoidTypes(final BinaryReader reader) throws Exception {
        final int count = reader.readInt32();
        if (SmartTagTable.verbose) {
            Text2.format("Reading factoid types. Count:{0}", count);
        }
        for (int i = 0; i < count; ++i) {
            final ResourceRef tag = new ResourceRef(reader);
            factoidTypes.set(tag.id, tag);
        }
    }

    public ResourceRef getFactoidType(final int propertyId) {
        return factoidTypes.get(propertyId);
    }

    /**
     * An index past the end is reported with category 0xA and yields null.
     */
    public IndexTable getSmartTag(final int index) {
        if (index >= smartTags.size()) {
            Warnings.reportCategory(context, 0xA, "Invalid smart tag at index {0}, removed.", index);
            return null;
        }
        return smartTags.get(index);
    }

    /**
     * If the factoid-info length in visitorG is 0, everything stays empty and context stays null.
     * Otherwise factoid infos, the start table (visitorH) and the end table (visitorJ) are read in
     * that order. Factoid types, strings and tag tables follow, from visitorK's offset, only when
     * visitorK's length is not 0.
     */
    public SmartTagTable(final DocumentRecord vc, final BinaryReader reader, final ItemVisitor context) throws Exception {
        final IntPair5 factoidInfo = vc.tables2002.visitorG;
        if (factoidInfo.second == 0) {
            return;
        }
        this.context = context;
        this.readFactoidInfos(reader, factoidInfo);
        this.startTable.writeBody(reader, vc.tables2002.visitorH);
        this.startTable.getValueCount();
        this.endTable.writeBody(reader, vc.tables2002.visitorJ);
        this.endTable.getValueCount();
        final IntPair5 r = vc.tables2002.visitorK;
        if (r.second == 0) {
            return;
        }
        reader.getStream().writeLong(r.first);
        this.readFactoidTypes(reader);
        this.readStrings(reader);
        this.readSmartTags(reader);
    }

    // Counts for every start and end position how many tag ranges cover it.
    public void countMatches(final int ctStreams) {
        if (tagIds.size() == 0) {
            return;
        }
        this.startTable.normalize(ctStreams);
        this.endTable.normalize(ctStreams);
        final int cTags = this.startTable.getValueCount();
        for (int j = 0; j < cTags; ++j) {
            final int position = this.startTable.getPosition(j);
            final SizeRecord sr = this.startTable.getValue(j);
            sr.flags = 0;
            for (int i = 0; i < cTags; ++i) {
                final Range range = new Range(this.startTable.getPosition(i), this.endTable.getPosition(i));
                if (!range.isEmpty() && range.contains(position)) {
                    ++sr.flags;
                }
                if (range.getStart() > position) {
                    break;
                }
            }
        }
        final int cEndTags = this.endTable.getValueCount();
        for (int k = 0; k < cEndTags; ++k) {
            final int end = this.endTable.getPosition(k);
            final OffsetLength el = this.endTable.getValue(k);
            el.length = 0;
            for (int i = 0; i < cEndTags; ++i) {
                final Range range2 = new Range(this.startTable.getPosition(i), this.endTable.getPosition(i));
                if (!range2.isEmpty() && range2.contains(end)) {
                    ++el.length;
                }
                if (range2.getStart() > end) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the known index or appends the string and records it. Example: with pool a, b,
     * interning c gives 2 and interning a gives 0.
     */
    public int internString(final String str) {
        final int i = this.stringIndex.get(str);
        if (!StringDictionary2.isAbsent(i)) {
            return i;
        }
        ListUtils.addAndGetIndex(strings, str);
        final int stringIndex = this.strings.size() - 1;
        this.stringIndex.put(str, stringIndex);
        return stringIndex;
    }

    /**
     * The tag must already have been added by addSmartTag, or this throws. The new end record
     * stores the start index as its offset, and the start record's width receives the end index,
     * so each pair points at the other.
     */
    public void registerEndpoint(final int position, final ElementNode2 smartTag) {
        final int index = this.tagLinks.get4(smartTag);
        if (OrderedDictionary.isMissing(index)) {
            throw new IllegalArgumentException("Parameter name: smartTag");
        }
        final OffsetLength el = new OffsetLength();
        el.offset = index;
        final int endIndex = this.endTable.insert(position, el);
        this.startTable.getValue(index).width = endIndex;
    }

    /**
     * Does nothing when the length is 0. After a three-field header, each record holds a 16-bit
     * value, an id, flags and pfpb; only the id is kept, in tagIds.
     */
    public void readFactoidInfos(final BinaryReader reader, final IntPair5 fcFactoidInfo) throws Exception {
        if (fcFactoidInfo.second == 0) {
            return;
        }
        reader.getStream().writeLong(fcFactoidInfo.first);
        reader.readUInt16();
        final short cData = reader.readInt16();
        final short cbExtra = reader.readInt16();
        if (SmartTagTable.verbose) {
            Text2.format("Reading FACTOIDINFOs. Length:{0}, cData:{1}, cbExtra:{2}", fcFactoidInfo.second, (int) cData, (int) cbExtra);
        }
        for (int i = 0; i < cData; ++i) {
            reader.readInt16();
            final int id = reader.readInt32();
            this.tagIds.add(id);
            final int flags = reader.readInt32();
            final int pfpb = reader.readInt32();
            if (SmartTagTable.verbose) {
                Text2.format("    FACTOIDINFO id:{0}, flags:{1:X8}, pfpb:{2}", id, flags, pfpb);
            }
        }
    }

    /**
     * New ids count up from 1001: with two ids already present, the next one is 1003. Each child
     * attribute fills one slot of the IndexTable with the interned pool indexes of its name and
     * its value.
     */
    public void addSmartTag(final int position, final ElementNode2 tag) {
        this.tagIds.add(this.tagIds.size() + 1001);
        final SizeRecord sr = new SizeRecord();
        final int nextIndex = this.startTable.insert(position, sr);
        this.tagLinks.add(tag, nextIndex);
        final ResourceRef tagType = this.getOrCreateFactoid(tag.getUri(), tag.getElement());
        final IndexTable table = new IndexTable(tagType.id, tag.getChildren().getCount());
        ListUtils.addAndGetIndex(this.smartTags, table);
        int j = 0;
        for (final XmlAttribute2 prop : tag.getChildren()) {
            final int stringIndex = this.internString(prop.getName());
            table.locators[j] = stringIndex;
            final int valueIndex = this.internString(prop.getValue());
            table.glyphWidths[j] = valueIndex;
            ++j;
        }
    }

    /**
     * Appends another table shifted by startOffset positions. idSourceBase is this table's id
     * count beforehand, and source ids, start widths and end offsets are shifted by it; with 3 ids
     * here, source ids 1001 and 1002 become 1004 and 1005. Factoid types and strings are resolved
     * again into this table. The source's records are changed in place and inserted here as the
     * same objects.
     */
    public void mergeFrom(final SmartTagTable stt, final int startOffset) {
        final int idSourceBase = this.tagIds.size();
        for (int startTableSize = 0; startTableSize < stt.startTable.getValueCount(); ++startTableSize) {
            this.tagIds.add(stt.tagIds.get(startTableSize) + idSourceBase);
            final SizeRecord sr = stt.startTable.getValue(startTableSize);
            sr.width += idSourceBase;
            int position = stt.startTable.getPosition(startTableSize);
            this.startTable.insert(position + startOffset, sr);
            final IndexTable index = stt.getSmartTag(startTableSize);
            final ResourceRef factoidType = stt.getFactoidType(index.unit);
            index.unit = this.getOrCreateFactoid(factoidType.uri, factoidType.tag).id;
            ListUtils.addAndGetIndex(this.smartTags, index);
            for (int k = 0; k < index.locators.length; ++k) {
                final String nameStr = stt.getString(index.locators[k]);
                index.locators[k] = this.internString(nameStr);
                final String valueStr = stt.getString(index.glyphWidths[k]);
                index.glyphWidths[k] = this.internString(valueStr);
            }
        }
        for (int i = 0; i < stt.endTable.getValueCount(); ++i) {
            final OffsetLength el = stt.endTable.getValue(i);
            el.offset += idSourceBase;
            int position = stt.endTable.getPosition(i);
            this.endTable.insert(position + startOffset, el);
        }
    }

    /**
     * Writes the factoid infos, the start table, the end table and the smart-tag info in that
     * order. Each section's offset goes to .first and its byte length to .second. The factoid-info
     * block is 6 header bytes plus 14 bytes per id, so 2 ids give 34. With no ids, the offset is
     * still recorded but the length is 0.
     */
    public void write(final DocumentRecord vc, final BinaryWriter w) throws Exception {
        vc.tables2002.visitorG.first = (int) w.getSink().getPosition();
        final IntPair5 fFactoidInfo = vc.tables2002.visitorG;
        int bytePartitionSize = 0;
        if (this.tagIds.size() == 0) {
            fFactoidInfo.second = 0;
        } else {
            final int msBegin = (int) w.getSink().getPosition();
            w.writeShortLE((short) 0xFFFF);
            w.writeShortLE((short) this.tagIds.size());
            final short cbExtra = 0;
            w.writeShortLE(cbExtra);
            for (int l = 0; l < this.tagIds.size(); ++l) {
                final short offsetIntoStringpool = 6;
                w.writeShortLE(offsetIntoStringpool);
                w.writeIntLE(this.tagIds.get(l));
                w.writeIntLE(0);
                final int pfpbPublication = 0;
                w.writeIntLE(pfpbPublication);
            }
            fFactoidInfo.second = (int) w.getSink().getPosition() - msBegin;
        }
        vc.tables2002.visitorH.first = (int) w.getSink().getPosition();
        vc.tables2002.visitorH.second = this.startTable.writePlcf(w);
        vc.tables2002.visitorJ.first = (int) w.getSink().getPosition();
        vc.tables2002.visitorJ.second = this.endTable.writePlcf(w);
        vc.tables2002.visitorK.first = (int) w.getSink().getPosition();
        final IntPair5 fSmartTagInfo = vc.tables2002.visitorK;
        // Without factoid types, no smart-tag info is written and its length stays 0.
        if (this.factoidTypes.size() != 0) {
            final int msBegin2 = (int) w.getSink().getPosition();
            w.writeIntLE(this.factoidTypes.size());
            for (final ResourceRef tag : this.factoidTypes.values()) {
                // The record size covers the 4-byte id plus the three encoded strings that follow.
                w.writeIntLE(StringCodec.byteLength(tag.uri) + 4
                    + StringCodec.byteLength(tag.tag)
                    + StringCodec.byteLength(tag.downloadUri));
                w.writeIntLE(tag.id);
                StringCodec.writeString(w, tag.uri);
                StringCodec.writeString(w, tag.tag);
                StringCodec.writeString(w, tag.downloadUri);
            }
            final ArrayList<String> sortedStrings = ListUtils.copyOfCollection(this.strings);
            Collections.sort(sortedStrings);
            // Remap the string indexes of every smart tag to the sorted string list.
            for (final IndexTable table : this.smartTags) {
                for (int n = 0; n < table.locators.length; ++n) {
                    final String name = this.strings.get(table.locators[n]);
                    final String value = this.strings.get(table.glyphWidths[n]);
                    final int nameIndex = sortedStrings.indexOf(name);
                    final int valueIndex = sortedStrings.indexOf(value);
                    table.locators[n] = nameIndex;
                    table.glyphWidths[n] = valueIndex;
                }
            }
            // From here on the table keeps the sorted pool, so the remapped indexes stay valid for
            // getString.
            this.strings = sortedStrings;
            final int datasz = 0xC;
            w.writeShortLE((short) datasz);
            final int dw = 0x100;
            w.writeShortLE((short) dw);
            final int cLookups = 0;
            w.writeIntLE(cLookups);
            w.writeIntLE(this.strings.size());
            for (final String str : this.strings) {
                StringCodec.writeString(w, str);
            }
            // Per tag: the factoid type id, the entry count, a zero, then name and value index
            // pairs.
            for (final IndexTable table : this.smartTags) {
                w.writeShortLE((short) table.unit);
                final short cEntries = (short) table.locators.length;
                w.writeShortLE(cEntries);
                w.writeShortLE((short) 0);
                for (int i = 0; i < table.locators.length; ++i) {
                    w.writeIntLE(table.locators[i]);
                    w.writeIntLE(table.glyphWidths[i]);
                }
            }
            bytePartitionSize = (int) w.getSink().getPosition() - msBegin2;
        }
        fSmartTagInfo.second = bytePartitionSize;
    }

    public ElementFactory3 getEndTable() {
        return endTable;
    }

    public SizeRecordFactory getStartTable() {
        return startTable;
    }

    /**
     * The key is uri and tag joined without a separator; new ids are the type count plus 1, so the
     * first type gets id 1.
     */
    public ResourceRef getOrCreateFactoid(final String uri, final String tag) {
        final String key = uri + tag;
        ResourceRef smartTag = CacheUtil.getOrNull(this.factoidByKey, key);
        if (smartTag == null) {
            final int id = this.factoidTypes.size() + 1;
            smartTag = new ResourceRef(id, uri, tag);
            this.factoidTypes.add(smartTag.id, smartTag);
            DictionaryUtil.addUnique(this.factoidByKey, key, smartTag);
        }
        return smartTag;
    }
}
