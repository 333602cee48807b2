/*
 * Splits text into alternating runs of spaces and non-spaces; advance steps to the next run, and
 * renderSpaces renders the current one. A single space between two non-spaces stays inside the
 * surrounding word run.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;

public final class TextRunScanner
{
  public int runLength;
  public int position;
  public String text;

  public TextRunScanner(String str)
  {
    // A string that hasText rejects is replaced by empty text, so advance returns false on its
    // first call.
    if (!StringUtils.hasText(str))
    {
      str = "";
    }
    text = str;
  }

  public final boolean advance()
  {
    // The next run starts where the previous one ended; before the first call both values are 0.
    position += runLength;
    runLength = 0;

    if (position >= text.length())
    {
      return false;
    }
    boolean currentState = isSpaceAt(position);

    runLength = 1;

    for (int offset = position + 1; offset < text.length(); offset++)
    {
      boolean nextState = isSpaceAt(offset);

      // A lone space inside a word doesn't end the word run. "a b  c" gives "a b", then "  ", then
      // "c". A space at the last index still ends the run.
      if (nextState && !currentState && offset < text.length() - 1 && !isSpaceAt(offset + 1))
      {
        nextState = false;
      }
      if (nextState != currentState)
      {
        return true;
      }
      runLength += 1;
    }
    return true;
  }

  public final boolean isSpaceAt(int i) { return text.charAt(i) == ' '; }

  public final String renderSpaces()
  {
    int count;
    // Before the first advance, or after the last, there is no run and the result is null.
    if (runLength == 0)
    {
      return null;
    }

    if (!isAtSpace())
    {
      // A non-space run comes back verbatim, including any lone spaces it absorbed.
      return text.substring(position, position + runLength);
    }
    // A run inside the text ends with a plain space so the line can still break there
    boolean keepAsis = position > 0 && (position + runLength < text.length());

    if (runLength == 1)
    {
      // Example: a single space at the start or end of the text gives "&#xa0;".
      return keepAsis ? " " : "&#xa0;";
    }

    if (runLength == 2)
    {
      // Example: two inner spaces give "&#xa0; ", and two at an edge give "&#xa0;&#xa0;".
      return keepAsis ? "&#xa0; " : "&#xa0;&#xa0;";
    }

    // Each entity is 6 characters, so this capacity covers the output. For example, 3 inner spaces
    // give "&#xa0;&#xa0; ".
    StringBuilder sb = new StringBuilder(runLength * 6);

    for (count = 0; count < runLength - 1; count++)
    {
      Formatter.appendNonNull(sb, "&#xa0;");
    }
    Formatter.appendNonNull(sb, keepAsis ? " " : "&#xa0;");

    return sb.toString();
  }

  public final boolean isAtSpace() { return position < text.length() && text.length() > 0 && isSpaceAt(position); }
}
