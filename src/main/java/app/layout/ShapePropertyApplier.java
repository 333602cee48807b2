/*
 * Translates a shape's property table into attributes and setters on a DrawingElement. apply walks
 * the records in table order and groups each id by clearing its low six bits. Depending on the id,
 * it stores the record's computeSize() value, a color, text, a decoded table or blip bytes, or it
 * expands a packed boolean word into separate flags through setFlagIfSet. The element, shape and
 * table fields are assigned at the start of apply and read by the applyRange helpers and the link
 * case, so those helpers depend on apply having run first. Ids without a mapping are either logged
 * as warnings through the context or passed over silently, and two post-steps run once every
 * record is in.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.ImageFormats;
import app.core.PathUtils;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Applies the property table of a shape onto the target DrawingElement.
 * It is the central mapping engine that translates each OfficeArt property id
 * into the element model.
 */
public final class ShapePropertyApplier {
    /**
     * Supplies logging, the picture store read by findBlip and the cache written in group 768; set
     * once by the constructor and shared by every apply call on this instance.
     */
    public ConversionContext2 context;

    /**
     * Element, shape and table of the apply call in progress; each apply overwrites all three, so
     * one instance handles one shape at a time, and the helpers would throw on a null element if
     * called before apply.
     */
    public DrawingElement element;
    public ShapeRecord shape;
    /**
     * Read only by the 261 link case, to fetch the record whose 8 bit chooses how the link name is
     * stored.
     */
    public ArtPropertyTable table;

    /**
     * Only the context is stored here; the per-shape fields stay null until apply assigns them.
     */
    public ShapePropertyApplier(ConversionContext2 context) {
        this.context = context;
    }

    /**
     * Sets the boolean property flagId only when its "in use" bit (the flag shifted
     * into the upper 16 bits) is present in value.
     */
    public static void setFlagIfSet(DrawingElement drawingElement, int flagId, int value) {
        // The mask for flagId comes from ShapeFlagMapper, and the same mask shifted left by 16 is
        // that flag's in-use bit inside the packed word.
        int flag = ShapeFlagMapper.toFlag(flagId);
        // Shift binds tighter than &, so this tests (flag << 16) & value. Example with a mask of
        // 0x4: value 0x40004 stores true, 0x40000 stores false, and 0x00004 leaves the property
        // unset because the in-use bit 0x40000 is clear.
        if ((flag << 16 & value) != 0){
            drawingElement.set(flagId, (value & flag) != 0);
        }
    }

    /** Adds a single copy of the default entry as property 343 when none is present. */
    public static void setDefaultCodeTables(DrawingElement e) {
        // An existing 343 entry, such as one read from record 343 during apply, takes precedence
        // and is left as it is.
        if (e.getAttributes().hasKey(343)) return;

        CodeTables[] tables = new CodeTables[1];
        CodeTables defaults = CodeTables.defaults;
        // A new CodeTables receives the result of copy() on each of the four default tables, so
        // the element never holds the static CodeTables.defaults object itself.
        CodeTables copy = new CodeTables();
        copy.firstTable = (IntBoolPair) defaults.firstTable.copy();
        copy.secondTable = (IntBoolPair) defaults.secondTable.copy();
        copy.thirdTable = (IntBoolPair) defaults.thirdTable.copy();
        copy.fourthTable = (IntBoolPair) defaults.fourthTable.copy();
        tables[0] = copy;
        // Stored as a one-element array, the same value type that record 343 stores through
        // readRects.
        e.set(343, tables);
    }

    /**
     * Logs the id as a warning through logFormatted and returns, so an unmapped id is reported
     * without stopping the loop in apply; the dispatch switches use it as their fallback branch.
     */
    public final void reportUnknown(int id) {
        logFormatted("Unknown OfficeArt property found 0x{0:x4}, ignored.", id);

        Text2.format("Unknown shape property id:{0}.", id);
    }

    /**
     * Resolves a picture index through the context's settings store and returns that entry's blip
     * or null.
     */
    public final ValueRecord findBlip(int index) {
        FontLookup pictureStore = this.context.settings;
        // A missing store and a missing entry log the same warning and both return null. Callers
        // treat null as "store nothing" (453, 390) or substitute a placeholder image (260).
        if (pictureStore == null) {
            this.context.logWarning("Invalid OfficeArt blip reference, ignored.");
            return null;
        }

        OfficeArtBlipRecord bbf = pictureStore.fontAt(index);
        if (bbf != null) {
            return bbf.getBlip();
        }
        else {
            this.context.logWarning("Invalid OfficeArt blip reference, ignored.");
            return null;
        }
    }

    /**
     * Handles group 448, with the caller passing the group as propertyId. The value is computed
     * once up front and each id maps to an int, a color from ColorPalette, text, blip bytes or a
     * flag expansion.
     */
    public final void applyRange448(Measurable field, int propertyId) throws Exception {
        // Only the value 448 continues past this check.
        if (propertyId != 448) {
            return;
        }
        int value = field.computeSize();
        switch (field.getSize()) {
            case 448:
            case 450:
                element.set(field.getSize(), ColorPalette.toColor(value));
                break;
            case 449:
            case 451:
            case 452:
                element.set(field.getSize(), value);
                break;
            case 453: {
                // Nothing is stored under 453 itself: the blip's bytes go to 4111 and its length
                // to 4121, and both are skipped when findBlip returns null.
                ValueRecord blip = findBlip(value);
                if (blip != null) {
                    element.set(4111, blip.toBytes());
                    element.set(4121, blip.getLength());
                }
                break;
            }
            case 454:
                // The cast requires an EncodedStringField record; a record of any other type with
                // this id throws ClassCastException.
                element.set(field.getSize(), ((EncodedStringField)field).getText());
                break;
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
            case 461:
            case 462:
                element.set(field.getSize(), value);
                break;
            case 463:
                // Logged at warning level and not stored, so the element receives nothing for 463.
                this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                break;
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            case 470:
            case 471:
            case 473:
            case 474:
            case 475:
            case 476:
            case 477:
            case 478:
            case 479:
            case 481:
            case 482:
                element.set(field.getSize(), value);
                break;
            case 480:
            case 504:
            case 505:
                this.context.logWarning(Text2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", field.getSize()));
                break;
            // Each setFlagIfSet call tests its own in-use bit in the same word, so any flag whose
            // in-use bit is clear keeps whatever the element already had.
            case 511:
                setFlagIfSet(element, 505, value);
                setFlagIfSet(element, 506, value);
                setFlagIfSet(element, 507, value);
                setFlagIfSet(element, 508, value);
                setFlagIfSet(element, 509, value);
                setFlagIfSet(element, 510, value);
                setFlagIfSet(element, 511, value);
                setFlagIfSet(element, 503, value);
                setFlagIfSet(element, 504, value);
                break;
            default:
                reportUnknown(field.getSize());
                break;
        }
    }

    /**
     * Handles group 1280: it stores plain ints, an int table and a triple table read from the
     * record, and expands the flag word 1343.
     */
    public final void applyRange1280(Measurable record) throws Exception {
        int v2 = record.computeSize();
        switch (record.getSize()) {
            case 1280:
                element.set(record.getSize(), v2);
                break;
            case 1281:
            case 1285:
            case 1286:
            case 1287:
            case 1289:
                element.set(record.getSize(), v2);
                break;
            case 1288: {
                // The record must be a DiagramDataTable for this cast, and a null readInts result
                // leaves the id unset instead of storing null.
                int[] ints = ((DiagramDataTable) record).readInts();
                if (ints != null) {
                    element.set(record.getSize(), ints);
                }
                break;
            }
            case 1284: {
                // Same rule as 1288: the record must be a DiagramDataTable, and a null triple
                // array stores nothing.
                Triple[] triples = ((DiagramDataTable) record).readTriples();
                if (triples != null) {
                    element.set(record.getSize(), triples);
                }
                break;
            }
            case 1343:
                setFlagIfSet(element, 1340, v2);
                setFlagIfSet(element, 1341, v2);
                setFlagIfSet(element, 1342, v2);
                // Bit 0 is tested directly, without an in-use bit. When it is set, the layout kind
                // is also reset to 0; when it is clear, the layout kind is left as it was.
                if ((v2 & 1) != 0){
                    element.setLayoutKind(0);
                }
                break;
            default:
                reportUnknown(record.getSize());
                break;
        }
    }

    /**
     * Handles group 1920. Ids 1921 to 1928 are text and 1983 is a flag word. Any other id,
     * including 1920 itself, reaches reportUnknown after the switch.
     */
    public final void applyRange1920(Measurable field) {
        switch (field.getSize()) {
            case 1921:
            case 1922:
            case 1923:
            case 1924:
            case 1925:
            case 1926:
            case 1927:
            case 1928:
                element.set(field.getSize(), ((EncodedStringField)field).getText());
                return;
            case 1983:
                // Flag 1980 set here is the one the post-step in apply looks for before defaulting
                // 1980 to true, so an explicit in-use bit for 1980 in this word overrides that
                // default.
                setFlagIfSet(element, 1981, field.computeSize());
                setFlagIfSet(element, 1980, field.computeSize());
                setFlagIfSet(element, 1982, field.computeSize());
                setFlagIfSet(element, 1983, field.computeSize());
                return;
        }

        reportUnknown(field.getSize());
    }

    /**
     * Handles group 1984, storing only ids 1984 to 1989 as the record's int value and reporting
     * the rest.
     */
    public final void applyRange1984(Measurable record) {
        int v2 = record.computeSize();
        switch (record.getSize()) {
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
                element.set(record.getSize(), v2);
                break;
            default:
                reportUnknown(record.getSize());
                break;
        }
    }

    /**
     * Applies all properties of a given property table onto the target DrawingElement.
     * Iterates over every property record and dispatches by property-id group
     * (the id with its low six bits cleared) into the corresponding element
     * property, logging unknown ids instead of failing.
     * @param properties the property table from the shape record
     * @param drawingElement the element receiving the properties
     * @param shapeRecord the shape record the properties belong to
     */
    public final void apply(final ArtPropertyTable properties, final DrawingElement drawingElement, final ShapeRecord shapeRecord)
            throws Exception {

        // All three fields are assigned before the loop because the helpers and the link case read
        // them rather than taking them as parameters.
        this.element = drawingElement;
        this.shape = shapeRecord;
        this.table = properties;

        // Records are applied in table order, so when two records write the same id, the later set
        // call runs last.
        for (int i = 0; i < properties.count(); i++) {
            Measurable field = properties.get(i);
            // Clearing the low six bits gives the 64-id group: 383 & ~63 = 320 and 1343 & ~63 =
            // 1280. The last id of most groups, such as 127, 191, 255 or 383, is a packed flag
            // word expanded through setFlagIfSet.
            int property = field.getSize() & ~63;
            int value;
            switch (property) {
                // In group 0 only id 4 is mapped; every other id from 0 to 63 is reported as
                // unknown.
                case 0:
                    value = field.computeSize();
                    if (field.getSize() != 4) {
                        reportUnknown(field.getSize());
                        break;
                    }
                    element.set(field.getSize(), value);
                    break;

                // Group 64 holds only flag word 127, which expands to flags 119 to 127; every
                // other id in the group is reported.
                case 64:
                    value = field.computeSize();
                    if (field.getSize() != 127) {
                        reportUnknown(field.getSize());
                        break;
                    }
                    setFlagIfSet(element, 119, value);
                    setFlagIfSet(element, 120, value);
                    setFlagIfSet(element, 121, value);
                    setFlagIfSet(element, 122, value);
                    setFlagIfSet(element, 123, value);
                    setFlagIfSet(element, 124, value);
                    setFlagIfSet(element, 125, value);
                    setFlagIfSet(element, 126, value);
                    setFlagIfSet(element, 127, value);
                    break;

                // Ids 128 to 141 are all stored as raw ints even though they use separate case
                // labels, and 191 expands to flags 187 to 191.
                case 128:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        case 128:
                            element.set(field.getSize(), value);
                            break;
                        case 129:
                        case 130:
                        case 131:
                        case 132:
                            element.set(field.getSize(), value);
                            break;
                        case 133:
                            element.set(field.getSize(), value);
                            break;
                        case 134:
                            element.set(field.getSize(), value);
                            break;
                        case 135:
                            element.set(field.getSize(), value);
                            break;
                        case 136:
                            element.set(field.getSize(), value);
                            break;
                        case 137:
                            element.set(field.getSize(), value);
                            break;
                        case 138:
                            element.set(field.getSize(), value);
                            break;
                        case 139:
                        case 140:
                        case 141:
                            element.set(field.getSize(), value);
                            break;

                        case 191:
                            setFlagIfSet(element, 187, value);
                            setFlagIfSet(element, 188, value);
                            setFlagIfSet(element, 189, value);
                            setFlagIfSet(element, 190, value);
                            setFlagIfSet(element, 191, value);
                            break;

                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                // Ids 192, 193 and 197 are text and need an EncodedStringField record; 194 to 196
                // are ints; 255 expands into the sixteen flags 240 to 255.
                case 192:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        case 192:
                        case 193:
                        case 197:
                            element.set(field.getSize(), ((EncodedStringField)field).getText());
                            break;
                        case 194:
                            element.set(field.getSize(), value);
                            break;
                        case 195:
                        case 196:
                            element.set(field.getSize(), value);
                            break;

                        case 255:
                            setFlagIfSet(element, 240, value);
                            setFlagIfSet(element, 241, value);
                            setFlagIfSet(element, 242, value);
                            setFlagIfSet(element, 243, value);
                            setFlagIfSet(element, 244, value);
                            setFlagIfSet(element, 245, value);
                            setFlagIfSet(element, 246, value);
                            setFlagIfSet(element, 247, value);
                            setFlagIfSet(element, 248, value);
                            setFlagIfSet(element, 249, value);
                            setFlagIfSet(element, 250, value);
                            setFlagIfSet(element, 251, value);
                            setFlagIfSet(element, 252, value);
                            setFlagIfSet(element, 253, value);
                            setFlagIfSet(element, 254, value);
                            setFlagIfSet(element, 255, value);
                            break;

                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 256:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        case 256:
                        case 257:
                        case 258:
                        case 259:
                            element.set(field.getSize(), value);
                            break;
                        case 260: {
                            ValueRecord blip = findBlip(value);
                            // If the picture index does not resolve, the bytes from
                            // ImageFormats.loadNoImage() are used instead. The element must be a
                            // DrawingShape here, or the cast throws.
                            byte[] bytes = blip != null ? blip.toBytes() : ImageFormats.loadNoImage();
                            ((DrawingShape)element).getTextBody().setBytes(bytes);
                            break;
                        }
                        case 261: {
                            String name = ((EncodedStringField)field).getText();
                            // The flags come from the first blip property of this shape's table;
                            // with no such record they are 0, and the name is stored under 4103.
                            IndexedItem2 flagsRecord = (IndexedItem2) this.table.getFirstBlipProperty();
                            int flags = flagsRecord != null ? flagsRecord.computeSize() : 0;
                            int targetId;
                            // Example: flags 0x0A include the 8 bit, so a name accepted by any of
                            // the three PathUtils checks goes to 4104 and any other name is logged
                            // and stored under 897. Flags 0x02 lack the 8 bit, so the name goes to
                            // 4103.
                            if ((flags & 8) != 0) {
                                boolean isFile = PathUtils.isFullyQualified(name) || PathUtils.isUncPath(name) ||
                                                    PathUtils.hasDrive(name);
                                if (isFile) {
                                    targetId = 4104;
                                } else {
                                    logFormatted("Invalid link to file, moved to image description.");
                                    targetId = 897;
                                }
                            } else {
                                targetId = 4103;
                            }
                            element.set(targetId, name);
                            break;
                        }
                        // Ids 263 and 268 to 270 pass through ColorPalette.toColor before being
                        // stored, while 264 to 266 and 282, 283 and 285 keep the raw int.
                        case 263:
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 264:
                        case 265:
                        case 266:
                            element.set(field.getSize(), value);
                            break;
                        case 268:
                        case 269:
                        case 270:
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 282:
                        case 283:
                        case 285:
                            element.set(field.getSize(), value);
                            break;

                        // Flag word 319 sets flags 316 to 319 and also 313.
                        case 319:
                            setFlagIfSet(element, 316, value);
                            setFlagIfSet(element, 317, value);
                            setFlagIfSet(element, 318, value);
                            setFlagIfSet(element, 319, value);
                            setFlagIfSet(element, 313, value);
                            break;

                        // These ids are consumed without storing or logging anything.
                        case 262:
                        case 267:
                        case 284:
                        case 286:
                        case 287:
                            break;

                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 320:
                    // Ids 320 to 323 go through padding setters, and only when the element reports
                    // hasValidState(); otherwise they are dropped without a log.
                    value = field.computeSize();
                    switch (field.getSize()) {
                        case 320:
                            if (element.hasValidState()){
                                element.setPaddingLeft(value);
                            }
                            break;

                        case 321:
                            if (element.hasValidState()){
                                element.setPaddingTop(value);
                            }
                            break;

                        // Ids 322 and 323 store the record value minus a padding already on the
                        // element: 322 subtracts the current bottom and 323 the current top.
                        // Example: value 600 with a current bottom of 100 sets the bottom to 500,
                        // so the result depends on what earlier records set.
                        case 322:
                            if (element.hasValidState()){
                                element.setPaddingBottom(value - element.getPaddingBottom());
                            }
                            break;

                        case 323:
                            if (element.hasValidState()){
                                element.setPaddingRight(value - element.getPaddingTop());
                            }
                            break;

                        case 324:
                            element.set(field.getSize(), value);
                            break;
                        case 327:
                        case 328:
                        case 329:
                        case 330:
                        case 331:
                        case 332:
                        case 333:
                        case 334:
                        case 335:
                        case 336:
                        case 339:
                        case 340:
                        case 344:
                            element.set(field.getSize(), value);
                            break;
                        case 325:
                        case 337: {
                            // The path, format, int, handle and formula reads below all need a
                            // DiagramDataTable record, and a null read leaves its id unset.
                            Point[] points = ((DiagramDataTable) field).readPaths();
                            if (points != null){
                                element.set(field.getSize(), points);
                            }
                            break;
                        }

                        case 326: {
                            PathCommand[] formats = ((DiagramDataTable) field).readFormats();
                            if (formats != null){
                                element.set(field.getSize(), formats);
                            }
                            break;
                        }

                        case 338: {
                            int[] ints = ((DiagramDataTable) field).readInts();
                            if (ints != null){
                                element.set(field.getSize(), ints);
                            }
                            break;
                        }

                        case 341: {
                            HandleInfo[] shapeProps = ((DiagramDataTable) field).readShapeProps();
                            if (shapeProps != null){
                                element.set(field.getSize(), shapeProps);
                            }
                            break;
                        }

                        case 342: {
                            Formula2[] entries = ((DiagramDataTable) field).readEntries();
                            if (entries != null){
                                element.set(field.getSize(), entries);
                            }
                            break;
                        }

                        case 343: {
                            // The readRects result is stored as returned, with no null check. Once
                            // 343 exists, setDefaultCodeTables at the end of apply adds nothing.
                            CodeTables[] rects = ((DiagramDataTable) field).readRects();
                            element.set(field.getSize(), rects);
                            break;
                        }

                        // Flag word 383 expands to flags 378 to 383.
                        case 383:
                            setFlagIfSet(element, 378, value);
                            setFlagIfSet(element, 379, value);
                            setFlagIfSet(element, 380, value);
                            setFlagIfSet(element, 381, value);
                            setFlagIfSet(element, 382, value);
                            setFlagIfSet(element, 383, value);
                            break;

                        case 377:
                            // Id 377 is logged as unsupported and not stored.
                            this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                            break;

                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 384:
                    value = field.computeSize();
                    // Group 384 mixes colors (385, 387), raw ints, text (391), a blip (390) and
                    // the table read for 407.
                    switch (field.getSize()) {
                        case 384:
                            element.set(field.getSize(), value);
                            break;
                        case 385:
                        case 387:
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 386:
                        case 388:
                        case 389:
                            element.set(field.getSize(), value);
                            break;
                        case 390: {
                            // As with 453, the blip is stored under other ids: bytes under 4110
                            // and length under 4122, both skipped when findBlip returns null.
                            ValueRecord blip = findBlip(value);
                            if (blip != null) {
                                element.set(4110, blip.toBytes());
                                element.set(4122, blip.getLength());
                            }
                            break;
                        }
                        case 391:
                            element.set(391, ((EncodedStringField)field).getText());
                            break;
                        case 392:
                            element.set(field.getSize(), value);
                            break;
                        case 393:
                        case 394:
                        case 395:
                        case 396:
                        case 397:
                        case 398:
                        case 399:
                        case 400:
                        case 401:
                        case 402:
                        case 403:
                        case 404:
                            element.set(field.getSize(), value);
                            break;
                        case 405:
                            element.set(field.getSize(), value);
                            break;
                        case 407: {
                            // Needs a DiagramDataTable record; a null readLangs result stores
                            // nothing.
                            ColorOpacity[] langs = ((DiagramDataTable) field).readLangs();
                            if (langs != null){
                                element.set(field.getSize(), langs);
                            }
                            break;
                        }
                        case 408:
                        case 409:
                        case 410:
                        case 411:
                            element.set(field.getSize(), value);
                            break;
                        case 412:
                            element.set(field.getSize(), value);
                            break;
                        case 414:
                        case 415:
                        case 416:
                        case 418:
                        case 419:
                        case 420:
                        case 421:
                        case 422:
                        case 423:
                            element.set(field.getSize(), value);
                            break;

                        // Flag word 447 expands to flags 443 to 447, plus 441 and 442.
                        case 447:
                            setFlagIfSet(element, 443, value);
                            setFlagIfSet(element, 444, value);
                            setFlagIfSet(element, 445, value);
                            setFlagIfSet(element, 446, value);
                            setFlagIfSet(element, 447, value);
                            setFlagIfSet(element, 441, value);
                            setFlagIfSet(element, 442, value);
                            break;

                        // A record with id 442 is only logged; flag 442 is written only through
                        // the 447 word.
                        case 406:
                        case 417:
                        case 442:
                            this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                // Passing the group itself as the second argument is what lets applyRange448
                // proceed.
                case 448:
                    applyRange448(field, property);
                    break;

                case 512:
                    value = field.computeSize();
                    // Group 512: 513 and 514 become colors and most ids up to 539 stay raw ints;
                    // 533 and 537 are logged as unknown and 540 as unsupported; 575 expands to
                    // flags 574 and 575.
                    switch (field.getSize()) {
                        case 512:
                            element.set(field.getSize(), value);
                            break;
                        case 513:
                        case 514:
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 515:
                        case 516:
                        case 517:
                        case 518:
                        case 519:
                        case 520:
                        case 521:
                        case 522:
                        case 523:
                        case 524:
                        case 525:
                        case 526:
                        case 527:
                        case 528:
                        case 529:
                        case 530:
                        case 531:
                        case 532:
                        case 534:
                        case 535:
                        case 536:
                        case 538:
                        case 539:
                            element.set(field.getSize(), value);
                            break;
                        case 533:
                        case 537:
                            this.context.logWarning(Text2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        case 540:
                            this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        case 575:
                            setFlagIfSet(element, 574, value);
                            setFlagIfSet(element, 575, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 576:
                    value = field.computeSize();
                    // Ids 576 to 587 are raw ints, and flag word 639 carries a single flag.
                    switch (field.getSize()) {
                        case 576:
                        case 577:
                        case 578:
                        case 579:
                        case 580:
                        case 581:
                        case 582:
                        case 583:
                        case 584:
                        case 585:
                        case 586:
                        case 587:
                            element.set(field.getSize(), value);
                            break;
                        case 639:
                            setFlagIfSet(element, 639, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 640:
                    value = field.computeSize();
                    // All listed ids are raw ints except 647, which becomes a color; 652, 663 and
                    // 666 are logged as unknown, and 703 expands to flags 700 to 703.
                    switch (field.getSize()) {
                        case 640:
                        case 641:
                        case 642:
                        case 643:
                        case 644:
                        case 645:
                        case 646:
                        case 648:
                        case 649:
                        case 650:
                        case 651:
                        case 653:
                            element.set(field.getSize(), value);
                            break;
                        case 647:
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 652:
                        case 663:
                        case 666:
                            this.context.logWarning(Text2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        case 703:
                            setFlagIfSet(element, 700, value);
                            setFlagIfSet(element, 701, value);
                            setFlagIfSet(element, 702, value);
                            setFlagIfSet(element, 703, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 704:
                    value = field.computeSize();
                    // Ids 704 to 730 are plain ints, and 767 expands to flags 763 to 767.
                    switch (field.getSize()) {
                        case 704:
                        case 705:
                        case 706:
                        case 707:
                        case 708:
                        case 709:
                        case 710:
                        case 711:
                        case 712:
                        case 713:
                        case 714:
                        case 715:
                        case 716:
                        case 717:
                        case 718:
                        case 719:
                        case 720:
                        case 721:
                        case 722:
                        case 723:
                        case 724:
                        case 725:
                        case 726:
                        case 727:
                        case 728:
                        case 729:
                        case 730:
                            element.set(field.getSize(), value);
                            break;
                        case 767:
                            setFlagIfSet(element, 763, value);
                            setFlagIfSet(element, 764, value);
                            setFlagIfSet(element, 765, value);
                            setFlagIfSet(element, 766, value);
                            setFlagIfSet(element, 767, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 768:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        case 769:
                            // A zero value does nothing. A nonzero value is logged at info level
                            // and, only for an element in state 100 whose shape is not hollow,
                            // recorded in the context cache under the element's indent value. The
                            // containsKey check keeps the first value recorded for a key, so later
                            // elements with the same key leave it alone.
                            if (value != 0) {
                                this.context.logInfo(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                                if (element.getState() == 100 && !shape.isHollow()
                                        && !this.context.cache.containsKey(element.getIndentValue())) {
                                    DictionaryUtil.addUnique(this.context.cache, element.getIndentValue(), value);
                                }
                            }
                            break;
                        case 771:
                        case 772:
                        case 773:
                        case 774:
                        case 777:
                        case 778:
                        case 779:
                            element.set(field.getSize(), value);
                            break;
                        case 780:
                            // Needs a BinaryBlobRecord, whose getData() result is stored under
                            // 780.
                            element.set(field.getSize(), ((BinaryBlobRecord)field).getData());
                            break;
                        case 831:
                            // Flag word 831 sets flags 826 to 828 and 830, but not 829.
                            setFlagIfSet(element, 826, value);
                            setFlagIfSet(element, 827, value);
                            setFlagIfSet(element, 828, value);
                            setFlagIfSet(element, 830, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 832:
                    value = field.computeSize();
                    // Ids 832 to 837 are raw ints, and 895 expands to flags 889 to 895.
                    switch (field.getSize()) {
                        case 832:
                        case 833:
                        case 834:
                        case 835:
                        case 836:
                        case 837:
                            element.set(field.getSize(), value);
                            break;
                        case 895:
                            setFlagIfSet(element, 889, value);
                            setFlagIfSet(element, 890, value);
                            setFlagIfSet(element, 891, value);
                            setFlagIfSet(element, 892, value);
                            setFlagIfSet(element, 893, value);
                            setFlagIfSet(element, 894, value);
                            setFlagIfSet(element, 895, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 896:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        // These ids are text from an EncodedStringField. Id 897 is also where the
                        // 261 link case stores a name it rejects, so both paths write the same id.
                        case 896:
                        case 897:
                        case 909:
                        case 910:
                        case 919:
                        case 922:
                            element.set(field.getSize(), ((EncodedStringField)field).getText());
                            break;
                        case 898: {
                            HyperlinkRecord link = (HyperlinkRecord) field;
                            // The label joins address and location through PathUtils.addFragment.
                            // The link target is set only when the target frame has text, so an
                            // empty frame leaves any existing target in place.
                            element.setLabel(PathUtils.addFragment(link.getAddress(), link.getLocation()));
                            if (StringUtils.hasText(link.getTargetFrame())) {
                                element.setLinkTarget(link.getTargetFrame());
                            }
                            break;
                        }
                        case 899: {
                            Point[] points = ((DiagramDataTable) field).readPaths();
                            if (points != null){
                                element.set(field.getSize(), points);
                            }
                            break;
                        }
                        case 900:
                        case 901:
                        case 902:
                        case 903:
                            element.set(field.getSize(), value);
                            break;
                        // Ids 904 and 918 are consumed without storing or logging.
                        case 904:
                        case 918:
                            break;
                        case 911:
                            // Ids 911 to 914 go to dedicated setters on the element instead of the
                            // attribute map.
                            element.setAlignMode(value);
                            break;
                        case 912:
                            element.setRowIndex(value);
                            break;
                        case 913:
                            element.setTextAlign(value);
                            break;
                        case 914:
                            element.setAnchorMode(value);
                            break;
                        case 915:
                        case 916:
                        case 917:
                        case 920:
                            element.set(field.getSize(), value);
                            break;
                        case 923:
                        case 924:
                        case 925:
                        case 926:
                            // Ids 923 to 926 are converted to colors before they are stored.
                            element.set(field.getSize(), ColorPalette.toColor(value));
                            break;
                        case 927:
                        case 928:
                        case 933:
                        case 937:
                        case 938:
                            this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        case 939:
                            logFormatted("Unknown OfficeArt property found 0x{0:x4}, ignored.", 939);
                            break;
                        case 959:
                            // Flag word 959 expands to fifteen flags: 953 to 959, 944 to 948 and
                            // 950 to 952, skipping 949.
                            setFlagIfSet(element, 953, value);
                            setFlagIfSet(element, 954, value);
                            setFlagIfSet(element, 955, value);
                            setFlagIfSet(element, 956, value);
                            setFlagIfSet(element, 957, value);
                            setFlagIfSet(element, 958, value);
                            setFlagIfSet(element, 959, value);
                            setFlagIfSet(element, 944, value);
                            setFlagIfSet(element, 945, value);
                            setFlagIfSet(element, 946, value);
                            setFlagIfSet(element, 947, value);
                            setFlagIfSet(element, 948, value);
                            setFlagIfSet(element, 950, value);
                            setFlagIfSet(element, 951, value);
                            setFlagIfSet(element, 952, value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 1024:
                    value = field.computeSize();
                    // Group 1024 maps only 1087; any other id in the group is reported.
                    if (field.getSize() == 1087) {
                        element.set(field.getSize(), value);
                    }
                    else{
                        reportUnknown(field.getSize());
                        break;
                    }

                    break;
                case 1280:
                    applyRange1280(field);
                    break;
                case 1344:
                // These groups reach applyRange448 with their own group value, which fails its
                // check against 448, so their records are neither stored nor reported.
                case 1408:
                case 1472:
                case 1536:
                case 1600:
                    applyRange448(field, property);
                    break;
                case 1664:
                    // Every id in group 1664 is logged as unsupported, and nothing is stored.
                    this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                    break;
                case 1728:
                    value = field.computeSize();
                    switch (field.getSize()) {
                        // Id 1728 itself is only logged, while 1791 is stored as an int.
                        case 1728:
                            this.context.logWarning(Text2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", field.getSize()));
                            break;
                        case 1791:
                            element.set(field.getSize(), value);
                            break;
                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 1792:
                    switch (field.getSize()) {
                        case 1792: {
                            // The record must be an EmbeddedDataProperty, or the cast throws.
                            EmbeddedDataProperty payloadRecord = (EmbeddedDataProperty)field;
                            element.set(field.getSize(), payloadRecord.getData());
                            break;
                        }
                        case 1855:
                            // The value is read only in this branch, so the 1792 payload path
                            // never calls computeSize().
                            value = field.computeSize();
                            // This is the in-use pattern of setFlagIfSet written inline with a
                            // fixed mask, since 0x80000 is 8 << 16. Example: 0x80008 stores true,
                            // 0x80000 stores false, and 0x00008 leaves 1855 unset.
                            if ((0x80000 & value) != 0){
                                element.set(1855, (value & 8) != 0);
                            }
                            break;

                        default:
                            reportUnknown(field.getSize());
                            break;
                    }

                    break;

                case 1856:
                case 2048:
                case 2112:
                case 2176:
                case 8192:
                case 8384:
                    // These groups are recognised only to be logged as unknown, and nothing from
                    // them is stored.
                    this.context.logWarning(Text2.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", field.getSize()));
                    break;

                case 1920:
                    applyRange1920(field);
                    break;
                case 1984:
                    applyRange1984(field);
                    break;
                case 4096:
                    // Group 4096 is skipped without any log.
                    break;
                default:
                    // Any group not listed above, such as 1088 to 1279, is reported by the id of
                    // the record.
                    reportUnknown(field.getSize());
                    break;
            }
        }

        // This runs after the loop so that an explicit 1980 from the 1983 flag word is seen first;
        // only when 1980 is absent does an element with an override get 1980 set to true.
        if (element.hasOverride() && !element.getAttributes().hasKey(1980))
            element.set(1980, Boolean.TRUE);

        // Called once, after every record and the 1980 default are in place, so it sees the final
        // attribute set.
        ShapeUtil.updateChildren(element.getAttributes());

        // This is the hollow counterpart of the 769 cache step, which acts only on non-hollow
        // shapes in state 100. Defaults are added only when no 343 record was read.
        if (element.getState() == 100 && shape.isHollow())
            setDefaultCodeTables(element);
    }

    /**
     * Formats the message with Text2.format and sends the result to the context as a warning;
     * reportUnknown and the 261 and 939 cases log through it.
     */
    public final void logFormatted(String message, Object ...args) {
        context.logWarning(Text2.format(message, args));
    }

}
