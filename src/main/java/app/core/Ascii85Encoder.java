/*
 * Encodes a byte array as Ascii85 text. encode packs input four bytes at a time into the shared
 * value field, and writeTuple turns that value into five base-85 digits. writeChar and writeMarker
 * append the output and use lineLength to insert a CRLF line break at 75 characters. By default
 * only the trailing "~>" marker is written, because leadingMarker starts false.
 */
package app.core;

public final class Ascii85Encoder
{
  public int lineLength;
  public byte[] encodedBuffer = new byte[5];
  public byte[] inputBuffer = new byte[4];
  public boolean leadingMarker = false;
  public boolean trailingMarker = true;
  public int value;

  public static String encode(byte[] bytes)
  {
    Ascii85Encoder encoder = new Ascii85Encoder();

    // 5/4 is 1 in integer division, so this reserves bytes.length characters and the builder grows
    // past that as needed.
    StringBuilder text = new StringBuilder(bytes.length * (encoder.encodedBuffer.length / encoder.inputBuffer.length));
    encoder.lineLength = 0;
    if (encoder.leadingMarker) {
      encoder.writeMarker(text, "<~");
    }

    int index = 0;
    encoder.value = 0;

    for (byte b : bytes) {
      if (index < encoder.inputBuffer.length - 1) {
        // Packs bytes big-endian: index 0 fills bits 24-31, index 1 bits 16-23 and index 2 bits
        // 8-15, before the fourth byte completes the group.
        encoder.value |= (b & 0xFF) << 24 - index * 8;
        index++;
      } else {
        encoder.value |= b & 0xFF;

        // an all-zero group is written as the single character 'z'
        if (encoder.value == 0)
          encoder.writeChar(text, 'z');
        else {
          encoder.writeTuple(encoder.encodedBuffer.length, text);
        }

        encoder.value = 0;
        index = 0;
      }
    }

    // A partial final group of n bytes writes n+1 digits, with the missing low bytes left as zero;
    // for example, 2 leftover bytes give 3 characters.
    if (index > 0) {
      index++;
      encoder.writeTuple(index, text);
    }

    if (encoder.trailingMarker) {
      encoder.writeMarker(text, "~>");
    }

    return text.toString();
  }

  public final void writeTuple(int countOfBytagesToWrite, StringBuilder text) {
    for (int i = this.encodedBuffer.length - 1; i >= 0; i--) {
      // Digits are filled from the last slot backward, so encodedBuffer[0] holds the most
      // significant digit. The mask treats value as unsigned, and adding 33 maps digits 0..84 to
      // '!'..'u'.
      this.encodedBuffer[i] = (byte)((int)((this.value & 0xFFFFFFFFL) % 85L + 33L));
      this.value = ((int)((this.value & 0xFFFFFFFFL) / 85L));
    }

    for (int i = 0; i < countOfBytagesToWrite; i++)
      writeChar(text, (char)(this.encodedBuffer[i] & 0xFF));
  }

  public final void writeMarker(StringBuilder text, String s)
  {
    // A marker that would push the line past 75 characters is preceded by CRLF, and after that
    // break lineLength is set to 0.
    if (this.lineLength + s.length() > 75) {
      this.lineLength = 0;
      Formatter.appendNonNull(text, "\r\n");
    }
    else {
      this.lineLength += s.length();
    }
    Formatter.appendNonNull(text, s);
  }

  public final void writeChar(StringBuilder text, char c) {
    text.append(c);
    this.lineLength += 1;

    if (this.lineLength >= 75) {
      this.lineLength = 0;
      Formatter.appendNonNull(text, "\r\n");
    }
  }
}
