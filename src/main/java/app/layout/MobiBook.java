/*
 * Reads a PDB-container e-book. parse loads the record offset table, the header at the start of
 * record 0, the MOBI header after it and an optional EXTH header. Then decompressText rebuilds the
 * text from records 1 to rowSpan, and fixFilePositions rewrites its anchors. Every step seeks the
 * one shared reader to absolute offsets before reading. The fields stay null until parse runs, and
 * readRecord uses pdb and mobiHeader, so it needs parse first.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.BinaryReader2;
import app.core.ByteBuffer2;
import app.core.ByteReader2;
import app.core.ObjectList;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.Text2;

/**
 * Parses MOBI/PDB e-book files.
 */
public final class MobiBook {

    /**
     * pdb supplies the record offsets, palmDoc and mobiHeader hold the decoded headers, and text
     * receives the decompressed bytes, which are later replaced by the re-encoded, fixed HTML.
     */
    public BinaryReader2 reader;
    public ByteBuffer2 text;
    public MobiHeader pdb;
    public MobiHeader2 mobiHeader;
    public CellMetrics palmDoc;
    /**
     * Set only when flag bit 0x40 is present in the MOBI header; otherwise it stays null.
     */
    public ExthHeader encryption;

    public MobiBook(OutputPosition input) {
        this.reader = new BinaryReader2(input);
    }

    /**
     * Replaces each literal "<a></a>" with an anchor whose id is the match's start offset in html,
     * formatted with D10. It then turns every "<a filepos=" into "<a href=#" so those links point
     * at the generated ids.
     */
    public static String fixFilePositions(String html) {

        StringBuilder sb = new StringBuilder(html);

        RegexUtils re = new RegexUtils("<a></a>");
        ObjectList matches = re.findAll(html);

        // Mark all empty <a> tags with the filepos.
        // Must loop backwards to not invalidate filepos.
        for (int i = matches.getCount() - 1; i >= 0; i--) {

            // Each replacement is longer than the seven-character match, so working back from the
            // last match keeps the earlier start offsets valid. With matches at 10 and 50,
            // replacing at 50 first leaves 10 untouched.
            RegexMatch match = matches.getItem(i);
            sb.delete(match.start(), match.start() + match.length());
            sb.insert(match.start(),
                    Text2.format("<a id=\"{0:D10}\"></a>", match.start()));
        }

        // Replace filepos with hrefs.
        Formatter.replaceAll(sb, "<a filepos=", "<a href=#");
        return sb.toString();
    }

    /**
     * Reads data from a record.
     * @param index a one-based index relative to the first content record
     * @return a byte array that contains the data
     */
    public final byte[] readRecord(int index) throws Exception {

        // Find out the length of the record data.
        int dataOffset = (int) (this.mobiHeader.firstContentRecord & 0xFFFFFFFFL) + index - 1;
        // With firstContentRecord 1 and index 1, dataOffset is 1, so the length is offsets[2]
        // minus offsets[1]. dataOffset + 1 must still lie inside the table.
        int nextRecordOffset = ((int) (pdb.recordOffsets[dataOffset + 1] & 0xFFFFFFFFL));
        int currentRecordOffset = ((int) (pdb.recordOffsets[dataOffset] & 0xFFFFFFFFL));
        int recordLength = nextRecordOffset - currentRecordOffset;

        if (recordLength < 0) {
            throw new IllegalStateException("Invalid record length.");
        }

        // Allocate the buffer for the record data and read data.
        byte[] data = new byte[recordLength];
        this.reader.getInputSource().writeLong(pdb.recordOffsets[dataOffset] & 0xFFFFFFFFL);
        this.reader.getInputSource().read(data, 0, data.length);

        return data;
    }

    public final void parse() throws Exception {

        this.pdb = new MobiHeader();
        this.pdb.readHeader(this.reader);

        this.pdb.readRecords(this.reader);
        int[] offsets = this.pdb.recordOffsets;

        // Parse the PalmDoc metrics.
        this.reader.getInputSource().writeLong(offsets[0] & 0xFFFFFFFFL);

        // Reads the first 16 bytes of record 0 in order: left (the compression), two reserved
        // bytes, right, rowSpan (the text record count), colSpan (the record size), top (which
        // drives the encryption checks) and two more reserved bytes.
        this.palmDoc = new CellMetrics();
        this.palmDoc.left = this.reader.readShort() & 0xFFFF;
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 0x02); // reserved
        this.palmDoc.right = this.reader.readInt();
        this.palmDoc.rowSpan = this.reader.readShort();
        this.palmDoc.colSpan = this.reader.readShort();
        this.palmDoc.top = this.reader.readShort() & 0xFFFF;
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 0x02); // reserved

        // Check for unsupported encryption.
        if (this.palmDoc.top == 1) {
            throw new RtfException("Old MobiPocket encryption is not yet supported.");
        }

        if (this.palmDoc.top == 2) {
            throw new RtfException("MobiPocket encryption is not yet supported.");
        }

        // Parse the MOBI header.
        this.mobiHeader = new MobiHeader2();
        // headerStart is the position of the MOBI magic, 16 bytes past the start of record 0. The
        // full-name lookup and the final seek past the header are both measured from it.
        long headerStart = this.reader.getInputSource().getPosition();

        if (this.reader.readInt() != 0x4D4F4249) { // MOBI
            throw new IllegalStateException("Expected MOBI header here but got something else.");
        }

        this.mobiHeader.headerLength = this.reader.readInt();
        this.mobiHeader.mobiType = (int) (this.reader.readInt() & 0xFFFFFFFFL);
        this.mobiHeader.textEncoding = this.reader.readInt();
        this.mobiHeader.uniqueId = this.reader.readInt();
        this.mobiHeader.fileVersion = this.reader.readInt();
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 40L);
        this.mobiHeader.firstNonBookIndex = this.reader.readInt();
        this.mobiHeader.fullNameOffset = this.reader.readInt();
        this.mobiHeader.fullNameLength = this.reader.readInt();

        // The full name offset is relative to the start of the first record.
        long fullNamePosition = (this.mobiHeader.fullNameOffset & 0xFFFFFFFFL) + headerStart - 16L;
        // The full-name offset counts from record 0: with record 0 at 1000, headerStart is 1016
        // and an offset of 200 gives 1200. The position is saved and restored so the fields after
        // fullNameLength are read in sequence.
        long position = this.reader.getInputSource().getPosition();
        this.reader.getInputSource().writeLong(fullNamePosition);
        this.mobiHeader.fullName = StringEncoder.getDefault().getString(
                this.reader.readBytes((int) (this.mobiHeader.fullNameLength & 0xFFFFFFFFL)));
        this.reader.getInputSource().writeLong(position);

        this.mobiHeader.locale = this.reader.readInt();
        this.mobiHeader.inputLanguage = this.reader.readInt();
        this.mobiHeader.outputLanguage = this.reader.readInt();
        this.mobiHeader.minVersion = this.reader.readInt();
        this.mobiHeader.firstContentRecord = this.reader.readInt();
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 16L);
        this.mobiHeader.hasExthHeader = (this.reader.readInt() & 0xFFFFFFFFL & 0x40L) != 0L;
        // These lines skip 36, 16 and 56 bytes, 108 in all, to reach extraFlags; the int after it
        // is read and dropped.
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 36L);
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 16L);
        this.reader.getInputSource().writeLong(this.reader.getInputSource().getPosition() + 56L);
        this.mobiHeader.extraFlags = this.reader.readInt();
        this.reader.readInt();
        // Seeking to headerStart plus headerLength makes the EXTH read start at the end of the
        // MOBI header, however many fields were consumed above.
        this.reader.getInputSource().writeLong(headerStart + (this.mobiHeader.headerLength & 0xFFFFFFFFL));

        // Load the extended header, if there is one.
        if (this.mobiHeader.hasExthHeader) {
            this.encryption = new ExthHeader();
            this.encryption.read(this.reader);
        }

        // Runs after the headers, since it depends on palmDoc and extraFlags. The result is
        // decoded with the textEncoding code page, fixed, and then encoded again with the same
        // code page.
        this.decompressText();

        this.skipReservedRecords();

        // Turn the buffer into a string to fix the filepos entries.
        StringEncoder cp = StringEncoder.forCodePage((int) (this.mobiHeader.textEncoding & 0xFFFFFFFFL));
        String fixed = fixFilePositions(cp.getString(this.text.toByteArray()));

        // Overwrite the buffer with the fixed html.
        this.text = new ByteBuffer2(cp.getBytes(fixed));
    }

    /**
     * Skips records that won't contain the text data we need.
     */
    public final void skipReservedRecords() throws Exception {
        // Visits records from index rowSpan + 2 to the end of the table. At each one it reads the
        // four-byte tag and compares it with the FLIS, FCIS and INDX values and 0xE98E0D0A. The
        // text buffer is left unchanged.
        int index, recordOffset;

        for (index = 2 + (this.palmDoc.rowSpan & 0xFFFF);
                index < this.pdb.recordOffsets.length; index++) {

            this.reader.getInputSource().writeLong(this.pdb.recordOffsets[index] & 0xFFFFFFFFL);

            recordOffset = (int) (this.reader.readInt() & 0xFFFFFFFFL);

            if (recordOffset != 0x464C4953 // FLIS
                    && recordOffset != 0x46434953 // FCIS
                    && recordOffset != 0x494E4458 // INDX
                    && recordOffset != 0xE98E0D0A) {

                ArrayUtils2.reverseBytes(ByteReader2.toBytes(recordOffset), 0, 4);
            }
        }
    }

    /**
     * Decompresses the text records into the text buffer.
     */
    public final void decompressText() throws Exception {

        // Both buffers start at colSpan bytes, read as unsigned. inputBuffer never grows, so a
        // record contributes at most that many input bytes, while decompressed is enlarged when a
        // record expands further.
        int offsetRange = this.palmDoc.colSpan & 0xFFFF;
        byte[] inputBuffer = new byte[offsetRange];
        byte[] decompressed = new byte[offsetRange];
        this.text = new ByteBuffer2();

        for (int index = 0x0001;
                index < 1 + (this.palmDoc.rowSpan & 0xFFFF); index++) {

            this.reader.getInputSource().writeLong(this.pdb.recordOffsets[index] & 0xFFFFFFFFL);

            // Handle text records.
            offsetRange = ((int) (this.pdb.recordOffsets[index + 1] & 0xFFFFFFFFL)
                    - (int) (this.pdb.recordOffsets[index] & 0xFFFFFFFFL));

            // The gap to the next offset is clamped to the buffer size as an unsigned value, so a
            // negative gap also becomes the full buffer size.
            offsetRange = (int) Math.min(offsetRange & 0xFFFFFFFFL, inputBuffer.length);

            offsetRange = this.reader.readInto(inputBuffer, 0, offsetRange);

            // Strip the trailing entries flagged in the extra flags.
            int mask = 0x8000;
            // Walks the extraFlags bits from 0x8000 down to 1. The continue jumps to the loop
            // test, so the mask still shifts after an entry is removed.
            do {
                if ((mask & (this.mobiHeader.extraFlags & 0xFFFFFFFFL)) != 0) {
                    if (mask != 1) {
                        // Each set bit above bit 0 removes a size read backwards from the end, 7
                        // bits per byte with the last byte lowest, stopping after a byte whose
                        // high bit is set. Ending in 0x81, 0x02 gives 2 + 128 = 130 bytes.
                        long num5 = 0L;
                        int pos = 0;
                        for (int j = offsetRange - 1; j >= 0; j--) {
                            num5 += ((inputBuffer[j] & 0xFF & 0x7F) << (7 * pos));
                            if (((inputBuffer[j] & 0xFF) & 0x80) != 0) {
                                break;
                            }
                            pos++;
                        }

                        offsetRange -= (int) num5;
                        continue;
                    }

                    // Bit 0 drops one byte, then as many more as the low two bits of the new last
                    // byte: from 100 with byte 99 equal to 0x03, 96 bytes remain.
                    offsetRange--;
                    if (offsetRange >= 0) {
                        offsetRange -= inputBuffer[offsetRange] & 0xFF & 0x3;
                    }
                }

            } while ((mask >>= 1) != 0);

            // Compression values other than 1, 2 and 0x4448 match no case, so such a record adds
            // nothing to the text.
            switch (this.palmDoc.left) {

                case 1: // Uncompressed
                    this.text.write(inputBuffer, 0, Math.max(offsetRange, 0));
                    break;

                case 2: // PalmDoc

                    // First pass: compute the decompressed length.
                    int inputOffset = 0;
                    // The first pass mirrors the second without writing, so decompressed can be
                    // grown to the exact length before copying.
                    int outputLength = 0;

                    while (inputOffset < offsetRange) {

                        int current = inputBuffer[inputOffset++] & 0xFF;

                        if (current == 0) {
                            outputLength++;
                        } else if (current <= 0x08) {
                            current = Math.min(current, offsetRange - inputOffset);
                            outputLength += current;
                            inputOffset += current;
                        } else if (current <= 0x7F) {
                            outputLength++;
                        } else if (current <= 0xBF) {
                            if (inputOffset >= offsetRange) {
                                break;
                            }
                            int data2 = ((current & 0x3F) << 8)
                                    | (inputBuffer[inputOffset++] & 0xFF);
                            outputLength += (data2 & 7) + 3;
                        } else {
                            outputLength += 2;
                        }
                    }

                    if (outputLength > decompressed.length) {
                        decompressed = new byte[outputLength];
                    }

                    // Second pass: decompress.
                    inputOffset = 0;
                    int outputOffset = 0;

                    // 0x01 to 0x08 copy that many following bytes, 0x00 and 0x09 to 0x7F are
                    // literals, and 0xC0 and above give a space plus the byte XOR 0x80 (0xE1 gives
                    // " a"). 0x80 to 0xBF start a two-byte back-reference, and one cut off at the
                    // record's end stops the pass.
                    while (inputOffset < offsetRange) {

                        int current = inputBuffer[inputOffset++] & 0xFF;

                        if (current == 0) {
                            decompressed[outputOffset++] = ((byte) current);
                        } else if (current <= 0x08) {
                            current = Math.min(current, offsetRange - inputOffset);
                            while (current-- > 0) {
                                decompressed[outputOffset++] = inputBuffer[inputOffset++];
                            }
                        } else if (current <= 0x7F) {
                            decompressed[outputOffset++] = ((byte) current);
                        } else if (current <= 0xBF) {
                            if (inputOffset >= offsetRange) {
                                break;
                            }
                            int data2 = ((current & 0x3F) << 8)
                                    | (inputBuffer[inputOffset++] & 0xFF);

                            // The 14 bits split into an 11-bit distance and a 3-bit length plus 3:
                            // 0x80 0x4A gives 74, so 5 bytes are copied from 9 back. Copying byte
                            // by byte lets a short distance repeat bytes, and a distance past the
                            // start is clamped to 0.
                            int count = (data2 & 7) + 3;
                            int source = Math.max(outputOffset - ((data2 & 0x3FF8) >> 3), 0);

                            while (count-- > 0) {
                                decompressed[outputOffset++] = decompressed[source++];
                            }
                        } else {
                            decompressed[outputOffset++] = ' ';
                            decompressed[outputOffset++] = ((byte) (current ^ 0x80));
                        }
                    }

                    this.text.write(decompressed, 0, outputLength);
                    break;

                case 0x4448:
                    throw new IllegalStateException("Huffman compression is not yet supported.");
            }
        }

    }

    /**
     * Returns null until parse has run.
     */
    public final ByteBuffer2 getText() {
        return text;
    }

    public final ExthHeader getEncryption() {
        return encryption;
    }

    public final MobiHeader2 getMobiHeader() {
        return mobiHeader;
    }
}
