/*
 * Converts between the string names of page and section layout settings and small integer codes.
 * Every parser looks its input up in one shared table of names and switches on the position it
 * finds. Most settings appear in the table twice, once in camelCase and once hyphenated. Names
 * matched by no case get each method's default. The name methods work the other way, choosing a
 * spelling from the code, and return an empty string for codes they do not know, except
 * headerFooterTypeName, which throws. The parsers hard-code table positions, so inserting or
 * reordering entries changes their results.
 */
package app.layout;

public final class EnumValueMapper {
  /**
   * Position in this array is what the parsers test. For example, 0 is continuous, 45 and 46 are
   * the two spellings of evenPage, and 51 and 52 are those of oddPage.
   */
  public static final app.core.StringIndexMap valueNames = new app.core.StringIndexMap(
    new String[]{"continuous",
                 "eachSect",
                 "each-sect",
                 "eachPage",
                 "each-page",
                 "linesAndChars",
                 "lines-and-chars",
                 "lines",
                 "snapToChars",
                 "snap-to-chars",

                 "even",
                 "first",
                 "pageBottom",
                 "page-bottom",
                 "beneathText",

                 "beneath-text",
                 "sectEnd",
                 "sect-end",
                 "docEnd",
                 "doc-end",

                 "top",
                 "center",
                 "both",
                 "bottom",
                 "hyphen",

                 "period",
                 "colon",
                 "emDash",
                 "em-dash",
                 "enDash",

                 "en-dash",
                 "newPage",
                 "new-page",
                 "newSection",
                 "new-section",

                 "page",
                 "text",
                 "allPages",
                 "all-pages",
                 "firstPage",

                 "first-page",
                 "notFirstPage",
                 "not-first-page",
                 "landscape",
                 "portrait",

                 "evenPage",
                 "even-page",
                 "nextColumn",
                 "next-column",
                 "nextPage",
                 "next-page", "oddPage", "odd-page"});

  /**
   * Maps a section start name to its numeric value.
   */
  public static int parseSectionType(String value) {
    // evenPage (45-46) gives 3, nextColumn (47-48) gives 1 and oddPage (51-52) gives 4. continuous
    // gives 0, and nextPage or any other name gives 2, the codes sectionTypeName writes back.
    switch (valueNames.indexOf(value)) {
      case 0:
        return 0;
      case 45:
      case 46:
        return 3;
      case 47:
      case 48:
        return 1;
      case 51:
      case 52:
        return 4;
      case 1:
      default:
        return 2;
    }
  }

  public static int parseNoteFlag(String value) {
    // Only position 43, landscape, yields 2; every other name yields 1. These are the codes
    // orientationName turns into landscape and portrait.
    switch (valueNames.indexOf(value)) {
      case 43:
        return 2;
      case 0:
      default:
        return 1;
    }
  }

  public static int parseNumberingStyle(String value) {
    // firstPage (39-40) gives 1 and notFirstPage (41-42) gives 2; anything else gives 0, mirroring
    // pageApplyName.
    switch (valueNames.indexOf(value)) {
      case 39:
      case 40:
        return 1;
      case 41:
      case 42:
        return 2;
      default:
        return 0;
    }
  }

  public static int parseToggle(String value) {
    // Position 36 is text, giving 0; page and all other names give 1, the inverse of
    // numberTypeName.
    switch (valueNames.indexOf(value)) {
      case 36:
        return 0;
      case 0:
      default:
        return 1;
    }
  }

  public static int parsePageRangeType(String value) {
    // newSection in either spelling gives 1 and continuous gives 2; newPage and unmatched names
    // give 0, as sectionStartName expects.
    switch (valueNames.indexOf(value)) {
      case 33:
      case 34:
        return 1;
      case 0:
        return 2;
      default:
        return 0;
    }
  }

  public static int parseFootnoteLocation(String value) {
    // period gives 1, colon 2, emDash 3, enDash 4, and hyphen or anything else 0, the codes
    // dashTypeName writes.
    switch (valueNames.indexOf(value)) {
      case 25:
        return 1;
      case 26:
        return 2;
      case 27:
      case 28:
        return 3;
      case 29:
      case 30:
        return 4;
      default:
        return 0;
    }
  }

  public static int parseEndNoteLocation(String value) {
    // center, both and bottom (21-23) give 1 to 3; top and unmatched names give 0, matching
    // verticalAlignName.
    switch (valueNames.indexOf(value)) {
      case 21:
        return 1;
      case 22:
        return 2;
      case 23:
        return 3;
      default:
        return 0;
    }
  }

  public static int parseLineWrap(String value) {
    // sectEnd in either spelling gives 0; every other name gives 3, the two codes noteEndName
    // names.
    switch (valueNames.indexOf(value)) {
      case 16:
      case 17:
        return 0;
      default:
        return 3;
    }
  }

  public static int parseRestartMode(String value) {
    // beneathText gives 2, and pageBottom or anything else gives 1, matching
    // footnotePlacementName.
    switch (valueNames.indexOf(value)) {
      case 14:
      case 15:
        return 2;
      default:
        return 1;
    }
  }

  public static int parseVerticalAlign(String value) {
    switch (valueNames.indexOf(value)) {
      case 5:
      case 6:
        return 1;
      case 7:
        return 2;
      case 8:
      case 9:
        return 3;
      default:
        return 0;
    }
  }

  public static int parseOrientation(String value) {
    // eachPage (3-4) gives 2 and eachSect (1-2) gives 1; other names leave the switch and return
    // 0.
    switch (valueNames.indexOf(value)) {
      case 3:
      case 4:
        return 2;
      case 1:
      case 2:
        return 1;
    }
    return 0;
  }

  /**
   * @throws IllegalStateException
   *           if {@code type} is not in [0, 5]
   */
  public static String headerFooterTypeName(int type, boolean camelCase) {
    // Codes come in pairs (0 and 2, 1 and 3, 4 and 5) that share a name, and parseBorderStyle
    // returns one code of each pair depending on its flag. With camelCase false, the 1 and 3 pair
    // yields an empty string.
    switch (type) {
      case 0:
      case 2:
        return "even";
      case 1:
      case 3:
        return camelCase ? "default" : "";
      case 4:
      case 5:
        return "first";
      default:
        throw new IllegalStateException("Unknown header footer type.");
    }
  }

  public static int parseBorderStyle(String value,
                                     boolean isPageBorder) {
    final int i = valueNames.indexOf(value);
    // The flag selects one code set. even gives 0 or 2, first gives 4 or 5, and any other name
    // gives 1 or 3. For example, first with isPageBorder false yields 5, which
    // headerFooterTypeName maps back to first.
    switch (i) {
      case 10:
        return isPageBorder ? 0 : 2;
      case 11:
        return isPageBorder ? 4 : 5;
      default:
        return isPageBorder ? 1 : 3;
    }
  }

  public static String orientationName(int orientation) {
    switch (orientation) {
      case 2:
        return "landscape";
      case 1:
        return "portrait";
    }
    return "";
  }

  public static String numberTypeName(int type) {
    // The inverse of parseToggle; other codes give an empty string.
    switch (type) {
      case 0:
        return "text";
      case 1:
        return "page";
    }
    return "";
  }

  public static String verticalAlignName(int type) {
    switch (type) {
      case 1:
        return "center";
      case 2:
        return "both";
      case 3:
        return "bottom";
      case 0:
        return "top";
      default:
        return "";
    }
  }

  public static String sectionTypeName(int sectionStart,
                                       boolean camelCase) {
    // Only code 0 has one spelling, so camelCase has no effect for continuous.
    switch (sectionStart) {
      case 3:
        return camelCase ? "evenPage" : "even-page";
      case 1:
        return camelCase ? "nextColumn" : "next-column";
      case 4:
        return camelCase ? "oddPage" : "odd-page";
      case 2:
        return camelCase ? "nextPage" : "next-page";
      case 0:
        return camelCase ? "continuous" : "continuous";
      default:
        return "";
    }
  }

  public static String pageApplyName(int pageApply,
                                     boolean camelCase) {
    switch (pageApply) {
      case 1:
        return camelCase ? "firstPage" : "first-page";
      case 2:
        return camelCase ? "notFirstPage" : "not-first-page";
      case 0:
        return camelCase ? "allPages" : "all-pages";
      default:
        return "";
    }
  }

  public static String sectionStartName(int type, boolean camelCase) {
    switch (type) {
      case 0:
        return camelCase ? "newPage" : "new-page";
      case 1:
        return camelCase ? "newSection" : "new-section";
      case 2:
        return "continuous";
    }
    return "";
  }

  public static String dashTypeName(int type, boolean camelCase) {
    // colon, hyphen and period have a single spelling, so camelCase matters only for codes 3 and
    // 4.
    switch (type) {
      case 2:
        return "colon";
      case 3:
        return camelCase ? "emDash" : "em-dash";
      case 4:
        return camelCase ? "enDash" : "en-dash";
      case 0:
        return "hyphen";
      case 1:
        return "period";
    }
    return "";
  }

  public static String noteEndName(int type, boolean camelCase) {
    switch (type) {
      case 0:
        return camelCase ? "sectEnd" : "sect-end";
      case 3:
        return camelCase ? "docEnd" : "doc-end";
    }
    return "";
  }

  public static String footnotePlacementName(int location,
                                             boolean camelCase) {
    switch (location) {
      case 2:
        return camelCase ? "beneathText" : "beneath-text";
      case 1:
        return camelCase ? "pageBottom" : "page-bottom";
    }
    return "";
  }

  public static String lineGridTypeName(int type, boolean camelCase) {
    switch (type) {
      case 1:
        return camelCase ? "linesAndChars" : "lines-and-chars";
      case 3:
        return camelCase ? "snapToChars" : "snap-to-chars";
      case 2:
        return "lines";
    }
    return "";
  }

  public static String lineNumberRestartName(int restartType,
                                             boolean camelCase) {
    // Code 0 returns here before the switch; 1 and 2 give eachSect and eachPage, matching
    // parseOrientation.
    if (restartType == 0) {
      return "";
    }
    switch (restartType) {
      case 1:
        return camelCase ? "eachSect" : "each-sect";
      case 2:
        return camelCase ? "eachPage" : "each-page";
      case 0:
        return "continuous";
    }
    return "";
  }
}
