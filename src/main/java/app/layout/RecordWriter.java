/*
 * Writes frameset and list-style records as length-prefixed structs: each starts with a zero size
 * and a type, writes its fields, then patchLength writes the real size. writeFrameset writes the
 * top frame and the list levels and records their start and length in the record's tables;
 * writeFrame recurses through child frames, bracketing them with writeEnd start and end markers.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.StringUtils;

public final class RecordWriter {

    /**
     * Type 2 struct: id 1 opens a group of child frames and id 0 closes it.
     */
    public static void writeEnd(BinaryWriter writer, boolean isStart)
            throws Exception {
        final long startPos = writer.getSink().getPosition();
        final long blockSize = 0;
        final int structType = 2;
        writer.writeIntLE((int) blockSize);
        writer.writeIntLE(structType);
        final int id = isStart ? 1 : 0;
        writer.writeIntLE(id);
        patchLength(writer, startPos);
    }

    public static void writeFrameset(final DocumentRecord record, final BinaryWriter ls,
            final ListCollection document, final PageProperties frame)
            throws Exception {
        // Nothing is written, and the table position stays unset, when there is neither a frame
        // nor any list.
        if (frame == null && document.getCount() == 0) {
            return;
        }
        record.tables2000.list7.first = (int) ls.getSink()
                .getPosition();

        // A frame is written only when it has child frames; a root frame without children is
        // dropped.
        if (frame != null && frame.hasItems()) {
            writeFrame(ls, frame, true);
        }

        // Type 6 struct: the level count, then for each level its index and style id as shorts,
        // with 0x1000 added when the level has its own linked style.
        if (document.getLevelCount() > 0) {
            final long pos = ls.getSink().getPosition();
            final int structType = 6;
            writer: {
                ls.writeIntLE(0);
                ls.writeIntLE(structType);
                ls.writeIntLE(document.getLevelCount());
                final int last = document.getLevelCount();
                for (int i = 0; i < last; i++) {
                    final ListDefinition border = document.getLevel(i);
                    ls.writeShortLE((short) i);
                    int code = border.getStyleId();
                    if (border.isOwnLinkedStyle()) {
                        code |= 0x1000;
                    }
                    ls.writeShortLE((short) code);
                }// for
                patchLength(ls, pos);
            }// writer
        }

        // Length covers everything written since first, frame and list structs together.
        record.tables2000.list7.second = (int) (ls
                .getSink().getPosition() - record.tables2000.list7.first);
    }

    public static void writeString(final BinaryWriter ls,
            final int structType, final String text) throws Exception {
        // Empty or absent text writes nothing, not even an empty struct.
        if (!StringUtils.hasText(text)) {
            return;
        }
        final long pos = ls.getSink().getPosition();
        final int blockSize = 0;
        ls.writeIntLE(blockSize);
        ls.writeIntLE(structType);
        final boolean nullTerm = true;
        BinaryStringIo.writeFixedString(text, Integer.MAX_VALUE, ls, true, nullTerm);
        patchLength(ls, pos);
    }

    /**
     * Called with the position where a struct's zero size was written; the length written is
     * endPos - pos, the whole struct including its 8-byte header.
     */
    public static void patchLength(final BinaryWriter ls, final long pos)
            throws Exception {
        final long endPos = ls.getSink().getPosition();
        ls.getSink().writeLong(pos);
        ls.writeIntLE((int) (endPos - pos));
        ls.getSink().writeLong(endPos);
    }

    // Write Frame struct
    public static void writeFrame(final BinaryWriter ls,
            final PageProperties frame, final boolean topLevel) throws Exception {
        // Only the top level gets a leading type 0 struct with no fields.
        if (topLevel) {
            final long pos = ls.getSink().getPosition();
            final int blockSize = 0;
            final int structType = 0;
            writer: {
                ls.writeIntLE(blockSize);
                ls.writeIntLE(structType);
                patchLength(ls, pos);
            }// writer
        }

        final long pos = ls.getSink().getPosition();
        final int blockSize = 0;
        // Type 1 struct: size kind, size, page offset, 1 with children or 2 without, width,
        // height, start page, a flags word with 1 for hidden and 2 for locked, and a fixed 6.
        final int structType = 1;
        writer: {
            ls.writeIntLE(blockSize);
            ls.writeIntLE(structType);
            ls.writeIntLE(frame.getMargin());
            ls.writeIntLE(frame.getSpacing());
            ls.writeIntLE(frame.getPageOffset());
            ls.writeIntLE(frame.hasItems() ? 1 : 2);
            ls.writeIntLE(frame.getWidth());
            ls.writeIntLE(frame.getHeight());
            ls.writeIntLE(frame.getStartPage());
            int n = frame.isHidden() ? 1 : 0;
            if (frame.isHidden()) {
                n |= 0x1;
            }
            if (frame.isLocked()) {
                n |= 0x2;
            }
            ls.writeIntLE(n);
            ls.writeIntLE(6);
            patchLength(ls, pos);
        }// writer

        // Header and footer text go in type 3 and type 4 string structs, skipped when empty.
        writeString(ls, 3, frame.getHeaderText());
        writeString(ls, 4, frame.getFooterText());

        if (topLevel) {
            // Type 5 struct, top level only, written when the style is not transparent, columns
            // are nonzero, or level is not 1.
            if (!frame.getStyle().isTransparent() || frame
                    .getColumns() != 0 || frame.getLevel() != 1) {
                final int pos2 = (int) ls
                        .getSink().getPosition();
                writer: {
                    ls.writeIntLE(0);
                    ls.writeIntLE(5);
                    // Columns below 0 or above 31680 are written as 0.
                    ls.writeIntLE(
                            frame.getColumns() < 0 ? 0 : frame.getColumns() > 31680 ? 0
                                    : frame.getColumns());
                    ls.writeIntLE(ColorPalette
                            .toArgbInverted(frame.getStyle()));
                    // Level 0 writes 1, level 2 writes 2, and any other level writes 0.
                    switch (frame.getLevel()) {
                    case 0:
                        ls.writeIntLE(1);
                        break;
                    case 2:
                        ls.writeIntLE(2);
                        break;
                    default:
                        ls.writeIntLE(0);
                        break;
                    }
                    patchLength(ls, pos2);
                }// writer
            }
        }
        // Children are written depth first between a start and an end marker; a child with
        // children of its own opens a nested pair.
        if (frame.hasItems()) {
            writeEnd(ls, true);

            for (final PageProperties element : frame.getCounter()) {
                writeFrame(ls, element, false);
            }// Frame loop
            writeEnd(ls, false);
        }
    }

}
