/*
 * Models a picture descriptor record: four border specs, goal size, scale factors mx and my per
 * 1000, crop margins, packed border flags and origin. One constructor reads the record from a
 * BinaryReader, and write emits it in the same field order. Another constructor derives values
 * from a DrawingElement. applyToShape goes the other way, turning goal, crop and scale into the
 * shape's size and moving border colors into border properties. A rotation of 90 or 270 degrees
 * swaps the two packed dimensions.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Formatter;
import app.core.UnitConverter2;

public final class ShapePicture
{
	public BorderSpec2 topBorder = new BorderSpec2();
	public BorderSpec2 leftBorder = new BorderSpec2();
	public BorderSpec2 bottomBorder = new BorderSpec2();
	public BorderSpec2 rightBorder = new BorderSpec2();

	/**
	 * The reader overwrites headerSize from the record, and a value of 58 (0x3A) selects the
	 * compact border form there; 68 stays only when no record was read.
	 */
	public int headerSize = 68;
	public int dxaGoal;
	public int dyaGoal;
	public int mx = 1000;
	public int my = 1000;
	public int mfpMm;
	public int mfpXExt;
	public int mfpYExt;
	public int mfpHmf;
	public int m_cbHeader;
	/**
	 * These are the raw 14 bytes read between mfpHmf and dxaGoal. write fills the same span with
	 * m_cbHeader as a 4-byte int plus ten zero bytes, and the debug path parses them as a
	 * MetafileHeader or BitmapHeader.
	 */
	public byte[] m_mmPic;
	public int m_dataSize;
	public int dxaCropLeft;
	public int dyaCropTop;
	public int dxaCropRight;
	public int dxaCropBottom;
	public int brcType;
	public boolean brcBrcl_4;
	public boolean brcBrcp_5;
	public boolean brcIpp_6;
	public boolean brcIpp_7;
	public int brcDxpOrigin;
	public int dxaOrigin;
	public int dyaOrigin;
	public int cProps;
	public static boolean debugEnabled;

	public ShapePicture()
	{
	}

	public final boolean hasGoalSize()
	{
		return this.dxaGoal != 0 || this.dyaGoal != 0;
	}

	/**
	 * Writes fields in the order the BinaryReader constructor reads them, but the borders always
	 * use the basic form, whatever headerSize holds.
	 */
	public final void write(BinaryWriter writer) throws Exception
	{
		writer.writeIntLE(this.m_dataSize); //int
		writer.writeShort((short) this.headerSize);
		writer.writeShort((short) this.mfpMm);
		writer.writeShort((short) this.mfpXExt);
		writer.writeShort((short) this.mfpYExt);
		writer.writeShort((short) this.mfpHmf);
		writer.writeInt(this.m_cbHeader); //int
		writer.writeInt(0); //int
		writer.writeShort((short) 0);
		writer.writeInt(0); //int
		writer.writeShort((short) this.dxaGoal);
		writer.writeShort((short) this.dyaGoal);
		writer.writeShort((short) this.mx);
		writer.writeShort((short) this.my);
		writer.writeShortLE((short) this.dxaCropLeft);
		writer.writeShortLE((short) this.dyaCropTop);
		writer.writeShortLE((short) this.dxaCropRight);
		writer.writeShortLE((short) this.dxaCropBottom);

		// Border type in the low nibble, flags in bits 4-7, origin in the high byte.
		int brc = 0;
		brc |= this.brcType;
		brc |= this.brcBrcl_4 ? 1 << 4 : 0;
		brc |= this.brcBrcp_5 ? 1 << 5 : 0;
		brc |= this.brcIpp_6 ? 1 << 6 : 0;
		brc |= this.brcIpp_7 ? 1 << 7 : 0;
		brc |= this.brcDxpOrigin << 8;
		writer.writeShort((short) brc);

		RecordCodec2.writeHeaderBasic(this.topBorder, writer, false);
		RecordCodec2.writeHeaderBasic(this.leftBorder, writer, false);
		RecordCodec2.writeHeaderBasic(this.bottomBorder, writer, false);
		RecordCodec2.writeHeaderBasic(this.rightBorder, writer, false);
		writer.writeShortLE((short) this.dxaOrigin);
		writer.writeShortLE((short) this.dyaOrigin);
		writer.writeShortLE((short) this.cProps);
	}

	public final void applyToShape(DrawingElement sh)
	{
		// Packs dxaGoal and dyaGoal as two floats and swaps them when the shape's angle normalizes
		// to 90 or 270 degrees.
		long cachedPair = adjustRotation(FloatBits.packFloats(this.dxaGoal, this.dyaGoal), sh.getSpanWeight());

		// Each ratio is the packed size over the goal minus its crops, times 1000, or mx/my when
		// the goal is 0. Unrotated, dxaGoal 2000 with 500 cropped on each side gives 2000 / 1000 *
		// 1000 = 2000.
		double ratios[] = new double[] {((double) this.dxaGoal) == 0.0D ? (double) this.mx : (double) (Float.intBitsToFloat((int) cachedPair) / (float) (this.dxaGoal - this.dxaCropLeft - this.dxaCropRight) * 1000.0F), ((double) this.dyaGoal) == 0.0D ? (double) this.my : (double) (FloatBits.unpackHighFloat(cachedPair) / ((float) (this.dyaGoal - this.dyaCropTop - this.dxaCropBottom)) * 1000.0F)};
		double pointsHeight = ratios[0];
		double pointsWidth = ratios[1];

		// A scale factor is the stored scale over the ratio, so the example with mx 1000 gives
		// 1000 / 2000 = 0.5; a zero ratio falls back to 1.
		double pointsHeight1 = MathUtil.isZero(pointsHeight) ? 1.0D : ((double) this.mx) / pointsHeight;
		double pointsWidth1 = MathUtil.isZero(pointsWidth) ? 1.0D : ((double) this.my) / pointsWidth;

		pointsHeight = pointsHeight1;
		pointsWidth = pointsWidth1;

		pointsHeight1 = pointsHeight;
		if (MathUtil.isZero(pointsHeight))
		{
			pointsHeight1 = 1.0D;
		}

		pointsHeight = pointsWidth;
		if (MathUtil.isZero(pointsWidth))
		{
			pointsHeight = 1.0D;
		}

		// The angle is truncated to an int before the 90/270 test, so 90.5 also counts as rotated.
		int i = (int) normalizeAngle(sh.getSpanWeight());
		boolean isRotated90_270 = !(i != 90 && i != 270);

		// When rotated, each goal takes the other axis's factor; unrotated, the example gives 2000
		// * 0.5 = 1000, and the division by 20 below turns that into 50.
		double scaledWidth = (double) this.dxaGoal * (isRotated90_270 ? pointsHeight : pointsHeight1);
		pointsHeight1 = (double) this.dyaGoal * (isRotated90_270 ? pointsHeight1 : pointsHeight);

		// Goal values are in twentieths, hence the division by 20. Both sizes are set without
		// refresh, and then applyPendingHeight is called once.
		sh.setHeightNoRefresh(pointsHeight1 / (double) 20.0F);
		sh.setWidthNoRefresh(scaledWidth / (double) 20.0F);
		sh.applyPendingHeight();

		// Each pair maps a shape color id to the picture border id (4106 to 4109) that the
		// DrawingElement constructor reads back.
		replaceShapeProperty(this.leftBorder, sh, 4107, 924);
		replaceShapeProperty(this.topBorder, sh, 4106, 923);
		replaceShapeProperty(this.rightBorder, sh, 4109, 926);
		replaceShapeProperty(this.bottomBorder, sh, 4108, 925);
	}

	/**
	 * Swaps the two packed floats only for 90 or 270 degrees; any other angle returns the input
	 * unchanged.
	 */
	public static long adjustRotation(long packedFloats, double angle)
	{
		int i = (int) normalizeAngle(angle);
		if(i == 90 || i == 270)
		{
			return FloatBits.packFloats(FloatBits.unpackHighFloat(packedFloats), Float.intBitsToFloat((int) packedFloats));
		}
		return packedFloats;
	}

	/**
	 * Maps any angle into [0, 360): 450 gives 90, and -90 stays -90 after the remainder, then 360
	 * - 90 = 270.
	 */
	public static double normalizeAngle(double angle)
	{
		angle %= 360;
		return angle < 0 ? 360 + angle : angle;
	}

	/**
	 * Moves the shape's value stored under shapePropertyId into complexProperty and stores
	 * complexProperty under picturePropertyId.
	 */
	public static void replaceShapeProperty(BorderSpec2 complexProperty, DrawingElement sh, int picturePropertyId, int shapePropertyId)
	{
		LayeredAttributes shapeProps = sh.getAttributes();

		//Cast the old shape property to a new complex one.
		if (shapeProps.hasKey(shapePropertyId))
		{
			// The stored value must be a Color2 or the cast fails; without the old key, the border
			// is stored unchanged.
			Color2 oldProperty = (Color2) shapeProps.getLocal(shapePropertyId);
			complexProperty.setKind(oldProperty);
			shapeProps.removeKey(shapePropertyId);
		}
		shapeProps.setLocal(picturePropertyId, complexProperty);
	}

	public ShapePicture(DrawingElement picture) throws Exception
	{
		this();

		// mfpMm and m_cbHeader are chosen by, in order, auto-size, a border, then the state; for
		// state 75, mfpMm is 102 only when the text body reports support.
		if (picture.isAutoSize())
		{
			this.mfpMm = 100;
			this.m_cbHeader = (picture.getState() == 75 ? 12 : 14);
		}
		else if (picture.hasBorder())
		{
			this.mfpMm = 100;
			this.m_cbHeader = 6;
		}
		else
		{
			switch (picture.getState())
			{
				case 75:
					this.mfpMm = ((DrawingShape) picture).getTextBody().isSupported() ? 102 : 100;
					this.m_cbHeader = 8;
					break;
				case -2:
				case 201:
					this.mfpMm = 100;
					this.m_cbHeader = 10;
					break;
				default:
					this.mfpMm = 100;
					this.m_cbHeader = 2;
					break;
			}
		}

		// Top-level pictures convert width and height with toTwentieths; others keep the values
		// truncated to int.
		if (picture.isTopLevel())
		{
			this.dxaGoal = UnitConverter2.toTwentieths(picture.getWidth());
			this.dyaGoal = UnitConverter2.toTwentieths(picture.getHeight());
		}
		else
		{
			this.dxaGoal = (int) picture.getWidth();
			this.dyaGoal = (int) picture.getHeight();
		}

		LayeredAttributes shapeProps = picture.getAttributes();
		this.topBorder = (BorderSpec2) shapeProps.getOrDefault(4106);
		this.leftBorder = (BorderSpec2) shapeProps.getOrDefault(4107);
		this.bottomBorder = (BorderSpec2) shapeProps.getOrDefault(4108);
		this.rightBorder = (BorderSpec2) shapeProps.getOrDefault(4109);

		long cachedPair = adjustRotation(picture.getAspectRatio(), picture.getSpanWeight());

		// mx and my are the rotated aspect pair over the current size, times 1000, rounded half to
		// even: an aspect width of 150 on a width of 300 gives 500.
		this.mx = (int) MathUtils.roundHalfEven((Float.intBitsToFloat((int) cachedPair) / picture.getWidth()) * 1000.0);
		this.my = (int) MathUtils.roundHalfEven((FloatBits.unpackHighFloat(cachedPair) / picture.getHeight()) * 1000.0);
	}

	/**
	 * Reads a 4-byte int, another 4-byte int, a 2-byte value and a 4-byte int, 14 bytes in all,
	 * matching the length of m_mmPic.
	 */
	public static final class MetafileHeader
	{
		public int grf;
		public int padding1;
		public int mmPM;
		public int padding2;

		public MetafileHeader(byte[] buffer) throws Exception
		{
			BinaryReader reader = new BinaryReader(new ByteBuffer2(buffer));

			this.grf = reader.readIntLE();
			this.padding1 = reader.readIntLE();

			this.mmPM = reader.readShortLE();
			this.padding2 = reader.readIntLE();
		}
	}

	/**
	 * Reads seven unsigned 16-bit values, 14 bytes in all.
	 */
	public static final class BitmapHeader
	{
		public int bmType;
		public int bmWidth;
		public int bmHeight;
		public int bmWidthBytes;
		public int bmPlanes;
		public int bmBitsPixel;
		public int bmBits;

		public BitmapHeader(byte[] buffer) throws Exception
		{
			BinaryReader reader = new BinaryReader(new ByteBuffer2(buffer));

			this.bmType = reader.readShort() & 0xFFFF;
			this.bmWidth = reader.readShort() & 0xFFFF;
			this.bmHeight = reader.readShort() & 0xFFFF;
			this.bmWidthBytes = reader.readShort() & 0xFFFF;
			this.bmPlanes = reader.readShort() & 0xFFFF;
			this.bmBitsPixel = reader.readShort() & 0xFFFF;
			this.bmBits = reader.readShort() & 0xFFFF;
		}
	}

	public ShapePicture(BinaryReader reader) throws Exception
	{
		this();

		this.m_dataSize = reader.readIntLE();
		// Fields read through readShort are masked with 0xFFFF, so they land in 0 to 65535.
		this.headerSize = reader.readShort() & 0xFFFF;

		this.mfpMm = reader.readShort() & 0xFFFF;
		this.mfpXExt = reader.readShort() & 0xFFFF;
		this.mfpYExt = reader.readShort() & 0xFFFF;
		this.mfpHmf = reader.readShort() & 0xFFFF;

		this.m_mmPic = reader.readBytes(14);
		this.dxaGoal = reader.readShort() & 0xFFFF;
		this.dyaGoal = reader.readShort() & 0xFFFF;

		this.mx = reader.readShort() & 0xFFFF;
		this.my = reader.readShort() & 0xFFFF;

		this.dxaCropLeft = reader.readShortLE();
		this.dyaCropTop = reader.readShortLE();
		this.dxaCropRight = reader.readShortLE();
		this.dxaCropBottom = reader.readShortLE();

		// Unpacks brc as write packs it: 0x312 yields brcType 2, brcBrcl_4 true and brcDxpOrigin
		// 3.
		int brc = reader.readShort() & 0xFFFF;
		this.brcType = brc & 0x0F;
		this.brcBrcl_4 = (brc & 0x10) != 0;
		this.brcBrcp_5 = (brc & 0x20) != 0;
		this.brcIpp_6 = (brc & 0x40) != 0;
		this.brcIpp_7 = (brc & 0x80) != 0;
		this.brcDxpOrigin = (brc & 0xFF00) >> 8;

		// A 58-byte header stores the borders in the compact form.
		if (this.headerSize == 0x003A)
		{
			RecordCodec2.readCompact(reader, this.topBorder);
			RecordCodec2.readCompact(reader, this.leftBorder);
			RecordCodec2.readCompact(reader, this.bottomBorder);
			RecordCodec2.readCompact(reader, this.rightBorder);
		}
		else
		{
			RecordCodec2.readHeaderBasic(reader, this.topBorder);
			RecordCodec2.readHeaderBasic(reader, this.leftBorder);
			RecordCodec2.readHeaderBasic(reader, this.bottomBorder);
			RecordCodec2.readHeaderBasic(reader, this.rightBorder);
		}

		this.dxaOrigin = reader.readShortLE();
		this.dyaOrigin = reader.readShortLE();
		this.cProps = reader.readShortLE();

		// Formats the read values into a string builder only when the static debugEnabled flag is
		// set.
		if (debugEnabled)
		{
			StringBuilder sb = new StringBuilder();
			Formatter.appendNonNull(sb, "\nRead PICF:");
			Formatter.appendFormat(sb, "\n mfpMm:{0}, mfpXExt:{1}, mfpYExt:{2}, mfpHMF:{3}", this.mfpMm, this.mfpXExt, this.mfpYExt, this.mfpHmf);
			if (this.mfpMm == 100)
			{
				// Inside this branch mfpMm is 100, so the switch always reaches the MetafileHeader
				// case; the branch for 99 below likewise always builds a BitmapHeader.
				MetafileHeader mfpHeader = null;
				switch (this.mfpMm)
				{
					case 0x08:
					case 0x00:
					case 0x0063: //99
						break;
					case 0x0066: //102
					case 0x005E: //94
					case 0x0064: //100
						mfpHeader = new MetafileHeader(this.m_mmPic);
						break;
					default:
						throw new IllegalStateException("Unknown picture data format.");
				}
				Formatter.appendFormat(sb, "\n grf:{0}, padding1:{1}, mmPM:{2}, padding2:{3}", mfpHeader.grf, mfpHeader.padding1, mfpHeader.mmPM, mfpHeader.padding2);
			}

			if (this.mfpMm == 99)
			{
				BitmapHeader header = null;
				switch (this.mfpMm)
				{
					case 0x08:
					case 0x00:
					case 0x0066: //102
					case 0x005E: //94
						break;
					case 0x0064: //100
						break;
					case 0x0063: //99
						header = new BitmapHeader(this.m_mmPic);
						break;
					default:
						throw new IllegalStateException("Unknown picture data format.");
				}
				Formatter.appendFormat(sb, "\n bmType:{0}, bmWidth:{1}, bmHeight:{2}, bmWidthBytes:{3}, bmPlanes:{4}, bmBitsPixel:{5}, bmBits:{6}", header.bmType, header.bmWidth, header.bmHeight, header.bmWidthBytes, header.bmPlanes, header.bmBitsPixel, header.bmBits);
			}

			Formatter.appendFormat(sb, "\n flags:{0}", brc);
			Formatter.appendFormat(sb, "\n dxaGoal:{0}, dyaGoal:{1}, mx:{2}, my:{3}", this.dxaGoal, this.dyaGoal, this.mx, this.my);
			Formatter.appendFormat(sb, "\n dxaCropLeft:{0}, dyaCropTop:{1}, dxaCropRight:{2}, dyaCropBottom:{3}", this.dxaCropLeft, this.dyaCropTop, this.dxaCropRight, this.dxaCropBottom);
			Formatter.appendFormat(sb, "\n dxaOrigin:{0}, dyaOrigin:{1}, cProps:{2}", this.dxaOrigin, this.dyaOrigin, this.cProps);
		}
	}
}
