/*
 * Parses a version of the form major or major.minor made of decimal digits, skipping leading
 * zeros. Any other text, or a number that parseInt rejects, gives null.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.ParseException;

public final class VersionParser
{
  /**
   * -1 stands for both a NumberFormatException and a negative value.
   */
  public static int parseInt(String text)
  {
    int result;
    try
    {
      result = CharUtil.parseInteger(text);
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
    if (result < 0)
    {
      return -1;
    }
    return result;
  }

  public static NumberPair parseVersion(String text)
  {
    // Leading zeros fall outside the groups, but at least one digit stays in each: 007.010 gives 7
    // and 10, and 000 gives 0. A trailing dot does not match.
    RegexMatch re = RegexUtils.match(text, "^[0]*([0-9]+)(?:\\.[0]*([0-9]+))?$");
    if (!re.isFound())
    {
      return null;
    }
    re.getGroups().getGroupCount();
    int major = VersionParser.parseInt(re.getGroups().getGroup(1).getText());
    if (major < 0)
    {
      return null;
    }
    String minorRepresentation = re.getGroups().getGroup(2).getText();
    // Without a minor group, a single-number pair is returned.
    if (!StringUtils.hasText(minorRepresentation))
    {
      return new NumberPair(major);
    }
    int minor = VersionParser.parseInt(minorRepresentation);
    if (minor < 0)
    {
      return null;
    }
    return new NumberPair(major, minor);
  }
}
