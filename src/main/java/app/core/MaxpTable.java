/*
 * Reads and writes a font's maximum profile table: a 32-bit version, the glyph count, and for
 * version 1.0 thirteen more 16-bit limits. The constructor and write share the version split:
 * 0x00005000 stops after numGlyphs, 0x00010000 carries on with the limits in one fixed order, and
 * the constructor rejects any other version. Fields must be written in exactly the order they are
 * read, or every later value in the table shifts.
 */
package app.core;

/**
 * Represents the maximum profile table.
 */
public final class MaxpTable extends BaseCodec 
{
    /**
     * Raw 16.16 version value, so 0x00010000 is version 1.0 and 0x00005000 is 0.5.
     */
    public int version;
    public short maxComponentDepth;
    public short maxComponentElements;
    public short maxCompositeContours;
    public short maxCompositePoints;
    public short maxContours;
    public short maxFunctionDefs;
    public short maxInstructionDefs;
    public short maxPoints;
    public short maxSizeOfInstructions;
    public short maxStackElements;
    public short maxStorage;
    public short maxTwilightPoints;
    public short maxZones;
    /**
     * Java short is signed, so a glyph count above 32767 is held as a negative number until write
     * masks it back.
     */
    public short numGlyphs;

    /**
     * Constructs the table from a reader.
     *
     * @param reader A reader to access the buffer.
     * @throws Exception An I/O error occurs.
     */
    public MaxpTable(BinaryReader2 reader) throws Exception 
    {
        this.version = reader.readInt();
        // Read before the version check because both versions begin with the glyph count.
        this.numGlyphs = reader.readShort();

        switch (this.version) {
            case 0x00005000:
                // This version only contains the numGlyphs field.
                return;

            case 0x00010000:
                break;

            default:
                // Unknown versions fail after only version and numGlyphs have been consumed from
                // the reader.
                throw new UnsupportedOperationException("Unsupported maximum profile version.");
        }

        this.maxPoints = reader.readShort();
        this.maxContours = reader.readShort();
        this.maxCompositePoints = reader.readShort();
        this.maxCompositeContours = reader.readShort();
        this.maxZones = reader.readShort();
        this.maxTwilightPoints = reader.readShort();
        this.maxStorage = reader.readShort();
        this.maxFunctionDefs = reader.readShort();
        this.maxInstructionDefs = reader.readShort();
        this.maxStackElements = reader.readShort();
        this.maxSizeOfInstructions = reader.readShort();
        this.maxComponentElements = reader.readShort();
        this.maxComponentDepth = reader.readShort();
    }

    @Override
    public final void write(OutputWriter2 writer) throws Exception 
    {
        writer.writeUInt(this.version);
        // Masking with 0xFFFF restores the unsigned value, e.g. a stored -1 is written as 65535,
        // so the field round-trips.
        writer.writeShortRaw(this.numGlyphs & 0xFFFF);

        // Only 0x00005000 stops early here; any other stored version writes all thirteen limits.
        if (this.version == 0x00005000) {
            // This version only contains the numGlyphs field.
            return;
        }

        // Same order as the constructor's reads, from maxPoints through maxComponentDepth.
        writer.writeShortRaw(this.maxPoints & 0xFFFF);
        writer.writeShortRaw(this.maxContours & 0xFFFF);
        writer.writeShortRaw(this.maxCompositePoints & 0xFFFF);
        writer.writeShortRaw(this.maxCompositeContours & 0xFFFF);
        writer.writeShortRaw(this.maxZones & 0xFFFF);
        writer.writeShortRaw(this.maxTwilightPoints & 0xFFFF);
        writer.writeShortRaw(this.maxStorage & 0xFFFF);
        writer.writeShortRaw(this.maxFunctionDefs & 0xFFFF);
        writer.writeShortRaw(this.maxInstructionDefs & 0xFFFF);
        writer.writeShortRaw(this.maxStackElements & 0xFFFF);
        writer.writeShortRaw(this.maxSizeOfInstructions & 0xFFFF);
        writer.writeShortRaw(this.maxComponentElements & 0xFFFF);
        writer.writeShortRaw(this.maxComponentDepth & 0xFFFF);
    }
}
