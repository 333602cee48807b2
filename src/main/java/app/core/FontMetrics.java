/*
 * Reads a metrics table and derives ascender and descender from its entries, overwriting the two
 * byte values read first.
 */
package app.core;

public final class FontMetrics
{
	public Color16[] entries;
	public int ascender;
	public int descender;

	public final int getDescender()
	{
		return this.descender;
	}

	public final int getAscender()
	{
		return this.ascender;
	}

	public static FontMetrics read(BinaryReader2 reader) throws Exception
	{
		FontMetrics metrics = new FontMetrics();
		int count = reader.readShort() & 65535;
		metrics.entries = new Color16[count];
		metrics.ascender = reader.readByte() & 255;
		metrics.descender = reader.readByte() & 255;
		int totalAscender = 0;
		int totalDescender = 0;
		for (int i = 0; i < count; ++i)
		{
			metrics.entries[i] = new Color16();
			metrics.entries[i].red = reader.readShort();
			metrics.entries[i].green = reader.readUnsignedShort();
			metrics.entries[i].blue = reader.readUnsignedShort();
			// Each entry adds roughly green / red to the ascender sum and blue / red to the
			// descender sum in 16.16 fixed point, with red read unsigned; a red of zero throws
			// ArithmeticException.
			totalAscender += ((metrics.entries[i].green << 16) + (metrics.entries[i].red & 65535) / 2) / (metrics.entries[i].red & 65535);
			totalDescender += ((metrics.entries[i].blue << 16) - (metrics.entries[i].red & 65535) / 2) / (metrics.entries[i].red & 65535);
		}
		// A count of zero throws ArithmeticException here.
		int avgAscender = (totalAscender + count / 2) / count;
		int avgDescender = (totalDescender - count / 2) / count;
		// Converting 16.16 to 2048 units per 1.0 with rounding: an average of 65536 gives (65536 +
		// 16) >> 5 = 2048. The descender is negated.
		metrics.ascender = (avgAscender + 16) >> 5;
		metrics.descender = (-avgDescender + 16) >> 5;
		return metrics;
	}
}
