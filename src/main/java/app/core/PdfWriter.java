/*
 * Writes PDF syntax tokens to an OutputPosition one byte per character, keeping only the low 8
 * bits of each char. The key/value helpers write "key value" and skip values that
 * StringUtils.hasText rejects. When an encryptor is set, string values are encoded and written as
 * hex inside angle brackets; otherwise they go out as literal strings in parentheses. Floats pass
 * through formatFloat, which maps NaN to "0".
 */
package app.core;

import java.util.Objects;

public class PdfWriter
 {
  public OutputPosition stream;

  public ImageFilterEncoder encryptor;

    public static String formatBoolean(boolean v)
    {
      return v ? "true" : "false";
    }

    public PdfWriter(OutputPosition stream) {
        this.stream = Objects.requireNonNull(stream, "stream");
        this.encryptor = null;
    }

    public static String formatFloat(float value) {
        if (Float.isNaN(value)) {
            return "0";
        }
        return CharUtil.formatFloat(value);
    }

    /**
     * Scales each 0–255 channel to 0–1. For example, red 255, green 0 and blue 51 give values 1, 0
     * and 0.2.
     */
    public static String formatColor(Color2 c) {
       String fmt = "{0} {1} {2}";
            double r = c.red() / 255.0f;
            double g = c.green() / 255.0f;
            double b = c.blue() / 255.0f;
            return Text2.format(fmt, formatFloat((float)r), formatFloat((float)g), formatFloat((float)b));
        }
    

    public void writeBoolean(String key, boolean value) throws Exception {
        writeKeyValue(key, formatBoolean(value));
    }

    /**
     * Writes the low 16 bits big-endian, high byte first, and escapes each byte as a
     * literal-string byte.
     */
    public void writeShort(int value) throws Exception {
        writeEscapedByte((byte)(value >> 8));
        writeEscapedByte((byte)(value & 0xFF));
    }

    public void writeDate(String key, DateTimeValue date) throws Exception {
        String str;
        // A date equal to DateTimeValue.DEFAULT writes nothing. Any other date becomes "D:" plus
        // the formatted date, escaped as a literal string.
        if (!DateTimeValue.areEqual(date, DateTimeValue.DEFAULT)) {
            str = Text2.format("D:{0}", CharUtil.formatDate(date));
            writeString(key, str, true);
        }
    }
    

    public void setEncryptor(ImageFilterEncoder encryptor) {
        this.encryptor = encryptor;
    }

    public void writeFloat(String key, float value) throws Exception {
        writeKeyValue(key, formatFloat(value));
    }

    public void writeString(String key, String value, boolean nameEncode) throws Exception {
        if (!StringUtils.hasText(value)) {
            return;
        }
        writeRaw(key);
        // With an encryptor, the raw bytes are encoded and written as hex inside angle brackets,
        // and nameEncode is ignored.
        if (this.encryptor != null) {
            byte[] binary = StringUtil.toBytes(value);
            byte[] cipherData = this.encryptor.encode(binary);
            writeRaw("<");
            writeRaw(StringUtils.toHex(cipherData));
            writeRaw(">");
        } else {
            writeRaw("(");
            // With nameEncode, each char is truncated to a byte and escaped. Without it, the value
            // is written unescaped.
            if (nameEncode) {
                for (int i = 0; i < value.length(); i++) {
                    writeEscapedByte((byte)value.charAt(i));
                }
            } else {
                writeRaw(value);
            }
            writeRaw(")");
        }
    }

    public void writeUtf16String(String value) throws Exception {
        if (this.encryptor != null) {
            // The buffer holds 2 bytes of FE FF byte-order mark plus 2 bytes per char, so "AB"
            // needs 6 bytes.
            byte[] binary = new byte[value.length() * 2 + 2];
            binary[0] = -2;
            binary[1] = -1;
            StringEncoder.getBigEndianUnicode().encodeInto(value, (binary.length - 2) / 2, binary, 2);
            byte[] cipherData = this.encryptor.encode(binary);
            writeRaw("<");
            writeRaw(StringUtils.toHex(cipherData));
            writeRaw(">");
        } else {
            writeRaw("(");
            // The byte-order mark bytes are written unescaped. Each following char goes through
            // writeShort and is escaped.
            writeByte((byte)-2);
            writeByte((byte)-1);
            for (int i = 0; i < value.length(); i++) {
                writeShort(value.charAt(i));
            }
            writeRaw(")");
        }
    }

    public void writeKeyword(String keyword) throws Exception {
        writeRaw(keyword);
        writeRaw(" ");
    }

    public void writeRectangle(String key, Rect2 rectF) throws Exception {
        writeRaw(key);
        writeRaw(" ");
        writeRaw("[");
        writeFloatValue(rectF.getLeft());
        writeRaw(" ");
        writeFloatValue(rectF.getTop());
        writeRaw(" ");
        writeFloatValue(rectF.getRight());
        writeRaw(" ");
        writeFloatValue(rectF.getBottom());
        writeRaw("]");
    }

    public void writeMatrix(String key, AffineTransform transform) throws Exception {
        writeRaw(key);
        writeRaw(" ");
        writeRaw("[");
        writeMatrixValues(transform);
        writeRaw("]");
    }

    public void writeFloatArray(String key, float[] values) throws Exception {
        writeRaw(key);
        writeRaw(" ");
        writeFloats(values);
    }

    public void writeIntArray(String key, int[] values) throws Exception {
        writeRaw(key);
        writeRaw(" ");
        writeRaw("[");
        for (int i = 0; i <= 0; i++) {
            writeRaw(CharUtil.formatInt(values[0]));
        }
        writeRaw("]");
    }

    public void writeBooleanArray(String key, boolean[] values) throws Exception {
        writeRaw(key);
        writeRaw(" ");
        writeRaw("[");
        // Reads values[0] and values[1] and puts one space between them, so the array must have at
        // least two elements.
        for (int i = 0; i < 2; i++) {
            writeRaw(formatBoolean(values[i]));
            if (i <= 0) {
                writeRaw(" ");
            }
        }
        writeRaw("]");
    }

    public void writeFloatValue(float value) throws Exception {
        writeRaw(formatFloat(value));
    }

    public OutputPosition getStream() {
        return this.stream;
    }

    public void flush() throws Exception {
        this.stream.flush();
    }

    /**
     * Each char is cast to a byte, so characters above 255 lose their high bits.
     */
    public void writeRaw(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            this.stream.writeByte((byte)text.charAt(i));
        }
    }

    public void writeByte(byte value) throws Exception {
        this.stream.writeByte(value);
    }

    public void writeFloats(float[] values) throws Exception {
        writeRaw("[");
        // Values are separated by single spaces with no trailing space, so an empty array writes
        // "[]".
        for (int i = 0; i < values.length; i++) {
            writeFloatValue(values[i]);
            if (i < values.length - 1) {
                writeRaw(" ");
            }
        }
        writeRaw("]");
    }

    public void writeInt(int value) throws Exception {
        writeRaw(CharUtil.formatInt(value));
    }

    public void writeLine(String text) throws Exception {
        writeRaw(text);
        writeRaw("\r\n");
    }

    public void writeHexName(String key, String value) throws Exception {
        if (!StringUtils.hasText(value)) {
            return;
        }
        writeRaw(key);
        writeUtf16String(value);
    }

    public void endDictionary() throws Exception {
        writeRaw(">>");
    }

    public void beginDictionary() throws Exception {
        writeRaw("<<");
    }

    public void newLine() throws Exception {
        writeRaw("\r\n");
    }

    public void space() throws Exception {
        writeRaw(" ");
    }

    /**
     * The first character of text is dropped and replaced by '/'. The rest is escaped as shown
     * below and written as UTF-8 bytes.
     */
    public void writeNameEscaped(String key, String text) throws Exception {
        if (!StringUtils.hasText(text)) {
            return;
        }
        writeRaw(key);
        writeRaw(" ");

        StringBuilder sb = new StringBuilder();
        sb.append('/');
        String substring = text.substring(1);
        for (int i = 0; i < substring.length(); i++) {
            char ch = substring.charAt(i);
            // Whitespace, control characters, '#', PDF delimiters and DEL become #XX hex. For
            // example, "/A B" becomes "/A#20B".
            if ((ch > ' ') && ch != '#' && ch != '(' && ch != ')' && ch != '/' && ch != 127
                    && ch != '%' && ch != '[' && ch != ']' && ch != '<' && ch != '>' && ch != '{' && ch != '}') {
                sb.append(ch);
            } else {
                Formatter.appendFormat(sb, "#{0:X2}", (int)ch);
            }
        }
        String value = sb.toString();
        byte[] nameBuffer = StringEncoder.getUtf8().getBytes(value);
        writeBytes(nameBuffer, nameBuffer.length);
    }

    public void writeKeyValue(String key, String value) throws Exception {
        if (!StringUtils.hasText(value)) {
            return;
        }
        writeRaw(key);
        writeRaw(" ");
        writeRaw(value);
    }

    public final void writeFormattedLine(String fmt, String arg0) throws Exception {
        writeLine(Text2.format(fmt, arg0));
    }

    public void writeFormatted(String fmt, String arg0) throws Exception {
        writeRaw(Text2.format(fmt, arg0));
    }

    /**
     * CR (13) becomes the octal escape \015. Backslash, '(' and ')' get a preceding backslash, and
     * every other byte passes through unchanged.
     */
    public void writeEscapedByte(byte value) throws Exception {
        int unsigned = value & 255;
        if (unsigned != 13) {
            if (unsigned == 92 || unsigned == 40 || unsigned == 41) {
                writeByte((byte)92);
            }
            writeByte(value);
            return;
        }
        writeRaw("\\015");
    }

    /**
     * Writes the six matrix values in order: scale X, shear Y, shear X, scale Y, translate X,
     * translate Y.
     */
    public void writeMatrixValues(AffineTransform transform) throws Exception {
        writeFloatValue(transform.getScaleX());
        writeRaw(" ");
        writeFloatValue(transform.getShearY());
        writeRaw(" ");
        writeFloatValue(transform.getShearX());
        writeRaw(" ");
        writeFloatValue(transform.getScaleY());
        writeRaw(" ");
        writeFloatValue(transform.getTranslateX());
        writeRaw(" ");
        writeFloatValue(transform.getTranslateY());
    }

    public void writeIntKeyValue(String key, int value) throws Exception {
        writeKeyValue(key, CharUtil.formatInt(value));
    }

    public void writeBytes(byte[] bytes, int count) throws Exception {
        this.stream.write(bytes, 0, count);
    }

    public final void writeFormattedLine3(String format, String arg0, String arg1) throws Exception {
        writeLine(Text2.format(format, arg0, arg1));
    }

    public void writeFormatted3(String format, String arg0, String arg1) throws Exception {
        writeRaw(Text2.format(format, arg0, arg1));
    }

}
