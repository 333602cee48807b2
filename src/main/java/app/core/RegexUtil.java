package app.core;

/**
 * Rewrites a pattern's backslash escapes. A doubled backslash stays a doubled backslash, \w
 * becomes a Unicode-aware word-character class, and any other escape passes through unchanged.
 */
public final class RegexUtil
{
  public static final String escapeRegex(String pattern)
  {
    char ESCAPE_CHAR = '\\';

    // reserve room for escape sequences that expand
    int len = pattern.length();
    for (int i = 0; i < pattern.length(); i++) {
      if (pattern.charAt(i) == ESCAPE_CHAR) {
        len += 100;
      }
    }

    StringBuffer result = new StringBuffer(len);

    boolean isEscape = false;
    for (int i = 0; i < pattern.length(); i++) {
      int codePoint = pattern.codePointAt(i);
      // For a supplementary code point, i also skips the low surrogate, so the pair is handled as
      // one character.
      if (pattern.codePointAt(i) > Character.MAX_VALUE) {
        i++;
      }
      if (!isEscape) {
        if (codePoint == ESCAPE_CHAR) {
          isEscape = true;
        } else {
          result.append(Character.toChars(codePoint));
        }
      } else {
        if (codePoint == ESCAPE_CHAR) {
          // For example, two backslashes in the input come out as two backslashes, which the regex
          // reads as one literal backslash.
          result.append("\\\\");
        } else if (codePoint == 'w') {
          // \w becomes a Unicode-aware word character class
          result.append("[\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
        } else {
          result.append(ESCAPE_CHAR);
          result.append(Character.toChars(codePoint));
        }
        isEscape = false;
      }
    }

    // A lone backslash at the end of the pattern is kept, so "a\" comes out as "a\".
    if (isEscape) {
      result.append(ESCAPE_CHAR);
    }

    return result.toString();
  }
}
