/*
 * Turns a drawing element's attributes into records in two OfficeArt property tables, a primary
 * and a secondary one. writeShapeProperties is the entry point. It binds the element and both
 * tables to fields, clears twenty flag words, and walks every attribute. Each id is grouped into a
 * block of 64 ids and handled by its own case: it writes an int, string, colour or array record,
 * stores an image, merges a boolean into a flag word, or logs a warning. Ids in the 0x0780 and
 * 0x1000 blocks go to applyTextProperty and applyExtendedProperty, which read the same fields.
 * After the loop, each flag word with a non-zero high half is written once as its category record.
 */
package app.layout;

import app.core.BitUtil;
import app.core.Color2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

/**
 * Holds per-call state in public fields, so one instance can serve only one shape at a time: a
 * second writeShapeProperties call rebinds the element and tables and clears every flag word.
 */
public final class ShapePropertyWriter {
    /**
     * Supplies the warning log for unknown or unsupported ids, and is passed on to
     * ImageStore.storeImage when image bytes are stored.
     */
    public ConversionContext2 propertySource;
    /**
     * The element being written, set at the start of writeShapeProperties; the helper methods read
     * its inline, padding, text-body and size values, so they fail if called before any shape is
     * bound.
     */
    public DrawingElement context;
    
    /**
     * Receives most records and the majority of the category flag words; like secondaryWriter, it
     * is replaced on each writeShapeProperties call.
     */
    public ArtPropertyTable primaryWriter;
    /**
     * Receives the ids the dispatch routes away from the primary table, plus the picture, adjust,
     * shadow-style, blip and hit-test flag words, which share record ids with primary flag words.
     */
    public ArtPropertyTable secondaryWriter;
    
    // Bitmasks for header flags
    public int transformFlags;
    /**
     * Like transformFlags above, each of these words keeps flag values in its low 16 bits and, in
     * its high 16 bits, the masks of the flags that were actually given; mergeFlag builds them and
     * writeIfFlagged checks the high half.
     */
    public int protectionFlags;
    public int textFlags;
    public int fillStyleFlags;
    public int lineStyleFlags;
    public int pictureFlags;
    public int geometryFlags;
    public int adjustFlags;
    public int shadowFlags;
    public int shadowStyleFlags;
    public int threeDFlags;
    public int groupFlags;
    public int callout6Flags;
    public int shapeFlags;
    public int fillFlags;
    public int lineFlags;
    public int shadowColorFlags;
    public int blipFlags;
    /**
     * Besides the 0x053C–0x053E attributes, the 4097 case in applyExtendedProperty merges the raw
     * mask 1 into this word; it is written to the secondary table under 0x53F.
     */
    public int hitTestFlags;
    /**
     * Filled only by applyTextProperty, from ids 1980–1983 (0x7BC–0x7BF), and written to the
     * primary table under 0x7BF.
     */
    public int extendedFlags;

    /**
     * Stores only the property source; context and both tables stay null until
     * writeShapeProperties binds them.
     */
    public ShapePropertyWriter(ConversionContext2 propertySource) {
        this.propertySource = propertySource;
    }

    // Helper to set both the value and the "is set" flag simultaneously
    public static int mergeFlag(int existingFlags, int flagId, boolean value) {
        // The value side comes from BitUtil.setBits applied with the mask flagId. The same mask
        // shifted into the top half records that the flag was given at all, so a false value still
        // leaves a trace for writeIfFlagged to detect. For example, mask 0x0004 with value false
        // yields 0x00040000 in the high half, whatever setBits leaves in the low bits.
        return BitUtil.setBits(existingFlags, flagId, value) | flagId << 16;
    }

    // Writes the flag only if any property in that category was set
    public static void writeIfFlagged(ArtPropertyTable parent, int recordId, int flags) {
        // If any ID bits (top 16 bits) are set, write the record
        if ((flags & 4294901760L) != 0) {
            // The literal is 0xFFFF0000 as a long; the int is widened with sign extension, but the
            // mask only tests bits 16–31. So 0x00010000 is written, while 0x0000FFFF, which has
            // values but no given-flag marks, is skipped.
            parent.addIntProperty(recordId, flags);
        }
    }

    /**
     * Only the kind of the border spec is converted and stored; the other parts of the BorderSpec2
     * decide only whether anything is written.
     */
    public static void writeColorIfUnset(ArtPropertyTable targetTable, int propertyId, BorderSpec2 attrValue) {
        // If attribute isn't the default, write property
        if (!attrValue.equalsAttributes(BorderSpec2.DEFAULT)) {
            // Called from the 4106–4109 cases of applyExtendedProperty, always with the secondary
            // table and ids 0x039B–0x039E.
            targetTable.addIntProperty(propertyId, ColorPalette.toArgbInverted(attrValue.getKind()));
        }
    }

    /**
     * Applies text-related properties specifically
     */
    public final void applyTextProperty(int propertyId, Object propertyValue)
    {
        // Reached from the 0x0780 block of writeShapeProperties, so propertyId lies between 0x0780
        // and 0x07BF; ids in that range but missing below, including 0x0780 itself, fall to the
        // warning.
        switch (propertyId) {
            case 1921:
            case 1922:
            case 1923:
            case 1924:
            case 1925:
            case 1926:
            case 1927:
            case 1928:
                // Ids 0x0781–0x0788 are written as strings without the hasText check used in the
                // 0x0380 block, so an empty string is passed to the table as given.
                primaryWriter.addStringProperty(propertyId, (String) propertyValue);
                break;

            case 1980:
            case 1981:
            case 1982:
            case 1983:
                // The booleans are merged rather than written, so the 0x7BF record appears once
                // after the attribute loop, carrying all four flags together.
                this.extendedFlags=this.mergeFlag(
                        this.extendedFlags,ShapeFlagMapper.toFlag(propertyId),(Boolean)propertyValue );
                break;

            default:
                // This uses the "Unsupported" wording directly instead of reportUnknownProperty,
                // so the silent ids listed there get no special treatment here.
                propertySource.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", propertyId));
                break;
        }
    }

    /**
     * Applies properties of the 0x1000 range.
     *
     * @param attributeId   The ID of the attribute.
     * @param attributeValue The value of the attribute.
     */
    public final void applyExtendedProperty(int attributeId, Object attributeValue) throws Exception {
        // Reached from the 0x1000 block of writeShapeProperties for ids 4096–4159. Cases that only
        // break consume the attribute silently, while ids without a case go to
        // reportUnknownProperty.
        switch (attributeId) {
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
                break;
            case 4096:
                break;
            case 4097:
                // Uses the raw mask 1, not a ShapeFlagMapper lookup. Because flag words are
                // written after the loop, this merge lands in the 0x53F record even if it happens
                // before the 0x053C–0x053E attributes are seen.
                if (this.context.isKindZero()) {
                    this.hitTestFlags = mergeFlag(this.hitTestFlags, 1, true);
                }
                break;
            case 4098:
            case 4099:
                // Returning here has the same effect as break, since no code follows the switch.
                return;
            case 4102: {
                // The image bytes go to the store along with the element's inline state and the
                // fixed value 0xFF. The id the store returns, not the bytes, is recorded as
                // property 0x104.
                int blipId = ImageStore.storeImage((byte[]) attributeValue,
                        this.context.isInline(), 0xFF, propertySource);
                primaryWriter.addIntProperty(0x104, blipId);
                break;
            }
            case 4103: {
                String s = (String) attributeValue;
                if (StringUtils.hasText(s)) {
                    // Text 4103 becomes 0x105 only when the text body is not supported and the
                    // string has text; otherwise the attribute is dropped.
                    if (!((DrawingShape) this.context).getTextBody().isSupported()) {
                        primaryWriter.addStringProperty(0x105, s);
                    }
                }
                break;
            }
            case 4104: {
                String s = (String) attributeValue;
                if (StringUtils.hasText(s)) {
                    primaryWriter.addStringProperty(0x105, s);
                    // The 0x106 value starts at 2, becomes 10 when the text body is supported, and
                    // gains bit 4 when it is deferred. Worked cases: supported and deferred gives
                    // 10|4 = 14, unsupported and deferred gives 2|4 = 6, and neither gives 2.
                    int tes = 2;
                    DrawingShape dss = (DrawingShape) this.context;
                    if (dss.getTextBody().isSupported())
                        tes = 10;
                    if (dss.getTextBody().isDeferred())
                        tes |= 4;
                    primaryWriter.addIntProperty(0x106, tes);
                }
                break;
            }
            case 4106:
                // Ids 0x039B–0x039E are dropped in the 0x0380 block of writeShapeProperties, so
                // these four cases are the only path that puts them into the secondary table.
                writeColorIfUnset(secondaryWriter, 0x039B, (BorderSpec2) attributeValue);
                break;
            case 4107:
                writeColorIfUnset(secondaryWriter, 0x039C, (BorderSpec2) attributeValue);
                break;
            case 4108:
                writeColorIfUnset(secondaryWriter, 0x039D, (BorderSpec2) attributeValue);
                break;
            case 4109:
                writeColorIfUnset(secondaryWriter, 0x039E, (BorderSpec2) attributeValue);
                break;
            case 4110: {
                // Attribute 4122 is read as a side input here, which is why its own case below
                // writes nothing. The cast assumes getOrDefault yields an Integer, and a missing
                // default would fail the unboxing. The resulting image id becomes 0x186.
                int unk = (int) this.context.getAttributes().getOrDefault((4122));
                int shapeId = ImageStore.storeImage((byte[]) attributeValue, this.context.isInline(),
                        unk, propertySource);
                primaryWriter.addIntProperty(0x186, shapeId);
                break;
            }
            case 4111: {
                // Same pattern as 4110, but the side input is attribute 4121 and the returned id
                // is written as 0x1C5.
                int unk = (int) this.context.getAttributes().getOrDefault(4121);
                int shapeId = ImageStore.storeImage((byte[]) attributeValue, this.context.isInline(),
                        unk, propertySource);
                primaryWriter.addIntProperty(0x1C5, shapeId);
                break;
            }
            case 4112:
            case 4113:
            case 4114:
            case 4115:
            case 4116:
            case 4118:
            case 4119:
            case 4120:
                break;
            case 4117:
                break;
            // Ids 4121 and 4122 are consumed only as inputs to the 4111 and 4110 image cases, so
            // reaching them here writes nothing.
            case 4121:
                break;
            case 4122:
                break;
            case 4124:
                break;
            case 4125:
                // The 0x0140 block of writeShapeProperties has no case for 0x0140–0x0143, so these
                // four cases are the only writers of those ids, and they all stay silent when
                // isSpecialMinus1 holds.
                if (!this.context.isSpecialMinus1()) {
                    primaryWriter.addIntProperty(0x140, (int) attributeValue);
                }
                break;

            case 4126:
                if (!this.context.isSpecialMinus1()) {
                    primaryWriter.addIntProperty(0x141, (int) attributeValue);
                }
                break;

            case 4127:
                if (!this.context.isSpecialMinus1()) {
                    // The bottom padding is added to the given value; for example, 100 with a
                    // padding of 20 writes 120 as 0x142. The next case adds the top padding the
                    // same way for 0x143.
                    primaryWriter.addIntProperty(0x142, ((int) attributeValue) + this.context.getPaddingBottom());
                }
                break;

            case 4128:
                if (!this.context.isSpecialMinus1()) {
                    primaryWriter.addIntProperty(0x143, ((int) attributeValue) + this.context.getPaddingTop());
                }
                break;

            case 4129:
            case 4130:
            case 4131:
            case 4132:
                break;
            case 4140:
            case 4141:
            case 4142:
            case 4143:
            case 4144:
            case 4145:
            case 4146:
                break;
            case 4154:
            case 4155:
            case 4156:
                break;
            case 4157:
                // Works as a fallback for the title: when attribute 897 (0x381) is present, the
                // 0x0381 case writes the title from the element name instead. Here the title comes
                // from this value and the element's text value.
                if (!this.context.getAttributes().hasKey(897)) {
                    var nodeId = DrawingElement.formatTitleDescription((String) attributeValue, this.context.getTextValue());
                    if (StringUtils.hasText(nodeId)) primaryWriter.addStringProperty(0x0381, nodeId);
                }
                break;
            default:
                // Ids in 4096–4159 with no case above end here, including 4100, 4101, 4105, 4123
                // and 4133–4139.
                reportUnknownProperty(attributeId);
                break;
        }
    }

    /**
     * The skip list works on ids that reach this method: 0x053F from the 0x0500 block, and 0x1040
     * and 0x1041, whose block 0x1040 has no case in writeShapeProperties.
     */
    public final void reportUnknownProperty(int propertyId) {
        // These ids are skipped without a warning
        if (propertyId == 0x053F || propertyId == 0x1040 || propertyId == 0x1041) return;
        // The warning goes through the property source; processing continues, so an unknown id
        // never stops the remaining attributes from being written.
        propertySource.logWarning(Text2.format(
                "Unknown OfficeArt property found 0x{0:x4}, ignored.", propertyId));
        // The result of this format call is not stored or logged.
        Text2.format("Unknown shape property id:{0}.", propertyId);
    }

    /**
     * Writes the attributes of the shape into the primary and secondary property tables.
     *
     * @throws Exception
     */
    public final void writeShapeProperties(DrawingElement artShape, ArtPropertyTable primaryTable, ArtPropertyTable secondaryTable, boolean addSolid) throws Exception {
        // Both helper methods and every case below read these three fields, so they must be bound
        // before the loop starts.
        context = artShape;
        primaryWriter = primaryTable;
        secondaryWriter = secondaryTable;
        // Clearing all twenty words keeps a previous shape's flags from leaking into this one,
        // because writeIfFlagged tests only whether the high half is non-zero.
        transformFlags = 0;
        protectionFlags = 0;
        textFlags = 0;
        fillStyleFlags = 0;
        lineStyleFlags = 0;
        pictureFlags = 0;
        geometryFlags = 0;
        adjustFlags = 0;
        shadowFlags = 0;
        shadowStyleFlags = 0;
        threeDFlags = 0;
        groupFlags = 0;
        callout6Flags = 0;
        shapeFlags = 0;
        fillFlags = 0;
        lineFlags = 0;
        shadowColorFlags = 0;
        blipFlags = 0;
        hitTestFlags = 0;
        extendedFlags = 0;

        // With addSolid, the fill word gets the 0x33F flag as true before any attribute is read; a
        // later fill attribute merges into the same word, so the 0x33F record is written even when
        // the element has no fill attributes.
        if (addSolid) {
            // Mark the fill flag 831 as set
            fillFlags = mergeFlag(fillFlags, ShapeFlagMapper.toFlag(831), true);
        }

        LayeredAttributes ats = artShape.getAttributes();
        // Attributes are read by position, and each one is handled independently except for the
        // side reads of ids 897, 4121, 4122 and 325 through getAttributes.
        for (int i = 0; i < ats.getCount(); i++) {
            int id = ats.keyAt(i);
            Object atrValue = ats.getValue(i);

            // Masking with -64 clears the low six bits, so each case covers 64 ids: 0x0145 falls
            // in 0x0140, and 0x1003 in 0x1000. An attribute whose value has the wrong type throws
            // a ClassCastException, or a NullPointerException when a null is unboxed, which stops
            // the loop with both tables partly filled.
            switch (id & -64) {
                case 0:
                    // Id 0x04 is the only id in block 0 that is written; every other id below 64
                    // is reported as unknown.
                    if (id == 0x04)
                        primaryWriter.addIntProperty(id, (Integer) atrValue);
                    else reportUnknownProperty(id);
                    break;
                case 64:
                    switch (id) {
                        case 0x77:
                        case 0x78:
                        case 0x79:
                        case 0x7A:
                        case 0x7B:
                        case 0x7C:
                        case 0x7D:
                        case 0x7E:
                        case 0x7F: {
                            // Booleans 0x77–0x7F are not written one by one; they accumulate in
                            // transformFlags, which becomes record 0x7F after the loop.
                            transformFlags = mergeFlag(transformFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default:
                            reportUnknownProperty(id);
                            break;
                    }
                    break;
                case 128:
                    switch (id) {
                        case 0x80:
                        case 0x81:
                        case 0x82:
                        case 0x83:
                        case 0x84:
                        case 0x86:
                        case 0x8A: {
                            // In this block, ids 0x80–0x8D are copied as ints to the primary
                            // table; the separate case groups below behave the same way.
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x85: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x87:
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        case 0x88: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x89:
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        case 0x8B:
                        case 0x8C:
                        case 0x8D: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        // Attribute 0x8E is consumed without being written and without a warning.
                        case 0x8E: {
                            break;
                        }
                        case 0xBB:
                        case 0xBC:
                        case 0xBD:
                        case 0xBE:
                        case 0xBF: {
                            // Protection booleans 0xBB–0xBF build the word written as 0xBF.
                            protectionFlags = mergeFlag(protectionFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default:
                            reportUnknownProperty(id);
                            break;
                    }
                    break;
                case 192:
                    switch (id) {
                        case 0xC0:
                        case 0xC1: {
                            // Ids 0xC0, 0xC1 and 0xC5 are strings, while 0xC2–0xC4 are ints; none
                            // of them is checked for empty text.
                            primaryWriter.addStringProperty(id, (String) atrValue);
                            break;
                        }
                        case 0xC2:
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        case 0xC3: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0xC4:
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        case 0xC5:
                            primaryWriter.addStringProperty(id, (String) atrValue);
                            break;
                        default:
                            // The nested switch handles the rest of 0xC0–0xFF: only 0xF0–0xFF are
                            // text flags, and 0xC6–0xEF are reported.
                            switch (id) {
                                case 0xF0:
                                case 0xF1:
                                case 0xF2:
                                case 0xF3:
                                case 0xF4:
                                case 0xF5:
                                case 0xF6:
                                case 0xF7:
                                case 0xF8:
                                case 0xF9:
                                case 0xFA:
                                case 0xFB:
                                case 0xFC:
                                case 0xFD:
                                case 0xFE:
                                case 0xFF: {
                                    // All sixteen ids 0xF0–0xFF map into textFlags, which is
                                    // written as record 0xFF.
                                    textFlags = mergeFlag(textFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                                    break;
                                }
                                default:
                                    reportUnknownProperty(id);
                                    break;
                            }
                            break;
                    }
                    break;
                case 256: {
                    switch (id) {
                        case 0x011A:
                        case 0x011B:
                        case 0x011D: {
                            // These three ids go to the secondary table, unlike the rest of the
                            // 0x0100 block.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0139: {
                            // The single picture flag forms a word written under 0x13F in the
                            // secondary table, while the line-style word uses the same id in the
                            // primary table.
                            pictureFlags = mergeFlag(pictureFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x0100:
                        case 0x0101:
                        case 0x0102:
                        case 0x0103: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0104:
                        case 0x0105: {
                            // Ids 0x104 and 0x105 are stored back on the element instead of being
                            // written; within this method, the 0x104 and 0x105 records come from
                            // the 4102, 4103 and 4104 extended cases.
                            this.context.set(id, atrValue);
                            break;
                        }
                        case 0x0107:
                        case 0x010C:
                        case 0x010D:
                        case 0x010E: {
                            // Colour ids are passed through ColorPalette.toArgbInverted, so the
                            // table receives an int rather than the Color2 value.
                            primaryWriter.addIntProperty(id, ColorPalette.toArgbInverted((Color2) atrValue));
                            break;
                        }
                        case 0x0108:
                        case 0x0109:
                        case 0x010A:
                        case 0x010B: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x013C:
                        case 0x013D:
                        case 0x013E:
                        case 0x013F: {
                            // Booleans 0x13C–0x13F feed lineStyleFlags, which becomes the primary
                            // 0x13F record.
                            lineStyleFlags = mergeFlag(lineStyleFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0140: {
                    switch (id) {
                        case 0x0145: {
                            // Real vertices always come with property 324 (0x144) set to 4,
                            // written just before the table. The empty table added for state 100
                            // at the end comes without it.
                            primaryWriter.addIntProperty(324, 4);
                            primaryWriter.add(new DiagramDataTable(id, (Point[]) atrValue));
                            break;
                        }
                        case 0x0146: {
                            // Array-valued ids such as 0x0146, 0x0151–0x0152 and 0x0155–0x0157 are
                            // wrapped in a DiagramDataTable keyed by the id instead of being
                            // written as ints.
                            primaryWriter.add(new DiagramDataTable(id, (PathCommand[]) atrValue));
                            break;
                        }
                        case 0x0147:
                        case 0x0148:
                        case 0x0149:
                        case 0x014A:
                        case 0x014B:
                        case 0x014C:
                        case 0x014D:
                        case 0x014E:
                        case 0x014F:
                        case 0x0150: {
                            // This block has no case for 0x0140–0x0144; those ids are reported
                            // here and are written only by the 4125–4128 extended cases, or as
                            // 0x144 next to a vertex table.
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0151: {
                            primaryWriter.add(new DiagramDataTable(id, (Point[]) atrValue));
                            break;
                        }
                        case 0x0152: {
                            primaryWriter.add(new DiagramDataTable(id, (int[]) atrValue));
                            break;
                        }
                        case 0x0153:
                        case 0x0154: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0155: {
                            primaryWriter.add(new DiagramDataTable(id, (HandleInfo[]) atrValue));
                            break;
                        }
                        case 0x0156: {
                            primaryWriter.add(new DiagramDataTable(id, (Formula2[]) atrValue));
                            break;
                        }
                        case 0x0157: {
                            primaryWriter.add(new DiagramDataTable(id, (CodeTables[]) atrValue));
                            break;
                        }
                        case 0x0158: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x017A:
                        case 0x017B:
                        case 0x017C:
                        case 0x017D:
                        case 0x017E:
                        case 0x017F: {
                            // Booleans 0x17A–0x17F collect in fillStyleFlags, which is written as
                            // the primary 0x17F record.
                            fillStyleFlags = mergeFlag(fillStyleFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0180: {
                    switch (id) {
                        case 0x0181:
                        case 0x0183: {
                            // Colours 0x181 and 0x183 are inverted to ARGB ints; the neighbouring
                            // numeric ids in this block are copied unchanged.
                            primaryWriter.addIntProperty(id, ColorPalette.toArgbInverted((Color2) atrValue));
                            break;
                        }
                        case 0x0180:
                        case 0x0182:
                        case 0x0184:
                        case 0x0185:
                        case 0x0188:
                        case 0x0189:
                        case 0x018A:
                        case 0x018B:
                        case 0x018C:
                        case 0x018D:
                        case 0x018E:
                        case 0x018F:
                        case 0x0190:
                        case 0x0191:
                        case 0x0192:
                        case 0x0193:
                        case 0x0194:
                        case 0x0195:
                        case 0x0198:
                        case 0x0199:
                        case 0x019A:
                        case 0x019B:
                        case 0x019C: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0187: {
                            primaryWriter.addStringProperty(id, (String) atrValue);
                            break;
                        }
                        case 0x0197: {
                            // The 0x197 value is an array of ColorOpacity entries and is written
                            // as a single table record.
                            primaryWriter.add(new DiagramDataTable(id, (ColorOpacity[]) atrValue));
                            break;
                        }
                        case 0x019E:
                        case 0x019F:
                        case 0x01A0:
                        case 0x01A2:
                        case 0x01A3:
                        case 0x01A4:
                        case 0x01A5:
                        case 0x01A6:
                        case 0x01A7: {
                            // These ids go to the secondary table; 0x01A1, which lies inside this
                            // range, is dropped by the next case.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x01A1: {
                            // Attribute 0x1A1 is consumed without output or warning.
                            break;
                        }
                        case 0x01B9:
                        case 0x01BA: {
                            // Adjust flags 0x1B9–0x1BA go to the secondary 0x1BF record, while
                            // geometry flags 0x1BB–0x1BF go to the primary record with the same
                            // id.
                            adjustFlags = mergeFlag(adjustFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x01BB:
                        case 0x01BC:
                        case 0x01BD:
                        case 0x01BE:
                        case 0x01BF: {
                            geometryFlags = mergeFlag(geometryFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x01C0: {
                    switch (id) {
                        case 0x01E1:
                        case 0x01E2:
                        case 0x01D9:
                        case 0x01DA:
                        case 0x01DB:
                        case 0x01DC:
                        case 0x01DD:
                        case 0x01DE:
                        case 0x01DF: {
                            // The ids from 0x1D9 to 0x1DF, plus 0x1E1 and 0x1E2, go to the
                            // secondary table; 0x1E0 and 0x1E3–0x1F6 have no case and are
                            // reported.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x01C0:
                        case 0x01C2: {
                            // Colours 0x1C0 and 0x1C2 are inverted to ARGB; 0x1C5 and 0x1CF have
                            // no case and are reported.
                            primaryWriter.addIntProperty(id, ColorPalette.toArgbInverted((Color2) atrValue));
                            break;
                        }
                        case 0x01C1:
                        case 0x01C3:
                        case 0x01C4:
                        case 0x01C7:
                        case 0x01C8:
                        case 0x01C9:
                        case 0x01CA:
                        case 0x01CB:
                        case 0x01CC:
                        case 0x01CD:
                        case 0x01CE:
                        case 0x01D0:
                        case 0x01D1:
                        case 0x01D2:
                        case 0x01D3:
                        case 0x01D4:
                        case 0x01D5:
                        case 0x01D6:
                        case 0x01D7: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x01C6: {
                            primaryWriter.addStringProperty(id, (String) atrValue);
                            break;
                        }
                        case 0x01F7:
                        case 0x01F8: {
                            // Shadow-style flags go to the secondary 0x1FF record, while shadow
                            // flags 0x1F9–0x1FF go to the primary 0x1FF record.
                            shadowStyleFlags = mergeFlag(shadowStyleFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x01F9:
                        case 0x01FA:
                        case 0x01FB:
                        case 0x01FC:
                        case 0x01FD:
                        case 0x01FE:
                        case 0x01FF: {
                            shadowFlags = mergeFlag(shadowFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0200: {
                    switch (id) {
                        case 0x021A:
                        case 0x021B:
                        case 0x0212:
                        case 0x0213:
                        case 0x0214:
                        case 0x0216:
                        case 0x0217:
                        case 0x0218: {
                            // These eight ids go to the secondary table; 0x215, 0x219 and
                            // 0x21C–0x23D are reported.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x023E:
                        case 0x023F: {
                            // The two booleans form the primary 0x23F record after the loop.
                            threeDFlags = mergeFlag(threeDFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x0201:
                        case 0x0202: {
                            primaryWriter.addIntProperty(id, ColorPalette.toArgbInverted((Color2) atrValue));
                            break;
                        }
                        case 0x0200:
                        case 0x0203:
                        case 0x0204:
                        case 0x0205:
                        case 0x0206:
                        case 0x0207:
                        case 0x0208:
                        case 0x0209:
                        case 0x020A:
                        case 0x020B:
                        case 0x020C:
                        case 0x020D:
                        case 0x020E:
                        case 0x020F:
                        case 0x0210:
                        case 0x0211: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0240: {
                    switch (id) {
                        case 0x027F: {
                            // Only 0x27F is a flag in this block; it forms the 0x27F group record
                            // on its own.
                            groupFlags = mergeFlag(groupFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x0240:
                        case 0x0241:
                        case 0x0242:
                        case 0x0243:
                        case 0x0244:
                        case 0x0245:
                        case 0x0246:
                        case 0x0247:
                        case 0x0248:
                        case 0x0249:
                        case 0x024A:
                        case 0x024B: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        default:
                            reportUnknownProperty(id);
                            break;
                    }
                    break;
                }
                case 0x0280: {
                    switch (id) {
                        case 0x028D:
                        case 0x0289:
                        case 0x028A:
                        case 0x028B: {
                            // Ids 0x289–0x28B and 0x28D go to the secondary table; 0x28C and
                            // 0x28E–0x2BB are reported.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0280:
                        case 0x0281:
                        case 0x0282:
                        case 0x0283:
                        case 0x0284:
                        case 0x0285:
                        case 0x0286:
                        case 0x0288: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0287: {
                            primaryWriter.addIntProperty(id, ColorPalette.toArgbInverted((Color2) atrValue));
                            break;
                        }
                        case 0x02BC:
                        case 0x02BD:
                        case 0x02BE:
                        case 0x02BF: {
                            // Booleans 0x2BC–0x2BF build the primary 0x2BF record.
                            callout6Flags = mergeFlag(callout6Flags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default:
                            reportUnknownProperty(id);
                            break;
                    }
                }
                // This break follows the closing brace of the block, which still ends the 0x0280
                // case before the 0x02C0 case.
                break;
                case 0x02C0: {
                    // Ranges replace individual cases here: 0x2C0–0x2DA are copied as ints,
                    // 0x2FB–0x2FF become shape flags, and 0x2DB–0x2FA are reported.
                    if (id >= 0x02C0 && id <= 0x02DA)
                        primaryWriter.addIntProperty(id, (int) atrValue);
                    else if (id >= 0x02FB && id <= 0x02FF)
                        shapeFlags = mergeFlag(shapeFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                    else reportUnknownProperty(id);
                }
                break;
                case 0x0300: {
                    switch (id) {
                        case 0x033E:
                        case 0x033A:
                        case 0x033B:
                        case 0x033C: {
                            // Fill flags 0x33A–0x33C and 0x33E share fillFlags with the 0x33F flag
                            // that addSolid may already have set.
                            fillFlags = mergeFlag(fillFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x0303:
                        case 0x0304:
                        case 0x0305:
                        case 0x0306: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0309:
                        case 0x030A:
                        case 0x030B: {
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x030C: {
                            // The 0x30C bytes are wrapped in a BinaryBlobRecord that carries no id
                            // argument, unlike the table records used elsewhere.
                            primaryWriter.add(new BinaryBlobRecord((byte[]) atrValue));
                            break;
                        }
                        case 0x030D: {
                            // Attribute 0x30D is consumed without output or warning.
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0340: {
                    switch (id) {
                        case 0x0340:
                        case 0x0341:
                        case 0x0342:
                        case 0x0343:
                        case 0x0344:
                        case 0x0345: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0379:
                        case 0x037A:
                        case 0x037B:
                        case 0x037C:
                        case 0x037D:
                        case 0x037E:
                        case 0x037F: {
                            // Booleans 0x379–0x37F collect in lineFlags, which is written as the
                            // primary 0x37F record.
                            lineFlags = mergeFlag(lineFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0380: {
                    switch (id) {
                        case 0x0380:
                        case 0x038D: {
                            // Empty or text-free strings for 0x380 and 0x38D are skipped, so an
                            // absent value and an empty one produce the same output.
                            String text = (String) atrValue;
                            if (StringUtils.hasText(text)) {
                                primaryWriter.addStringProperty(id, text);
                            }
                            break;
                        }
                        case 0x0381: {
                            // The title merges the element's name with this attribute, the
                            // description, through formatTitleDescription. When this id is absent,
                            // the 4157 extended case supplies the title instead.
                            String title = DrawingElement.formatTitleDescription(this.context.getName(), (String) atrValue);
                            if (StringUtils.hasText(title)) {
                                primaryWriter.addStringProperty(id, title);
                            }
                            break;
                        }
                        case 0x0382: {
                            // The attribute value is ignored: the hyperlink record is built from
                            // the element's label, link target and description, and only when the
                            // element is not visible with text and the label has text.
                            if (!this.context.isVisibleWithText() && StringUtils.hasText(this.context.getLabel())) {
                                primaryWriter.add(new HyperlinkRecord(id, this.context.getLabel(),
                                        this.context.getLinkTarget(), this.context.getDescription()));
                            }
                            break;
                        }
                        case 0x0383: {
                            // Point array 0x383 is written as a table record in the primary table.
                            primaryWriter.add(new DiagramDataTable(id, (Point[]) atrValue));
                            break;
                        }
                        case 0x0384:
                        case 0x0385:
                        case 0x0386:
                        case 0x0387: {
                            primaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0388: {
                            // Attribute 0x388 is consumed without output or warning.
                            break;
                        }
                        case 0x038E:
                        case 0x0397:
                        case 0x039A: {
                            String text = (String) atrValue;
                            if (StringUtils.hasText(text)) {
                                secondaryWriter.addStringProperty(id, text);
                            }
                            break;
                        }
                        case 0x038F:
                        case 0x0390:
                        case 0x0392:
                        case 0x0393:
                        case 0x0394:
                        case 0x0398: {
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0391: {
                            // -1 is written as 1
                            int value = (Integer) atrValue;
                            // A value of -1 is stored as 1, so 0x391 never reaches the table as
                            // -1; for example, input -1 writes 1 and input 3 writes 3.
                            if (value == -1) {
                                value = 1;
                            }
                            secondaryWriter.addIntProperty(id, value);
                            break;
                        }
                        case 0x039B:
                        case 0x039C:
                        case 0x039D:
                        case 0x039E: {
                            // Consumed silently here; the secondary records with these ids come
                            // from the BorderSpec2 values of extended attributes 4106–4109.
                            break;
                        }
                        case 0x03B0:
                        case 0x03B1:
                        case 0x03B2:
                        case 0x03B3:
                        case 0x03B6:
                        case 0x03B7:
                        case 0x03B8: {
                            // Blip flags form the secondary 0x3BF record, while the shadow-colour
                            // flags below form the primary 0x3BF record.
                            blipFlags = mergeFlag(blipFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        case 0x03B4: {
                            boolean enabled = (Boolean) atrValue;
                            blipFlags = mergeFlag(blipFlags, ShapeFlagMapper.toFlag(id), enabled);
                            if (enabled) {
                                // 917 and 918 are 0x395 and 0x396, the rule's height and width in
                                // twentieths. No case in the 0x0380 block
                                // writes those ids directly, so they appear only when 0x3B4 is
                                // true, taken from the element's sizes rather than from the
                                // attribute.
                                secondaryWriter.addIntProperty(917, UnitConverter2.toTwentieths(this.context.getHeight()));
                                secondaryWriter.addIntProperty(918, UnitConverter2.toTwentieths(this.context.getWidth()));
                            }
                            break;
                        }
                        case 0x03B9:
                        case 0x03BB:
                        case 0x03BC:
                        case 0x03BD:
                        case 0x03BE:
                        case 0x03BF: {
                            shadowColorFlags = mergeFlag(shadowColorFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        // Like the other shadow-colour flags, except that it is skipped entirely
                        // for inline elements, leaving no trace in the high half either.
                        case 0x03BA: {
                            if (!this.context.isInline()) {
                                shadowColorFlags = mergeFlag(shadowColorFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            }
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x0400: {
                    // In block 0x0400, only 0x43F is accepted, and it goes to the secondary table.
                    if (id == 0x043F) {
                        secondaryWriter.addIntProperty(id, (int) atrValue);
                    } else {
                        reportUnknownProperty(id);
                    }
                    break;
                }
                case 0x0500: {
                    switch (id) {
                        case 0x0500: {
                            // -1 is not written
                            int value = (Integer) atrValue;
                            // Unlike 0x391, a -1 for 0x500 suppresses the record instead of being
                            // rewritten.
                            if (value != -1) {
                                secondaryWriter.addIntProperty(id, value);
                            }
                            break;
                        }
                        case 0x0501:
                        case 0x0505:
                        case 0x0506:
                        case 0x0507:
                        case 0x0509: {
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        case 0x0504: {
                            // Triple and int arrays in this block are written to the secondary
                            // table as table records.
                            secondaryWriter.add(new DiagramDataTable(id, (Triple[]) atrValue));
                            break;
                        }
                        case 0x0508: {
                            secondaryWriter.add(new DiagramDataTable(id, (int[]) atrValue));
                            break;
                        }
                        case 0x053C:
                        case 0x053D:
                        case 0x053E: {
                            // These three flags join any mask-1 flag from extended id 4097 in the
                            // secondary 0x53F record; a 0x53F attribute itself is reported
                            // silently.
                            hitTestFlags = mergeFlag(hitTestFlags, ShapeFlagMapper.toFlag(id), (Boolean) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x06C0: {
                    // In block 0x06C0, only 0x6FF is accepted, and it goes to the secondary table.
                    if (id == 0x06FF) {
                        secondaryWriter.addIntProperty(id, (int) atrValue);
                    } else {
                        reportUnknownProperty(id);
                    }
                    break;
                }
                case 0x0700: {
                    // Embedded data 0x700 always writes a computed 0x73F word right after it. That
                    // is why a 0x73F attribute is dropped below without a warning: it would
                    // duplicate the computed word.
                    if (id == 0x0700) {
                        primaryWriter.add(new EmbeddedDataProperty((byte[]) atrValue));
                        // The decorative value 589833 differs from 589825 only by 8, so being
                        // decorative adds that single bit.
                        int dataFlags = 589825;
                        if (this.context.isDecorative()) {
                            dataFlags = 589833;
                        }
                        primaryWriter.addIntProperty(0x073F, dataFlags);
                    } else if (id != 0x073F) {
                        // Other ids in 0x0700–0x073F get the "Unsupported" wording directly and
                        // bypass reportUnknownProperty.
                        propertySource.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", id));
                    }
                    break;
                }
                case 0x0780: {
                    // Ids 0x0780–0x07BF are passed to applyTextProperty, which writes strings or
                    // merges into extendedFlags.
                    applyTextProperty(id, atrValue);
                    break;
                }
                case 0x07C0: {
                    switch (id) {
                        case 0x07C0:
                        case 0x07C1:
                        case 0x07C2:
                        case 0x07C3:
                        case 0x07C4:
                        case 0x07C5: {
                            // Ids 0x7C0–0x7C5 are handled here, not in applyExtendedProperty, and
                            // go to the secondary table.
                            secondaryWriter.addIntProperty(id, (int) atrValue);
                            break;
                        }
                        default: {
                            reportUnknownProperty(id);
                            break;
                        }
                    }
                    break;
                }
                case 0x1000: {
                    // Ids 4096–4159 go to applyExtendedProperty, which may read other attributes
                    // and the element's padding, size and text body.
                    applyExtendedProperty(id, atrValue);
                    break;
                }
                default: {
                    // Any block not listed above, including 0x0440–0x04C0, 0x0540–0x06C0 other
                    // than 0x06C0, and everything above 0x103F, is reported per id.
                    reportUnknownProperty(id);
                    break;
                }
            }
        }

        // Write the collected flag words of each category
        writeIfFlagged(primaryWriter, 0x7F, transformFlags);
        // Each flag word is written once, after every attribute has been seen, so the order of
        // attributes does not change these records; each one follows the individual records in its
        // table.
        writeIfFlagged(primaryWriter, 0xBF, protectionFlags);
        writeIfFlagged(primaryWriter, 0xFF, textFlags);
        writeIfFlagged(primaryWriter, 0x17F, fillStyleFlags);
        writeIfFlagged(primaryWriter, 0x13F, lineStyleFlags);
        // Picture, adjust, shadow-style, blip and hit-test words go to the secondary table,
        // several under the same record id as a primary word, for example 0x13F, 0x1BF, 0x1FF and
        // 0x3BF.
        writeIfFlagged(secondaryWriter, 0x13F, pictureFlags);
        writeIfFlagged(primaryWriter, 0x1BF, geometryFlags);
        writeIfFlagged(secondaryWriter, 0x1BF, adjustFlags);
        writeIfFlagged(primaryWriter, 0x1FF, shadowFlags);
        writeIfFlagged(secondaryWriter, 0x1FF, shadowStyleFlags);
        writeIfFlagged(primaryWriter, 0x23F, threeDFlags);
        writeIfFlagged(primaryWriter, 0x27F, groupFlags);
        writeIfFlagged(primaryWriter, 0x2BF, callout6Flags);
        writeIfFlagged(primaryWriter, 0x2FF, shapeFlags);
        writeIfFlagged(primaryWriter, 0x33F, fillFlags);
        writeIfFlagged(primaryWriter, 0x37F, lineFlags);
        writeIfFlagged(primaryWriter, 0x3BF, shadowColorFlags);
        writeIfFlagged(secondaryWriter, 0x3BF, blipFlags);
        // The hit-test record is written even when its only bit came from the mask 1 merged by
        // extended id 4097.
        writeIfFlagged(secondaryWriter, 0x53F, hitTestFlags);
        writeIfFlagged(primaryWriter, 0x7BF, extendedFlags);

        // In state 100 an empty vertex table is written when none was given
        if (artShape.getState() == 100 && !artShape.getAttributes().hasKey(325)) {
            // The check reads the attributes again for id 325 (0x145), so a vertex table is never
            // written twice. This empty table comes without the 0x144 value of 4 that accompanies
            // real vertices.
            primaryWriter.add(new DiagramDataTable(0x0145, new Point[0]));
        }
    }

}
