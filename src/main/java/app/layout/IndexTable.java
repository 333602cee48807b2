package app.layout;

import app.core.BinaryReader;

/**
 * Holds a unit and two index arrays of equal size.
 */
public final class IndexTable
{
    public int unit;
    public int[] locators;
    public int[] glyphWidths;

    /**
     * Constructs all members to a specified size.
     *
     * @param _unit Unit.
     * @param letterCount Letter count.
     */
    public IndexTable(int _unit, int letterCount)
    {
        unit = _unit;
        locators = new int[letterCount];
        glyphWidths = new int[letterCount];
    }

    /**
     * Reads the table from a specified stream.
     *
     * @param reader Reader.
     */
    public IndexTable(BinaryReader reader)
        throws Exception
    {
        // The mask keeps the low 16 bits, so a word read as -1 becomes 65535 and the array sizes
        // are never negative.
        unit = reader.readWord() & 0xffff;

        // Convert to full positive size.
        int alphabetSize = reader.readWord() & 0xffff;
        locators = new int[alphabetSize];
        glyphWidths = new int[alphabetSize];

        // Skip one word.
        reader.readWord();

        // The record holds the unit, the count and one skipped word, followed by a locator and a
        // width short for each entry.
        for (int ind = 0; ind < alphabetSize; ind++)
        {
            locators[ind] = reader.readShort();
            glyphWidths[ind] = reader.readShort();
        }
    }
}
