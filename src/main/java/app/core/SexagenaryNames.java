/*
 * Turns positive numbers into characters from a 10-entry table and a 12-entry table, and any other
 * number into its digits.
 */
package app.core;

public final class SexagenaryNames {
  public static char[] heavenlyStems = new char[] {
    '\u7532','\u4e59','\u4e19','\u4e01','\u620A','\u5df1','\u5E9A','\u8F9B','\u58EC','\u7678'
  };

  public static char[] earthlyBranches = new char[] {
    '\u5B50','\u4E11','\u5BC5','\u536F','\u8FB0','\u5DF3','\u5348','\u672A','\u7533','\u9149','\u620C','\u4EA5'
  };

  /**
   * Positions are 1-based within a cycle of 60: a year of 1 gives the first entry of both tables,
   * while 60 gives cycle 60, stem 10 and branch 12, the last entries; zero and negative years fall
   * back to the number.
   */
  public static String ganZhi(int year) {
    if (year > 0) {
      int cycle = year % 60;
      if (cycle == 0) {
        cycle = 60;
      }
      int stemIndex = cycle % 10;
      if (stemIndex == 0) {
        stemIndex = 10;
      }
      int branchIndex = cycle % 12;
      if (branchIndex == 0) {
        branchIndex = 12;
      }
      return Text2.format("{0}{1}", heavenlyStems[stemIndex - 1], earthlyBranches[branchIndex - 1]);
    }
    return CharUtil.intToString(year);
  }

  public static String earthlyBranch(int index) {
    if (index > 0 && index < 13) {
      return Character.toString(earthlyBranches[index - 1]);
    }
    return CharUtil.intToString(index);
  }

  public static String heavenlyStem(int index) {
    if (index > 0 && index < 11) {
      return Character.toString(heavenlyStems[index - 1]);
    }
    return CharUtil.intToString(index);
  }
}
