package app.core;

/**
 * Compact encoding of signed 16-bit numbers: values below 250 take one byte,
 * the prefixes 0xFF and 0xFE add 250 and 500 to the following byte, 0xFA negates
 * the value that follows, and 0xFD is followed by a raw short.
 */
public final class CharstringNumberCodec
{

    public static short readNumber(BinaryReader2 in) throws Exception
    {
        // Bytes 250 to 255 act as markers, so a single byte can hold only 0 to 249.
        int c = in.readByte() & 0xFF;
        short result;

        if (c == 253)
        {
            result = in.readUnsignedShort();
        }
        else
        {
            short sign = 1;
            if (c == 250)
            {
                c = in.readByte() & 0xFF;
                sign = -1;
            }
            if (c == 255 || c == 254)
            {
                int b1 = in.readByte() & 0xFF;
                // 0xFF followed by 6 gives 256, and 0xFE followed by 6 gives 506.
                result = (short)((c != 255 ? 2 : 1) * 250 + b1);
            }
            else
            {
                result = (short)c;
            }
            result *= sign;
        }
        return result;
    }

    public static void writeNumber(short num, OutputWriter2 out) throws Exception
    {
        // Values from -249 to 755 use the short forms. A negative value takes a 0xFA byte before
        // its magnitude.
        if (Math.abs(num) > 755 || num <= -250) // out of range for the short forms: marker followed by a raw short
        {
            out.writeByte((byte)0xFD);
            out.writeShortRaw(num);
        }
        else
        {
            if (num < 0)
            {
                out.writeByte((byte)0xFA);
                num *= -1;
            }

            if (num < 250)
            {
                out.writeByte((byte)num);
            }
            else if (num <= 505) // 250 + 255
            {
                out.writeByte((byte)0xFF);
                out.writeByte((byte)(num - 250));
            }
            else
            {
                out.writeByte((byte)0xFE);
                num -= 500;
                out.writeByte((byte)num);
            }
        }
    }

}
