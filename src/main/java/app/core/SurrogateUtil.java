/*
 * Classifies UTF-16 surrogates and decodes one code point at a time from a CharBuffer or a char
 * array. SurrogateDecoder keeps the outcome of its last decode. After success, result is null and
 * codePoint and isPair are set. After a failure, result is UNDERFLOW or a malformed CoderResult.
 * So callers use getCodePointLength only after success and getResult only after a -1 return.
 */
package app.core;

import java.nio.CharBuffer;
import java.nio.charset.CoderResult;

public class SurrogateUtil {
  public static boolean isSurrogate(char ch) {
    // Comparing with < against MAX_SURROGATE + 1 makes the upper end inclusive.
    return ch >= Character.MIN_SURROGATE && ch < (Character.MAX_SURROGATE + 1);
  }

  public static final class SurrogateDecoder {
    /**
     * result starts as UNDERFLOW, so getResult's assertion holds before any decode.
     */
    public CoderResult result = CoderResult.UNDERFLOW;

    public boolean isPair;
    public int codePoint;

    public final CoderResult getResult() {
      assert result != null;
      return result;
    }

    public final int getCodePointLength() {
      assert result == null;
      if (isPair) {
        return 2;
      } else {
        return 1;
      }
    }
    public final int decode(char c, CharBuffer character) {
      if (Character.isHighSurrogate(c)) {
        // High Surrogate
        if (!character.hasRemaining()) {
          result = CoderResult.UNDERFLOW;
          return -1;
        } else {
          // get() consumes the next char from the buffer even when it turns out not to be a low
          // surrogate.
          char low = character.get();
          if (Character.isLowSurrogate(low)) {
            // Surrogate Pair
            isPair = true;
            // For example, 0xD83D followed by 0xDE00 gives 0x1F600.
            codePoint = Character.toCodePoint(c, low);
            result = null;
            return codePoint;
          } else {
            result = CoderResult.malformedForLength(1);
            return -1;
          }
        }
      } else {
        if (Character.isLowSurrogate(c)) {
          // Low Surrogate
          result = CoderResult.malformedForLength(1);
          return -1;
        } else {
          isPair = false;
          codePoint = c;
          result = null;
          return c;
        }
      }
    }

    public final int decode(char c, char[] chars, int start, int end) {
      assert chars[start] == c;
      if (Character.isHighSurrogate(c)) {
        // High Surrogate
        if (end - start < 2) {
          result = CoderResult.UNDERFLOW;
          return -1;
        } else {
          // Here the low surrogate is only peeked; the caller advances by getCodePointLength.
          char low = chars[start + 1];
          if (Character.isLowSurrogate(low)) {
            // Surrogate Pair
            isPair = true;
            codePoint = Character.toCodePoint(c, low);
            result = null;
            return codePoint;
          } else {
            result = CoderResult.malformedForLength(1);
            return -1;
          }
        }
      } else {
        if (Character.isLowSurrogate(c)) {
          // Low Surrogate
          result = CoderResult.malformedForLength(1);
          return -1;
        } else {
          isPair = false;
          codePoint = c;
          result = null;
          return c;
        }
      }
    }
  }
}
