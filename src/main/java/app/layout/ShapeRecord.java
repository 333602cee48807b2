/*
 * An OfficeArt record whose body is two little-endian ints: the shape id followed by a flag word.
 * Each boolean accessor reads or sets one bit of flags through BitUtil.setBits. setFlipType and
 * getDrawMode map a code from 0 to 3 onto the dashed (0x40) and anti-aliased (0x80) bits.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.BitUtil;
import app.core.Formatter;

/**
 Describes a shape record.
 */
public class ShapeRecord extends OfficeArtRecord
{
	/**
	 A flag field that describes a variety of properties of the shape.
	 */
	public int flags;

	/**
	 Identifies the shape.
	 */
	public int shapeId;

	/**
	 Initializes a new instance of the ShapeRecord class.
	 */
	public ShapeRecord()
	{
		super(61450, 2);
	}

	public final boolean isClosed()
	{
		return (flags & 0x400) != 0;
	}

	public final boolean isInverted()
	{
		return (flags & 0x10) != 0;
	}

	public final boolean isOutlined()
	{
		return (flags & 8) != 0;
	}

	public final void enableEdge()
	{
		// Only sets bit 0x4; no method in this class clears it.
		flags = BitUtil.setBits(flags, 0x4, true);
	}

	public final boolean isEdge()
	{
		return (flags & 0x4) != 0;
	}

	public final int getShapeId()
	{
		return shapeId;
	}

	public final boolean isAntiAliased()
	{
		return (flags & 0x80) != 0;
	}

	public final boolean isDashed()
	{
		return (flags & 0x40) != 0;
	}

	@Override
	public final void readBody(BinaryReader reader) throws Exception
	{
		// This order must match writeBody.
		shapeId = reader.readIntLE();
		flags = reader.readIntLE();
	}

	public final boolean isHollow()
	{
		return (flags & 0x800) != 0;
	}

	public final void setHollow(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x800, value);
	}

	public final void setClosed(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x400, value);
	}

	public final void lock()
	{
		// Sets bit 0x200 and never clears it; setLocked writes bit 0x100.
		flags = BitUtil.setBits(flags, 0x200, true);
	}

	@Override
	public final void writeBody(BinaryWriter w) throws Exception
	{
		w.writeIntLE(shapeId);
		w.writeIntLE(flags);
	}

	public final void setLocked(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x100, value);
	}

	public final boolean isVisible()
	{
		return (flags & 0x2) != 0;
	}

	public final void setAntiAliased(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x80, value);
	}

	public final void setDashed(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x40, value);
	}
	public final void setRecordIndex(int index)
	{
		// Writes the index into the record header's instance field.
		getHeader().setInstance(index);
	}

	public final void setInverted(boolean value)
	{
		flags = BitUtil.setBits(flags, 0x10, value);
	}

	public final void setFlipType(int value)
	{
		// Value 1 means dashed and value 2 means anti-aliased, so 3 sets both. Any other code
		// throws IllegalStateException and leaves flags unchanged.
		switch (value)
		{
			case 0:
				setDashed(false);
				setAntiAliased(false);
				break;
			case 1:
				setDashed(true);
				setAntiAliased(false);
				break;
			case 2:
				setDashed(false);
				setAntiAliased(true);
				break;
			case 3:
				setDashed(true);
				setAntiAliased(true);
				break;
			default:
				throw new IllegalStateException("Unknown flip type.");
		}
	}

	public final boolean isEnabled()
	{
		return (flags & 0x1) != 0;
	}

	public final void setVisible(boolean value)
	{
		// The short mask widens to the int 0x2.
		flags = BitUtil.setBits(flags, (short)0x2, value);
	}

	public final void setEnabled(boolean value)
	{
		flags = BitUtil.setBits(flags, (short)0x1, value);
	}

	public final int getDrawMode()
	{
		// This is the inverse of setFlipType: dashed adds 1 and anti-aliased adds 2, so flags of
		// 0xC0 give 3.
		if (isAntiAliased() && isDashed())
		{
			return 3;
		}
		else if (isDashed())
		{
			return 1;
		}
		else if (isAntiAliased())
		{
			return 2;
		}
		else
		{
			return 0;
		}
	}

	public final void setShapeId(int value)
	{
		shapeId = value;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		Formatter.appendFormat(sb, "{0}\n", super.toString());
		// flags is printed twice, once with the X format and once plain.
		Formatter.appendFormat(sb, "ShapeId:{0:X}, ShapeRecordFlags:{1:X} ({2})\n", shapeId, flags, flags);

		return sb.toString();
	}
}
