/*
 * Holds a shape as a bounding rectangle plus a list of rectangles, filled from one of two binary
 * layouts. readGlyphTable decodes rows of left/right spans into rectangles, and readOutline reads
 * a plain count followed by that many rectangles. Both overwrite bounds and clear path before
 * adding, so a second read replaces the first rather than appending.
 */
package app.core;

public final class GlyphOutline implements Flagged
{
    /**
     * Stored and returned unchanged through the Flagged accessors; nothing in this class reads it.
     */
    public int flags;
    public Rect2 bounds;
    public ElementList2 path;

/* constructors */
    /**
     * 기본 생성자
     */
    public GlyphOutline()
    {
        // Starting from Rect2.EMPTY and an empty list means the getters return non-null values
        // before any read.
        this.bounds = Rect2.EMPTY; 
        this.path = new ElementList2();
    }

/* getter */
    /**
     * 객체의 경계 상자를 반환한다.
     * 
     * @return 사각형
     */
    public final Rect2 getBounds()
    {
        return this.bounds;
    }

    /**
     * @return path
     */
    public final ElementList2 getPath()
    {
        return this.path;
    }

/* general methods */
    public final void readGlyphTable(final DataStream binaryDataReader) throws Exception 
    {
        // Header fields that are read but not kept only advance the stream to the row count and
        // the bounds.
        try {
            binaryDataReader.readShort();
            binaryDataReader.readShort();
            binaryDataReader.readInt();
            binaryDataReader.readShort();
            final short rowCount = binaryDataReader.readShort();
            binaryDataReader.readShort();
            this.bounds = binaryDataReader.readVec4Factory();
            // If a read fails part-way, bounds has already been replaced and path holds only the
            // rows decoded so far.
            this.path.clear();
            for (int i = 0; i < rowCount; ++i) {
                // 각 행: 값 개수, 위쪽, 아래쪽 좌표 뒤에 왼쪽/오른쪽 쌍이 이어진다
                final int valueCount = binaryDataReader.readWord() & 0xFFFF;
                // Masking with 0xFFFF turns each word into an unsigned value from 0 to 65535, so
                // large coordinates do not come out negative.
                final int top = binaryDataReader.readWord() & 0xFFFF;
                final int bottom = binaryDataReader.readWord() & 0xFFFF;
                // Each pair gives one rectangle, so valueCount 4 yields two spans for the row;
                // valueCount / 2 rounds down.
                for (int j = 0; j < valueCount / 2; ++j) {
                    final int left = binaryDataReader.readWord() & 0xFFFF;
                    final int right = binaryDataReader.readWord() & 0xFFFF;
                    // All spans in a row share its top and bottom; for example, left 10, right 25,
                    // top 3 and bottom 7 give Rect2(10, 3, 15, 4).
                    this.path.add(new Rect2(left, top, right - left, bottom - top));
                }
                // One trailing word after each row's pairs is consumed and ignored, which keeps
                // the next row aligned.
                binaryDataReader.readWord();
            }
        }
        catch (Exception ex) { throw ex; }
    }

    /**
     * As in readGlyphTable, errors propagate here. A count of zero or less leaves path empty.
     */
    public final void readOutline(final FontDataReader fontDataReader) throws Exception {
        // The first two ints and the one after count are skipped; only count and the rectangles
        // are kept.
        fontDataReader.readInt();
        fontDataReader.readInt();
        final int count = fontDataReader.readInt();
        fontDataReader.readInt();
        this.bounds = fontDataReader.readRectangle();
        this.path.clear();
        for (int i = 0; i < count; ++i) {
            this.path.add(fontDataReader.readRectangle());
        }
    }

	@Override
	public final int getFlags() { return this.flags; }

	@Override
	public final void setFlags(int flags) { this.flags = flags; }

	@Override
	public final int getType() { return 4; }
}
