/*
 * Parses list tables from a binary document stream into a ListCollection, seeking by the offsets
 * held in the document's tables97 properties. read must run first, because it stores the document
 * and stream that every other reader method uses. readLevel decodes one level record and hands its
 * embedded property bytes to the character and paragraph sprm readers; read and readOverrides both
 * call it. Problems go out as category-10 warnings. removeInvalidLists is a separate pass that
 * drops lists and definitions whose key is -1.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.DebugLog;
import app.core.ListUtils;
import app.core.StreamUtils2;
import java.util.ArrayList;

/*
 * Document lists reader. Reads the list definitions with their levels, then the list overrides
 * and finally the list level texts.
 */
public final class ListReader
{
    /**
     * stream and sourceDoc are set by read, not by the constructor, and stay null until then.
     */
    public BinaryReader stream;
    public DocumentRecord sourceDoc;
    public ListCollection lists;

    /**
     * levelReader fills each level's line format and overrideReader its attribute store; both are
     * built on the same context.
     */
    public CharacterSprmReader levelReader;
    public ParagraphSprmReader overrideReader;
    public ItemVisitor warnings;
    public RenderContext3 context;

    public ListReader(RenderContext3 context, ListCollection lists) throws Exception {
        this.lists = lists;
        levelReader = new CharacterSprmReader(context);
        overrideReader = new ParagraphSprmReader(context);
        warnings = context.styleSet;
        this.context = context;
    }

    // Reads list level from the stream.
    public final boolean readLevel(ParagraphProperties6 value) throws Exception {
        // Fields are read in a fixed order, so any change shifts every later field.
        value.setLineSpacingIfValid(stream.readInt32());
        value.setFontCode(stream.readByte() & 0xFF);
        DebugLog.print("\nReading list level {0}.", value.getFontCode());

        // Bits 0-1 give space before (0-3), bit 2 keep-with-next and bit 3 dxAtSpec. Bits 4-6 set
        // bidi, contextual spacing and line-number suppression, and bit 7 sets extraFlag. For
        // example, flags 0x0D give space before 1, keep-with-next, and dxAtSpec.
        int flags = stream.readByte() & 0xFF;
        value.setSpaceBefore(flags & 3);
        value.setKeepWithNext((flags & 4) != 0);
        boolean dxAtSpec = (flags & 8) != 0;
        value.setBidi((flags & 16) != 0);
        value.setContextualSpacing((flags & 32) != 0);
        value.setSuppressLineNumbers((flags & 64) != 0);
        value.extraFlag = (flags & 128) != 0;
        stream.skip(9);
        value.setIndentLeft(stream.readByte() & 0xFF);
        value.setIndentHanging(stream.readInt32());
        value.setIndentRight(stream.readInt32());
        int grpprlListLength = stream.readByte() & 0xFF;
        int xst_szXst = stream.readByte() & 0xFF;
        // The stored byte is one above the value used: 0 gives -1. The value is applied only when
        // dxAtSpec is set.
        int startAt = (stream.readByte() & 0xFF) - 1;
        if (dxAtSpec) {
            value.setLevelIfValid(startAt);
        }

        stream.readByte();

        // Properties applied to the line format of the level.
        ByteArrayKey key = new ByteArrayKey(stream, xst_szXst);
        // The line-format bytes come first, with length xst_szXst, and then the attribute bytes
        // with length grpprlListLength, although those two lengths were read in the opposite
        // order.
        levelReader.applyBytes(key.getData(), value.getLineFormat(), null);

        // Fill default values not specified for this level.
        if (!context.hasActiveLayout()) {
            // Defaults are filled only when no layout is active. For version 194 without key 1560,
            // the format is enabled before the defaults are applied, and key 1560 is removed
            // afterwards.
            if (sourceDoc.version == 194 && !value.getLineFormat().hasKey(1560)) {
                value.getLineFormat().setEnabled(true);
                ShapeValueMapper.applyShapeValues(value.getLineFormat());
                value.getLineFormat().removeKey(1560);
            } else {
                ShapeValueMapper.applyShapeValues(value.getLineFormat());
            }
        }

        // Properties applied to the attribute store of the level.
        key = new ByteArrayKey(stream, grpprlListLength);
        overrideReader.bindToBuffer(key.getData(), value.getAttributeStorage(), null);

        int vchpx = stream.readUInt16() & 0xFFFF;
        int szChpx = vchpx;

        // Step back over the length just read and check that the text fits into the stream.
        stream.getBaseStream().writeLong(stream.getBaseStream().getPosition() - 2);
        // The 16-bit length is read only to check that the text fits. After stepping back, the
        // string read starts at that length field.
        if (!StreamUtils2.canRead(stream, (int) (szChpx & 0xFFFFFFFFL))) {
            warn("Invalid number format definition, skipped.");
            return false;
        }

        String fontName = StringDataReader.readFlaggedString(stream, true, false);
        // An invalid character fails the whole level, and readLevels then resets it. A name that
        // is only too long is cut to its first 30 characters and kept.
        if (!ParagraphProperties6.hasNoInvalidChar(fontName)) {
            warn("Invalid number format definition, skipped.");
            return false;
        }

        if (!ParagraphProperties6.isShortEnough(fontName)) {
            fontName = fontName.substring(0, 30);
            warn("Number format definition is too long, truncated.");
        }

        value.setFontNameOrIgnore(fontName);

        // After the sprm bytes are applied, set bit 0 of key 490 makes key 480 replace the line
        // spacing read at the start. Both keys are then removed from the level's attributes.
        Object replaceRangeObject = value.getAttributeStorage().getLocal(490);
        Object replaceRangeData = value.getAttributeStorage().getLocal(480);

        if (replaceRangeObject != null && replaceRangeData != null && ((Integer) replaceRangeObject & 1) != 0) {
            value.setLineSpacingIfValid((Integer) replaceRangeData);
        }

        value.getAttributeStorage().removeKey(490);
        value.getAttributeStorage().removeKey(480);

        return true;
    }

    public final void warn(String message, Object... parameters) {
        // Every warning from this reader goes to the context's style set under category 10.
        Warnings.reportCategory(warnings, 10, message, parameters);
    }

    // Reads the list levels of a list definition.
    public final boolean readLevels(ListDefinition definition) throws Exception {
        definition.getProperties().getCount();
        for (int i = 0; i < definition.getProperties().getCount(); i++) {
            ParagraphProperties6 value = definition.getProperties().get(i);
            // A failed level is reset to fixed values: font code 255, style index 4095 and level i
            // - 1 (-1 for the first level). It gets one tab stop built from 360, 6 and 0, both
            // stores are committed, and later levels of the definition stay unread.
            if (!readLevel(value)) {
                // Reset the broken level to defaults and stop reading.
                value.setLineSpacing(0);
                value.setFontCode(255);
                value.setFontName("");
                value.setSpaceBefore(0);
                value.setIndentLeft(0);
                value.setKeepWithNext(false);
                value.setIndentHanging(0);
                value.setIndentRight(0);
                value.setBidi(false);
                value.setStyleIndex(4095);
                value.setLevel(i - 1);

                value.getAttributeStorage().commit();
                value.getLineFormat().commit();

                TabStopList tabs = new TabStopList();
                value.getLineFormat().setHeader(tabs);
                tabs.addTabStop(new Dimensions2(360, 6, 0));
                return false;
            }
        }
        return true;
    }

    // Read the main structure of the list table.
    public final void read(DocumentRecord document, BinaryReader stream) throws Exception {
        sourceDoc = document;
        this.stream = stream;

        // When the pair's second value is 0, no definitions are read and the stream is not moved,
        // but overrides and level texts are still read.
        if (sourceDoc.tables97.property74.second != 0) {
            stream.getBaseStream().writeLong(this.sourceDoc.tables97.property74.first);

            // Reading the list definitions.
            short listCount = this.stream.readInt16();
            ArrayList<ListDefinition> readLists = new ArrayList<ListDefinition>();
            // All definitions are read before any level. listCount is a signed 16-bit value, so a
            // negative count reads nothing.
            for (int i = 0; i < listCount; i++) {
                ListUtils.addAndGetIndex(readLists, readListDefinition());
            }

            // Reading list levels.
            for (int i = 0; i < listCount; i++) {
                ListDefinition definition = readLists.get(i);

                // Each definition is added before its levels are read, so one whose levels fail is
                // still kept. Reading stops there, leaving later definitions out.
                lists.addLevelOverride(definition);

                if (!readLevels(definition)) {
                    warn("List level in list definition 0x{0:x} is corrupted, stop reading.", definition.getSortKey());
                    break;
                }
            }
        }

        // Reading the list overrides.
        readOverrides();

        // Reading the list level texts.
        readLevelTexts();
    }

    public final void readLevelTexts() throws Exception {
        ArrayList<String> levelTexts = new ArrayList<String>();
        StringListPart.readRangeOf(stream, sourceDoc.tables97.property91, levelTexts);

        // Texts are matched to levels by position: 5 texts and 3 levels name 3 levels, and any
        // surplus on either side is left alone.
        int levelCount = Math.min(levelTexts.size(), lists.getLevelCount());
        for (int i = 0; i < levelCount; i++) {
            lists.getLevel(i).setName(levelTexts.get(i));
        }
    }

    // Read overrides list for used lists.
    public final void readOverrides() throws Exception {
        if (sourceDoc.tables97.property75.second == 0)
            return;

        // When the pair's second value is 0 there are no overrides; otherwise the stream moves to
        // the pair's first value.
        stream.getBaseStream().align(sourceDoc.tables97.property75.first, 0);
        // The count is rejected with a warning, and no overrides are read, when it is negative,
        // above Integer.MAX_VALUE/16 (134,217,727, where the byte count would overflow int), or
        // longer than the stream.
        int overrideCount = stream.readInt32();

        // Each list override record takes 16 bytes, so the count has to fit into the rest of the stream.
        if (overrideCount < 0 || overrideCount > Integer.MAX_VALUE / 16 || !StreamUtils2.canRead(stream, overrideCount * 16)) {
            warn("Invalid list override count {0}, skipped.", overrideCount);
            return;
        }

        for (int i = 0; i < overrideCount; i++) {
            // Lists are numbered from 1 in read order.
            ListInstance list = new ListInstance(lists.getDocument(), (i + 1));
            list.setRefId(stream.readInt32());

            // The id read is stored first, then replaced by the sort key of the definition that
            // resolveList returns.
            list.setRefId(list.resolveList().getSortKey());

            stream.readInt32();
            stream.readInt32();

            // At most 9 level overrides are made per list, however large the stored byte. Their
            // number sets how many level records the second pass reads for that list.
            int finalIListLevels = Math.min(stream.readByte() & 0xFF, 9);

            for (int j = 0; j < finalIListLevels; j++) {
                list.getOverrides().add(new ListLevelProps());
            }

            if ((stream.readByte() & 0xFF) > 0) {
                warn("Lists linked to AutoNum fields are not supported by DocKit.");
            }

            stream.readByte();
            stream.readByte();

            lists.addList(list);
        }

        // Reading the level overrides for all lists.
        int readCount = Math.min(overrideCount, lists.getCount());
        // The level records are paired with lists by collection index, for at most overrideCount
        // lists.
        for (int i = 0; i < readCount; i++) {
            ListInstance list = lists.getListByIndex(i);
            stream.readInt32();
            for (ListLevelProps levelProps : list.getOverrides()) {
                levelProps.level = stream.readInt32();
                // The low 4 bits go to the new level data's constructor, bit 4 marks a start
                // value, and bit 5 marks a full level record, which readLevel then reads into that
                // level data. For example, flags 0x23 give 3, no start value, and a level record.
                int flags = stream.readByte() & 0xFF;

                levelProps.setLevelData(new ParagraphProperties6(lists.getDocument(), flags & 0xf));
                levelProps.hasStart = (flags & 0x10) != 0;
                levelProps.hasFormat = (flags & 0x20) != 0;
                levelProps.startValue = stream.readInt16();
                levelProps.numberFormat = stream.readByte() & 0xFF;

                if (levelProps.hasFormat)
                    readLevel(levelProps.getLevelData());
            }
        }
    }

    // Reads a list definition.
    public final ListDefinition readListDefinition() throws Exception {
        // A definition record holds an id, a template id, nine 16-bit level style indices, a flags
        // byte and one ignored byte.
        int id = stream.readInt32();
        int templateId = stream.readInt32();
        int[] levelFormatIds = new int[9];

        boolean allFormatsAreNil = true;
        for (int i = 0; i < levelFormatIds.length; i++) {
            levelFormatIds[i] = stream.readInt16();

            if (levelFormatIds[i] != 0)
                allFormatsAreNil = false;
        }

        // If all level format identifiers are zero, use 0x0fff for each of them.
        if (allFormatsAreNil) {
            for (int i = 0; i < levelFormatIds.length; i++) {
                levelFormatIds[i] = 0xfff;
            }
        }

        int flags = (stream.readByte() & 0xFF);
        stream.readByte();
        DebugLog.print("\nRead list definition {0:x4}, tplc={1:x4}, flags={2}", id, templateId, flags);

        // Bit 0 selects type 0 and wins over bit 4 (type 2); with neither bit set the type stays
        // 1, so flags 0x11 give type 0. Bit 1 sets dirty.
        int listType = 1;
        if ((flags & 1) != 0) {
            listType = 0;
        } else if ((flags & 16) != 0) {
            listType = 2;
        }

        ListDefinition definition = new ListDefinition(lists.getDocument(), id, listType, templateId);
        definition.setDirty((flags & 2) != 0);

        // levelFormatIds has nine entries, so a definition with more levels would throw
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < definition.getProperties().getCount(); i++) {
            definition.getProperties().get(i).setStyleIndex(levelFormatIds[i]);
        }

        return definition;
    }

    // Removes lists that refer to an invalid list definition and invalid list definitions.
    public final void removeInvalidLists() {
        // The index advances only when nothing is removed, so the element that shifts into a
        // removed slot is checked too; the second loop works the same way.
        for (int i = 0; i < lists.getCount();) {
            ListInstance list = lists.getListByIndex(i);
            if (list.getRefId() == -1) {
                Warnings.reportCategory(warnings, 10, "List {0} refers to invalid list definition, removed.", list.getListIndex());
                lists.removeList(list.getListIndex());
            } else {
                i++;
            }
        }

        for (int i = 0; i < lists.getLevelOverrides().size();) {
            ListDefinition definition = lists.getLevelOverrides().get(i);
            if (definition.getSortKey() == -1) {
                Warnings.reportCategory(warnings, 10, "Invalid list definition at index {0}, removed.", i);
                lists.getLevelOverrides().remove(i);
            } else {
                i++;
            }
        }
    }
}
