/*
 * Decodes a stream of formatting modifiers and writes each operand into the bound StyleProperties2
 * attribute store, or into the bound LayoutFlags paragraph state. bind sets both targets and load
 * sets only the attributes. The PropertyListReader built in the constructor receives this object
 * as its IntQuadPredicate. test then gets a modifier code, a phase, an operand length and a
 * positioned BinaryReader. test acts only in phase 1 and dispatches on the code: a direct read, a
 * helper taking super.reader, or a lookup in the static sprmTable. applyStyle and applyBytes do
 * nothing while the context has an active layout.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.IntPairMap;
import app.core.OutputPosition;

public final class CharacterSprmReader extends FieldConverter implements IntQuadPredicate {

    // Sprms whose short operand is stored directly under the mapped attribute key.
    public static IntPairMap sprmTable;

    /**
     * May be null; every case that touches it checks for null first and then leaves the paragraph
     * state unchanged.
     */
    public LayoutFlags paragraphState;
    public PropertyListReader sprmReader;

    static {
        (CharacterSprmReader.sprmTable = new IntPairMap()).put(17496, 1205);
        CharacterSprmReader.sprmTable.put(17497, 1225);
        CharacterSprmReader.sprmTable.put(17495, 1175);
        CharacterSprmReader.sprmTable.put(17494, 1165);
        CharacterSprmReader.sprmTable.put(17493, 1155);
    }

    /**
     * The PropertyListReader is bound to this object and to the header's paragraph node and index,
     * so applySprms in load and applyBytes runs through this reader.
     */
    public CharacterSprmReader(RenderContext3 header) throws Exception {
        super(header);
        sprmReader = new PropertyListReader(this, header.paragraphNode, header.index);
    }

    /**
     * Returns false only from the default branch, for a code that is neither handled below nor in
     * sprmTable; every other path returns true.
     */
    @Override
    public final boolean test(int sprm, int phase, int length, BinaryReader binaryReader) throws Exception {
        // Any phase but 1 is accepted at once without touching the reader.
        if (phase != 1) {
            return true;
        }
        // The helpers readBorderStyle, applyDelta, applyStyleIfNeeded and applyInheritedStyle read from
        // super.reader, so it must be set before the switch.
        super.reader = binaryReader;
        // While a layout is active, only codes that FieldConverter.isSpecialCode accepts are
        // decoded; all others are accepted without being read.
        if (this.getContext().hasActiveLayout() && !FieldConverter.isSpecialCode(sprm)) {
            return true;
        }
        switch (sprm) {
            case 38: {
                // Codes 38 to 43 pass variant 1, 17948 to 17953 pass 0, 25636 to 26153 pass 2 and
                // 50766 to 50771 pass 3; each group writes the same six keys, 1350 to 1400.
                readBorderStyle(1350, 1);
                break;
            }
            case 39: {
                readBorderStyle(1360, 1);
                break;
            }
            case 40: {
                readBorderStyle(1370, 1);
                break;
            }
            case 41: {
                readBorderStyle(1380, 1);
                break;
            }
            case 42: {
                readBorderStyle(1390, 1);
                break;
            }
            case 43: {
                readBorderStyle(1400, 1);
                break;
            }
            // Both codes share one setter, and only a byte of exactly 1 enables; 0, 2 or 255 all
            // give false.
            case 64:
            case 9281: {
                ((StyleProperties2) this.attributes).setEnabled(binaryReader.readByte() == 1);
                break;
            }
            case 9228: {
                this.attributes.setLocal(1130, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9251: {
                // Masking with 0xFF turns the signed byte into 0 to 255, so a stored byte of -1
                // becomes 255.
                this.attributes.setLocal(1340, (Object) (binaryReader.readByte() & 0xFF));
                break;
            }
            case 9258: {
                this.attributes.setLocal(1410, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9238: {
                if (this.paragraphState != null) {
                    final boolean enabled = binaryReader.readByte() == 1;
                    // Depth is raised from 0 to 1 when the document is recent or the byte is 1; a
                    // depth that is already nonzero is kept.
                    if (DocumentRecord.isRecent(this.getContext().index) || enabled) {
                        if (this.paragraphState.depth == 0) {
                            this.paragraphState.depth = 1;
                        }
                    }
                }
                break;
            }
            case 9239: {
                if (this.paragraphState != null) {
                    this.paragraphState.inline = (binaryReader.readByte() == 1);
                    break;
                }
                break;
            }
            case 9325: {
                this.attributes.setLocal(1022, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9328: {
                this.attributes.setLocal(1145, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9329: {
                this.attributes.setLocal(1590, (Object) (binaryReader.readByte() & 0xFF));
                break;
            }
            // These two codes are recognized but ignored; returning true keeps the default branch
            // from logging them as unknown.
            case 25707:
            case 50796: {
                break;
            }
            case 9727: {
                // Only recent documents, as DocumentRecord.isRecent reports, get key 1642.
                if (DocumentRecord.isRecent(this.getContext().index)) {
                    ((StyleProperties2) this.attributes).setLocal(1642, (Object) (binaryReader.readByte() & 0xFF));
                    break;
                }
                break;
            }
            case 9730: {
                // The code is logged as unsupported and still returns true.
                this.logWarning("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by ExampleDocs.", sprm);
                break;
            }
            case 9738: {
                this.attributes.setLocal(1110, (Object) (binaryReader.readByte() & 0xFF));
                break;
            }
            case 9755: {
                // One modifier fills both keys 1320 and 1330 through readTwoFlags.
                readTwoFlags(1320, 1330);
                break;
            }
            case 9792: {
                this.attributes.setLocal(1280, (Object) (binaryReader.readByte() & 0xFF));
                break;
            }
            case 9828: {
                // The operand byte is consumed and thrown away.
                binaryReader.readByte();
                break;
            }
            case 9264: {
                this.attributes.setLocal(1520, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9265: {
                this.attributes.setLocal(1470, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9267: {
                this.attributes.setLocal(1070, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9268: {
                this.attributes.setLocal(1080, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9269: {
                this.attributes.setLocal(1090, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9270: {
                this.attributes.setLocal(1100, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9271: {
                this.attributes.setLocal(1240, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9272: {
                this.attributes.setLocal(1250, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9283: {
                ((StyleProperties2) this.attributes).ensureContent();
                ((StyleProperties2) this.attributes).getContent().setDirty(binaryReader.readByte() != 0);
                break;
            }
            case 9284: {
                this.logWarning("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by ExampleDocs.", sprm);
                break;
            }
            case 9287: {
                this.attributes.setLocal(1260, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9288: {
                this.attributes.setLocal(1270, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9291: {
                if (this.paragraphState != null) {
                    this.paragraphState.pending = (binaryReader.readByte() == 1);
                    break;
                }
                break;
            }
            case 9292: {
                if (this.paragraphState != null) {
                    this.paragraphState.block = (binaryReader.readByte() == 1);
                    break;
                }
                break;
            }
            case 9307: {
                this.attributes.setLocal(1210, (Object) (binaryReader.readByte() == 1));
                break;
            }
            case 9308: {
                this.attributes.setLocal(1230, (Object) (binaryReader.readByte() == 1));
                break;
            }
            // Removing 1610 here, together with the hasKey test under code 9219, keeps key 1020
            // ahead of 1610 whichever of the two codes comes first.
            case 9313: {
                this.attributes.setLocal(1020, (Object) (binaryReader.readByte() & 0xFF));
                this.attributes.removeKey(1610);
                break;
            }
            case 9314: {
                this.attributes.setLocal(1660, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 17931: {
                final short value = binaryReader.readShort();
                int spacing;
                // The value 2047 is stored as 0; every other signed short is stored unchanged, so
                // -20 stays -20.
                if (value == 2047) {
                    spacing = 0;
                }
                else {
                    spacing = value;
                }
                this.attributes.setLocal(1120, (Object) spacing);
                break;
            }
            case 9219: {
                if (!this.attributes.hasKey(1020)) {
                    this.attributes.setLocal(1610, (Object) (binaryReader.readByte() & 0xFF));
                    break;
                }
                break;
            }
            case 9220: {
                this.attributes.setLocal(1030, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9221: {
                this.attributes.setLocal(1040, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9222: {
                this.attributes.setLocal(1050, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 9223: {
                this.attributes.setLocal(1060, (Object) ((binaryReader.readByte() == 1) ? true : false));
                break;
            }
            case 17466: {
                // The cast sign-extends, so an operand of 0xFFFF is stored as -1.
                this.attributes.setLocal(1480, (Object) (int) binaryReader.readShort());
                break;
            }
            case 33818: {
                this.attributes.setLocal(1310, (Object) (int) binaryReader.readShort());
                break;
            }
            case 42003: {
                this.attributes.setLocal(1200, (Object) (int) binaryReader.readShort());
                break;
            }
            case 42004: {
                this.attributes.setLocal(1220, (Object) (int) binaryReader.readShort());
                break;
            }
            case 17451: {
                // A positive short gives LevelPair(1, level). A negative one gives LevelPair(0,
                // level & 0x7FFF), so 0x8005 becomes 5. Zero gives LevelPair(2, 0).
                final short level = binaryReader.readShort();
                if (level > 0) {
                    this.attributes.setLocal(1430, (Object) new LevelPair(1, (int) level));
                    break;
                }
                if (level < 0) {
                    this.attributes.setLocal(1430, (Object) new LevelPair(0, level & 0x7FFF));
                    break;
                }
                this.attributes.setLocal(1430, (Object) new LevelPair(2, 0));
                break;
            }
            case 17452: {
                // Bits 0 to 2 go to key 1440 and bits 3 to 7 go to 1450; 43 gives 3 and 5, and
                // bits above 7 are dropped.
                final short packed = binaryReader.readShort();
                this.attributes.setLocal(1440, (Object) (packed & 0x7));
                this.attributes.setLocal(1450, (Object) ((packed & 0xF8) >> 3));
                break;
            }
            case 17453: {
                this.applyStyleIfNeeded(1460);
                break;
            }
            // The fixed part is 64 bytes: an enable byte, a skipped byte, a font index short, a
            // packed date int, 9 flag bytes, 9 value bytes, a skipped short and 9 ints. The rest
            // of the operand is a UTF-16 string.
            case 50757: {
                final StyleProperties2 characterProperties = (StyleProperties2) this.attributes;
                characterProperties.ensureContent();
                final LayoutState content = characterProperties.getContent();
                // A length other than 128 is only logged; the operand is parsed the same way.
                if (length != 128) {
                    this.logDebug("Invalid number revision length.");
                }
                content.setEnabled((binaryReader.readByte() & 0xFF) != 0x0);
                binaryReader.readByte();
                // The short is resolved through the parent's font names, and the resulting name is
                // stored as text.
                content.setText(this.getContext().parent.getFontNameAt(binaryReader.readShort()));
                content.setType(DateEncoding.unpackDate(binaryReader.readInt()));
                for (int i = 0; i < 9; ++i) {
                    content.getFlags()[i] = binaryReader.readByte();
                }
                for (int j = 0; j < 9; ++j) {
                    content.getValues()[j] = (binaryReader.readByte() & 0xFF);
                }
                binaryReader.readShort();
                for (int k = 0; k < 9; ++k) {
                    content.getOtherValues()[k] = binaryReader.readInt();
                }
                // length - 64 is what remains after the fixed part; with the expected length of
                // 128 that is 64.
                content.setText2(StringDataReader.readSizedUtf16String(binaryReader, length - 64));
                break;
            }
            case 17465: {
                // The mask keeps the value unsigned, from 0 to 65535.
                this.attributes.setLocal(1510, (Object) (binaryReader.readUnsignedShort() & 0xFFFF));
                break;
            }
            case 17948: {
                readBorderStyle(1350, 0);
                break;
            }
            case 17949: {
                readBorderStyle(1360, 0);
                break;
            }
            case 17950: {
                readBorderStyle(1370, 0);
                break;
            }
            case 17951: {
                readBorderStyle(1380, 0);
                break;
            }
            case 17952: {
                readBorderStyle(1390, 0);
                break;
            }
            case 17953: {
                readBorderStyle(1400, 0);
                break;
            }
            // The operand holds a delete count byte, delete position shorts and, for 50709 only,
            // one tolerance short per deletion. An add count byte, add position shorts and one
            // descriptor byte per addition follow.
            case 50701:
            case 50709: {
                if (((StyleProperties2) this.attributes).getHeader() == null) {
                    ((StyleProperties2) this.attributes).setHeader(new TabStopList());
                }
                // start is taken before any operand byte is read, so that the consumed size can be
                // checked against length at the end.
                final int start = (int) this.reader.getStream().getPosition();
                final BinaryReader reader = this.reader;
                final TabStopList header = ((StyleProperties2) this.attributes).getHeader();
                final boolean withTolerances = sprm == 50709;
                final ItemVisitor errorHandler = this.getStyleSheet();
                header.setDefault(withTolerances);
                final int deleteCount = reader.readByte() & 0xFF;
                final int[] deletePositions = new int[deleteCount];
                for (int i = 0; i < deleteCount; ++i) {
                    deletePositions[i] = reader.readShort();
                }
                int[] deleteTolerances = null;
                if (withTolerances) {
                    deleteTolerances = new int[deleteCount];
                    for (int i = 0; i < deleteCount; ++i) {
                        deleteTolerances[i] = reader.readShort();
                    }
                }
                for (int i = 0; i < deleteCount; ++i) {
                    // Each deletion becomes a tab stop of kind 7 at that position; for 50709 the
                    // tolerance is stored as its level.
                    final Dimensions2 tabStop = new Dimensions2(deletePositions[i], 7, 0);
                    if (withTolerances) {
                        tabStop.setLevel(deleteTolerances[i]);
                    }
                    header.addTabStop(tabStop);
                }
                final int addCount = reader.readByte() & 0xFF;
                final int[] addPositions = new int[addCount];
                for (int i = 0; i < addCount; ++i) {
                    addPositions[i] = reader.readShort();
                }
                final byte[] descriptors = new byte[addCount];
                final OutputPosition stream = reader.getStream();
                // The read is limited to what is left in the stream, so a short stream leaves the
                // last descriptors as zero.
                stream.read(descriptors, 0, Math.min(addCount, (int)(stream.getLength() - stream.getPosition())));
                for (int i = 0; i < addCount; ++i) {
                    // Add positions must rise strictly. A position not above the raw previous one,
                    // such as a second 720 after 720, is warned about and skipped, even if that
                    // previous one was itself skipped.
                    if (i > 0 && addPositions[i] <= addPositions[i - 1]) {
                        Warnings.reportCategory(errorHandler, 10, "Invalid tab stop position {0}, ignored.", addPositions[i]);
                    }
                    else {
                        // Bits 0 to 2 give the kind, bits 3 to 5 the second field and bit 6
                        // hidden; 0x4A gives kind 2, field 1, hidden.
                        final Dimensions2 tabStop = new Dimensions2(addPositions[i], descriptors[i] & 0xFF & 0x7, (descriptors[i] & 0xFF & 0x38) >> 3);
                        // Kind 5 is rejected with a warning and replaced by kind 0.
                        if (tabStop.getKind() == 5) {
                            Warnings.reportCategory(errorHandler, 10, "Invalid tab stop alignment type read, used defaults.");
                            tabStop.setKind(0);
                        }
                        tabStop.setHidden((descriptors[i] & 0xFF & 0x40) != 0x0);
                        header.addTabStop(tabStop);
                    }
                }
                // When the bytes consumed differ from the declared length, the mismatch is logged
                // and end is passed to the stream's writeLong.
                final long end = start + length;
                if (end != this.reader.getStream().getPosition()) {
                    this.logDebug("Invalid tab stop data, ignored.");
                    this.reader.getStream().writeLong(end);
                    break;
                }
                break;
            }
            case 33806: {
                this.attributes.setLocal(1630, (Object) (int) binaryReader.readShort());
                break;
            }
            case 33888: {
                // Indents go through setIndent, which checks the range and stores them with setAt
                // instead of setLocal.
                this.setIndent(1170, (int) binaryReader.readShort());
                break;
            }
            case 33807: {
                this.setIndent(1620, (int) binaryReader.readShort());
                break;
            }
            case 33886: {
                this.setIndent(1160, (int) binaryReader.readShort());
                break;
            }
            case 33809: {
                this.setIndent(1640, (int) binaryReader.readShort());
                break;
            }
            case 33816: {
                this.readColumnWidths();
                break;
            }
            case 33817: {
                this.readRowHeights();
                break;
            }
            case 33838: {
                this.attributes.setLocal(1490, (Object) (int) binaryReader.readShort());
                break;
            }
            case 33839: {
                this.attributes.setLocal(1500, (Object) (int) binaryReader.readShort());
                break;
            }
            case 33885: {
                this.attributes.setLocal(1150, (Object) (int) binaryReader.readShort());
                break;
            }
            case 17920: {
                ((StyleProperties2) this.attributes).setIndex(binaryReader.readShort());
                break;
            }
            case 18015: {
                // The signed short is added to the current value of key 1160, and a negative
                // result is clamped to 0.
                this.applyDelta(1160);
                break;
            }
            case 17936: {
                this.applyDelta(1620);
                break;
            }
            // A negative value gives kind 1 with its absolute value, so -240 gives
            // LineSpacing(240, 1). A non-negative value with a nonzero second short gives kind 2;
            // otherwise the kind is 0.
            case 25618: {
                final short value = binaryReader.readShort();
                final boolean flagged = binaryReader.readShort() != 0;
                int kind = 0;
                if (value >= 0) {
                    if (flagged) {
                        kind = 2;
                    }
                }
                else {
                    kind = 1;
                }
                this.attributes.setLocal(1650, (Object) new LineSpacing(Math.abs(value), kind));
                break;
            }
            case 26153: {
                readBorderStyle(1400, 2);
                break;
            }
            case 25640: {
                readBorderStyle(1390, 2);
                break;
            }
            case 25639: {
                readBorderStyle(1380, 2);
                break;
            }
            case 25638: {
                readBorderStyle(1370, 2);
                break;
            }
            case 25637: {
                readBorderStyle(1360, 2);
                break;
            }
            case 25636: {
                readBorderStyle(1350, 2);
                break;
            }
            case 25701: {
                this.attributes.setLocal(1585, (Object) binaryReader.readInt());
                break;
            }
            case 25703: {
                this.attributes.setLocal(1580, (Object) binaryReader.readInt());
                break;
            }
            // A depth from 0 to 1000 is kept and any other int is reset to 1, so 5000 becomes 1.
            case 26185: {
                if (this.paragraphState != null) {
                    this.paragraphState.depth = binaryReader.readInt();
                    final int value = this.paragraphState.depth;
                    if (value >= 0 && value <= 1000) {
                        break;
                    }
                    this.paragraphState.depth = 1;
                }
                break;
            }
            // After a skipped byte come the first and last indexes and then last - first + 1
            // mapping shorts. A negative count is clamped to zero, and all the shorts are read
            // even when no remap happens.
            case 50689: {
                binaryReader.readByte();
                final int first = binaryReader.readUnsignedShort() & 0xFFFF;
                final int last = binaryReader.readUnsignedShort() & 0xFFFF;
                final int count = Math.max(0, last - first + 1);
                final int[] mapping = new int[count];
                for (int i = 0; i < count; ++i) {
                    mapping[i] = (binaryReader.readUnsignedShort() & 0xFFFF);
                }
                // Only an index above first and at most last is remapped; with first 10 and last
                // 12, index 11 becomes mapping[1], while index 10 stays as it is.
                if (((StyleProperties2) this.attributes).getIndex() > first && ((StyleProperties2) this.attributes).getIndex() <= last) {
                    final ElementNode4 target = this.attributes;
                    ((StyleProperties2) target).setIndex(mapping[((StyleProperties2) target).getIndex() - first]);
                    break;
                }
                break;
            }
            case 50750: {
                // Only recent documents build the ErrorContext from the reader.
                if (DocumentRecord.isRecent(this.getContext().index)) {
                    this.attributes.setLocal(1641, (Object) new ErrorContext(binaryReader));
                    break;
                }
                break;
            }
            case 50766: {
                readBorderStyle(1350, 3);
                break;
            }
            case 50767: {
                readBorderStyle(1360, 3);
                break;
            }
            case 50768: {
                readBorderStyle(1370, 3);
                break;
            }
            case 50769: {
                readBorderStyle(1380, 3);
                break;
            }
            case 50770: {
                readBorderStyle(1390, 3);
                break;
            }
            case 50771: {
                readBorderStyle(1400, 3);
                break;
            }
            case 50799: {
                // Replaces the bound attributes with a new StyleProperties2 instance.
                this.attributes = new StyleProperties2();
                break;
            }
            case 50790: {
                // The whole operand length goes to readConditionalFormat, with this object as the
                // converter and mode 1.
                readConditionalFormat(this, binaryReader, length, 1);
                break;
            }
            case 50765: {
                // This targets the same key 1460 as code 17453, but through applyInheritedStyle
                // instead of applyStyleIfNeeded.
                this.applyInheritedStyle(1460);
                break;
            }
            default: {
                // Codes with no case of their own fall back to the table; a hit stores a signed
                // short under the mapped key.
                final int key = CharacterSprmReader.sprmTable.get(sprm);
                boolean handled = false;
                if (key != Integer.MIN_VALUE) {
                    ((StyleProperties2) this.attributes).setLocal(key, (int) binaryReader.readShort());
                    handled = true;
                }
                // Code 0 is rejected without an error log; any other unknown code is logged and
                // gives false.
                if (!handled && sprm != 0) {
                    this.logError("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", sprm);
                }
                return handled;
            }
        }
        return true;
    }

    /**
     * Reads through super.reader, so it relies on test having set that reader. With a current
     * value of 100 and a delta of -150 the result is 0.
     */
    public final void applyDelta(final int key) throws Exception {
        final short delta = this.reader.readShort();
        // getOrDefault must yield an Integer here, because the cast fails on any other type.
        int value = (Integer) this.attributes.getOrDefault(key) + delta;
        if (value < 0) {
            value = 0;
        }
        this.attributes.setLocal(key, (Object) value);
    }

    /**
     * Values that StyleProperties2.isInRange(value, 10) rejects are logged and not stored, so the
     * previous value of the key stays in place.
     */
    public final void setIndent(final int key, final int value) {
        if (StyleProperties2.isInRange(value, 10)) {
            ((StyleProperties2) this.attributes).setAt(key, value);
        }
        else {
            this.logError("Invalid indent value {0} read, ignore.", value);
        }
    }

    /**
     * Later calls to test write into these two targets until the next bind or load.
     */
    public final void bind(final StyleProperties2 attributes, final LayoutFlags paragraphState) {
        this.attributes = attributes;
        this.paragraphState = paragraphState;
    }

    /**
     * The properties take their index from the override's flags before the override's bytes are
     * applied, and FieldConverter.removeElement runs on them afterwards.
     */
    public final void applyStyle(final ListOverrideReader listOverrideReader, final StyleProperties2 characterProperties, final LayoutFlags propertyBuffer) throws Exception {
        characterProperties.setIndex(listOverrideReader.getFlags());
        this.applyBytes(listOverrideReader.getData(), characterProperties, propertyBuffer);
        FieldConverter.removeElement(characterProperties);
    }

    /**
     * paragraphState is not rebound here, so paragraph sprms act on whatever state was last bound.
     * The active-context check in applyBytes is not made.
     */
    public final void load(final byte[] sprms, final ListStyleDefinition listStyleDefinition) throws Exception {
        // propertyStore and the attributes both come from the list style definition, so every
        // modifier writes into that definition's paragraph properties.
        this.propertyStore = listStyleDefinition;
        this.attributes = listStyleDefinition.getParaProps();
        this.sprmReader.applySprms(sprms);
    }

    public final void applyBytes(final byte[] sprms, final StyleProperties2 characterProperties, final LayoutFlags propertyBuffer) throws Exception {
        // An active layout skips the whole byte run, and the targets are not rebound.
        if (this.getContext().hasActiveLayout()) {
            return;
        }
        // Binding has to come before applySprms, because test writes into the bound fields; they
        // stay bound after the call returns.
        this.bind(characterProperties, propertyBuffer);
        this.sprmReader.applySprms(sprms);
    }

    // Empty; calling it only forces class initialization.
    public static void initStatics() {
    }
}
