package app.core;

import java.util.Arrays;

/**
 * An alphabet used to map values to characters for encoding binary data.
 */
public final class Base64Alphabet
{
  public Base64Alphabet(String alphabetText)
  {
    // chars is assigned before the length check, but a wrong-length text still throws.
    chars = alphabetText.toCharArray();
    if (alphabetText.length() != 64) {
      throw new IllegalArgumentException("alphabet has incorrect length (should be 64, not " + alphabetText.length() + ")");
    }

    // Only ASCII is allowed, so 128 slots cover every character. -1 marks characters outside the
    // alphabet.
    reverseTable = new int[128];
    Arrays.fill(reverseTable, -1);

    for (int j = 0; j < chars.length; ++j) {
      final char c = chars[j];
      if (c >= 0x80) {
        throw new IllegalArgumentException("invalid character in alphabet: " + c);
      }
      // For a duplicate character, the later index wins when decoding.
      reverseTable[c] = j;
    }
  }

  public final boolean isValidChar(char c)
  {
    // Character must be < 128 (and thus the array length), and not map to -1 in the
    // alphabet.
    return c < 128 && reverseTable[c] >= 0;
  }

  /**
   * Decode a single byte from text.
   *
   * @param b a byte from the input text
   * @return decoded 6-bit value, or -1 if the byte is not in the alphabet
   */
  public final int decodeByte(byte b)
  {
    // Negative bytes, which are 0x80 and above unsigned, decode to -1.
    if (b >= 0 && b < 128) {
      return reverseTable[b];
    }
    return -1;
  }

  /**
   * Encode a value to a character.
   *
   * @param bits the 6-bit value to encode
   * @return the ASCII char for the given 6 bits
   */
  public final byte encodeDigit(int bits)
  {
    // bits must be 0 to 63, or the array access throws.
    return (byte) chars[bits];
  }

  /**
   * Characters of the alphabet, indexed by their 6-bit value.
   */
  public final char[] chars;
  public final int[] reverseTable;
}
