/*
 * Writes one entry in little-endian binary form: a fixed header section, then a section of tagged
 * records, each a 16-bit tag, a 16-bit length and the payload. writeEntry stores its arguments in
 * the fields the record helpers read, so those helpers work only after it has started an entry. It
 * also records each section's start position and byte length in the context's visitorS and
 * visitorT pairs. Nested lists use placeholders that patchLength or patchInt fill in once their
 * contents are written.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ListUtils;
import app.core.StringEncoder;
import app.core.StringUtils;
import java.util.ArrayList;

public final class SheetSerializer2 {
    public StyleOptions options;
    public BinaryWriter stream;

    public TagTable encoder;

    public DocumentRecord context;

    public void writeStringRecord(int tag, String value) throws Exception {
        // Values without text, by StringUtils.hasText, write nothing at all, not even the tag. The
        // length field counts encoded bytes, not characters.
        if (StringUtils.hasText(value)) {
            this.stream.writeShortLE((short)tag);
            String clipped = clip(value);
            byte[] bytes = StringEncoder.getUnicode().getBytes(clipped);
            this.stream.writeShortLE((short)bytes.length);
            this.stream.writeBytes(bytes);
        }
    }

    public static String clip(String value) {
        // Cuts by char count, so a longer value keeps only its first 255 chars.
        return value.length() > 255 ? value.substring(0, 255) : value;
    }

    public void writeIntRecord(int tag, int value) throws Exception {
        this.stream.writeShortLE((short)tag);
        this.stream.writeShortLE((short)4);
        this.stream.writeIntLE(value);
    }

    // Goes back to the placeholder at start, writes the 16-bit length measured from base, then returns
    public void patchLength(int start, int base) throws Exception {
        // A 2-byte placeholder must already sit at start, and base is normally the position just
        // after it: with the placeholder at 100, base 102 and end 150, it writes 48.
        int end = (int)this.stream.getSink().getPosition();
        this.stream.getSink().writeLong(start);
        this.stream.writeShortLE((short)(end - base));
        this.stream.getSink().writeLong(end);
    }

    // Same as patchLength, with a 32-bit length
    public void patchInt(int start, int base) throws Exception {
        int end = (int)this.stream.getSink().getPosition();
        this.stream.getSink().writeLong(start);
        this.stream.writeIntLE(end - base);
        this.stream.getSink().writeLong(end);
    }

    public void writeZeros() throws Exception {
        this.stream.writeShortLE((short)0);
        this.stream.writeShortLE((short)0);
    }

    public void writeEntry(StyleOptions options, DocumentRecord context, TagTable encoder, BinaryWriter stream) throws Exception {
        // An unbounded options object writes nothing and leaves the fields unchanged.
        if (!options.isUnbounded()) {
            this.options = options;
            this.context = context;
            this.encoder = encoder;
            this.stream = stream;
            context.tables2002.visitorS.first = (int)this.stream.getSink().getPosition();
            IntPair5 header = this.context.tables2002.visitorS;
            int headerStart = (int)this.stream.getSink().getPosition();
            boolean hasFooter = StringUtils.hasText(options.getFooter());
            boolean hasCaption = StringUtils.hasText(options.getCaption());
            // Bit 0 is always set; bits 3-6 hold the depth, the indent starts at bit 13
            int layoutFlags = 1 | (hasFooter ? 2 : 0) | (hasCaption ? 4 : 0) | (options.getDepth() & 15) << 3 | (!options.isFlagged() ? 1024 : 0) | options.getIndent() << 13;
            this.stream.writeShortLE((short)layoutFlags);
            this.stream.writeByte((byte)(hasCaption ? 1 : 0));
            this.stream.writeByte((byte)0);
            this.stream.writeIntLE(options.getColumns());
            FrameHeader frame = new FrameHeader();
            // Without a footer this frame keeps type -1 and firstValue 65523. With one, firstValue
            // is what addName returns for the footer text, and type 0 also carries font size and
            // line spacing.
            frame.type = -1;
            frame.firstValue = 65523;
            if (hasFooter) {
                frame.type = options.getMaxLength();
                frame.firstValue = encoder.addName(3, options.getFooter());
                frame.flagBit0 = options.isBordered();
                if (frame.type == 0) {
                    frame.secondValue = options.getFontSize();
                    frame.thirdValue = options.getLineSpacing();
                }
            }

            frame.write(this.stream);
            frame = new FrameHeader();
            // The caption frame defaults to type 0 rather than -1, and for type 0 carries padding
            // and margin instead.
            frame.type = 0;
            frame.firstValue = 65523;
            if (hasCaption) {
                frame.type = options.getMaxLength();
                frame.firstValue = encoder.addName(3, options.getCaption());
                frame.flagBit0 = options.isBordered();
                if (frame.type == 0) {
                    frame.secondValue = options.getPadding();
                    frame.thirdValue = options.getMargin();
                }
            }

            frame.write(this.stream);
            // Spacing is stored minus one, starting at bit 1: spacing 3 with collapsed true and
            // not hidden gives 1 | 4 | 128 = 133. A spacing below 1 makes the shifted term
            // negative and sets every upper bit.
            int displayFlags = 0 | (options.isCollapsed() ? 1 : 0) | options.getSpacing() - 1 << 1 | (!options.isHidden() ? 128 : 0);
            this.stream.writeShortLE((short)displayFlags);
            this.stream.writeShortLE((short)0x46A0);
            if (StringUtils.hasText(options.getPrefix())) {
                String prefix = clip(options.getPrefix());
                // The length comes from TextEncodings.byteCountWithNul on the clipped prefix; an
                // empty prefix writes just a zero length.
                this.stream.writeShortLE((short)TextEncodings.byteCountWithNul(prefix));
                BinaryStringIo.writeBytes(prefix, this.stream);
            } else {
                this.stream.writeShortLE((short)0);
            }

            ArrayList<String> texts = new ArrayList<>();
            // The five strings keep fixed positions, with empty strings in the second and fifth
            // slots.
            ListUtils.addAndGetIndex(texts, options.getHeader());
            ListUtils.addAndGetIndex(texts, "");
            ListUtils.addAndGetIndex(texts, options.getLabel());
            ListUtils.addAndGetIndex(texts, options.getTitle());
            ListUtils.addAndGetIndex(texts, "");
            StringListPart.measure(this.stream, texts);
            this.stream.writeIntLE(options.getDepth());
            // The header length is measured from headerStart, which equals visitorS.first.
            header.second = (int)this.stream.getSink().getPosition() - headerStart;
            this.context.tables2002.visitorT.first = (int)this.stream.getSink().getPosition();
            CharacterProperties2 config = options.getConfig();
            this.writeStringRecord(0, config.getStyleName());
            this.writeStringRecord(1, config.getColorName());
            this.writeStringRecord(2, config.getFontName());
            this.writeIntRecord(16, config.getFontSize());
            // Tag 17 is written inline because its payload is a 2-byte value, which writeIntRecord
            // cannot produce.
            short character = (short)config.getCharacter();
            this.stream.writeShortLE((short)17);
            this.stream.writeShortLE((short)2);
            this.stream.writeShortLE(character);
            this.writeIntRecord(18, config.isHidden() ? 1 : 0);
            this.writeAttachments();
            this.writeLinks();
            this.context.tables2002.visitorT.second = (int)this.stream.getSink().getPosition() - this.context.tables2002.visitorT.first;
        }
    }

    public void writeLinks() throws Exception {
        CellList tabStops = this.options.getConfig().getTabStops();
        if (tabStops.getCount() != 0) {
            // The list is written only when tab stops exist. Its layout is tag 22, a 2-byte outer
            // length, a tag-0 record holding the count, then tag 1 with a 2-byte inner length
            // covering the items.
            this.stream.writeShortLE((short)22);
            int outerStart = (int)this.stream.getSink().getPosition();
            this.stream.writeShortLE((short)0);
            int outerBase = (int)this.stream.getSink().getPosition();
            int count = tabStops.getCount();
            this.stream.writeShortLE((short)0);
            this.stream.writeShortLE((short)4);
            this.stream.writeIntLE(count);
            this.stream.writeShortLE((short)1);
            int innerStart = (int)this.stream.getSink().getPosition();
            this.stream.writeShortLE((short)0);
            int innerBase = (int)this.stream.getSink().getPosition();
            tabStops.getCount();

            for (MergeField field : tabStops) {
                // Fields of other types add no records but still get the zero pair.
                if (field.getType() == 0) {
                    this.writeIntRecord(1, 1);
                    this.writeStringRecord(2, field.getDescription());
                    this.writeStringRecord(3, field.getName());
                    this.writeIntRecord(4, field.getIndent());
                }

                this.writeZeros();
            }

            // The outer length counts everything after its placeholder, inner block included.
            this.patchLength(outerStart, outerBase);
            this.patchLength(innerStart, innerBase);
        }
    }

    public void writeAttachments() throws Exception {
        PartList2 borders = this.options.getConfig().getBorders();
        if (borders.getCount() != 0) {
            // Same layout as writeLinks but with tag 21. Each length is a 4-byte placeholder
            // preceded by a -1 short, filled in by patchInt.
            this.stream.writeShortLE((short)21);
            this.stream.writeShortLE((short)(-1));
            int outerStart = (int)this.stream.getSink().getPosition();
            this.stream.writeIntLE(0);
            int outerBase = (int)this.stream.getSink().getPosition();
            int count = borders.getCount();
            this.stream.writeShortLE((short)0);
            this.stream.writeShortLE((short)4);
            this.stream.writeIntLE(count);
            this.stream.writeShortLE((short)1);
            this.stream.writeShortLE((short)(-1));
            int innerStart = (int)this.stream.getSink().getPosition();
            this.stream.writeIntLE(0);
            int innerBase = (int)this.stream.getSink().getPosition();

            for (CloneableRecord record : borders) {
                // Disabled records start with a one-byte tag-1 record holding 0. Tag 3 is left out
                // when the size is 0, and tag 4 when there is no data.
                if (!record.isEnabled()) {
                    this.stream.writeShortLE((short)1);
                    this.stream.writeShortLE((short)1);
                    this.stream.writeByte((byte)0);
                }

                this.writeIntRecord(2, record.getCount());
                if (record.getSize() != 0) {
                    this.writeIntRecord(3, record.getSize());
                }

                if (record.getData() != null) {
                    byte[] data = record.getData();
                    this.stream.writeShortLE((short)4);
                    this.stream.writeShortLE((short)data.length);
                    this.stream.writeBytes(data);
                }

                this.writeZeros();
            }

            this.patchInt(outerStart, outerBase);
            this.patchInt(innerStart, innerBase);
        }
    }
}
