/*
 * Parses a MIME part heading into a ContentInfo and decodes encoded words found in header values.
 * parseHeader finds the end of the heading at the first blank line and splits the heading into
 * unfolded name: value fields. It then dispatches each field by the field name's position in
 * HEADER_FIELDS. Content-Type and Content-Disposition values are further split into a leading
 * token and name=value parameters. decodeEncodedWords serves Content-Location and the disposition
 * filename, and unquote serves Content-ID and the start parameter. Every call shares the static
 * patterns.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ReaderSource;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextSegment;

public final class MimeHeaderParser {

  /**
   * Ends a heading at the first blank line (LF or CRLF pairs) or, failing that, at the end of the
   * input.
   */
  public static RegexUtils OUTER_FOLDER = new RegexUtils("\\r?\\n\\r?\\n|$", 0);
  /**
   * Splits only at line breaks followed by non-whitespace, so folded continuation lines that start
   * with a space or tab stay with their field.
   */
  public static RegexUtils LINE_BREAK = new RegexUtils("\\r?\\n(?=\\S)", 0);
  public static RegexUtils NV_SEPARATOR = new RegexUtils("\\s*:\\s*", 0);
  public static RegexUtils FLD_SEPARATOR = new RegexUtils("\\r?\\n[ \\t]", 0);
  public static RegexUtils DIR_SEPARATOR = new RegexUtils("\\s+[/\\\\]\\s*|[/\\\\]\\s+", 0);
  /**
   * Anchored at the start: for "text/html; charset=x" group 1 is "text/html", and the match length
   * covers the trailing "; " too, so it can serve as the offset of the first parameter.
   */
  public static RegexUtils TOKEN_PARSER = new RegexUtils("\\A([^\\s;]+)\\s*;?\\s*", 0);
  /**
   * Group 1 is the parameter name, group 2 a double-quoted value without its quotes, group 3 an
   * unquoted value that ends at whitespace or a semicolon.
   */
  public static RegexUtils NV_PARSER =
      new RegexUtils("([^\\s=]+)\\s*=\\s*(?:\"([^\"]+)\"|([^\\s;]+))\\s*;?\\s*", 0);
  /**
   * Group 1 is the charset, group 2 the encoding letter and group 3 the payload; leading and
   * trailing whitespace belong to the match.
   */
  public static RegexUtils B64_PARSER =
      new RegexUtils("\\s*=\\?([^\\s\\(\\)<>@,;:\"/\\[\\]\\?\\.=]+)\\?([QqBb])\\?([^\\s\\?]*)\\?=\\s*", 0);
  /**
   * Only uppercase hex digits qualify, so "=3F" matches but "=3f" does not.
   */
  public static RegexUtils ANY_CHAR_PARSER = new RegexUtils("=([0-9A-F]{2})", 0);
  public static RegexUtils SPECIAL_NAME_CHARS = new RegexUtils("[<>()@,;:\"/\\[\\]?=]", 0);

  /**
   * parseHeader switches on positions in this table, so reordering or inserting names changes
   * which branch runs. Entries 5 to 13 are parameter or token names, not field names.
   */
  public static final StringIndexMap HEADER_FIELDS =
      new StringIndexMap(
          "content-type", // 0
          "content-transfer-encoding", // 1
          "content-id", // 2
          "content-location", // 3
          "content-disposition", // 4
          "boundary", // 5
          "charset", // 6
          "type", // 7
          "name", // 8
          "start", // 9
          "related", // 10
          "alternative", // 11
          "attachment", // 12
          "filename" // 13
          );

  /**
   * Decodes encoded words of the form "=?charset?encoding?encoded?=", where encoding is "Q"
   * (quoted printable) or "B" (base64). Without such words, "=XX" hex sequences are turned into
   * "%XX".
   *
   * @param source heading
   * @return the decoded content
   * @throws Exception parser or decoder exception
   */
  public static String decodeEncodedWords(String source) throws Exception {
    // Collapses slashes or backslashes that have whitespace around them, so "a / b" becomes "a/b"
    // before the encoded words are searched.
    source = DIR_SEPARATOR.replaceAll(source, "/");
    RegexMatch rec = B64_PARSER.match(source);
    String result = "";
    if (rec.isFound()) {
      StringBuilder content = new StringBuilder();
      int offset = 0;
      do {
        // Copies the plain text between the end of the previous match and the start of this one.
        // Whitespace around an encoded word is inside the match, so the gap between two adjacent
        // encoded words is not copied.
        content.append(source, offset, rec.start() - offset + offset);
        String charset =
            (Text2.toUpperCaseChars(rec.getGroups().getGroup(1).getText()));
        String type = rec.getGroups().getGroup(2).getText();
        // Either case of B selects base64; any other letter the pattern allows (Q or q) selects
        // quoted-printable.
        boolean base64 = "B".equals(type) || "b".equals(type);
        String part = rec.getGroups().getGroup(3).getText();
        StringEncoder byteToCharReader = TransferDecoder.getEncoding(charset);
        String segmentContent = "";
        // An unrecognised charset leaves the segment empty, so the whole encoded word vanishes
        // from the result.
        if (byteToCharReader != null) {
          ByteBuffer2 recodeByte = new ByteBuffer2();
          if (base64) {
            TransferDecoder.decodeBase64(recodeByte, part, 0, part.length());
          } else {
            TransferDecoder.decodeQuotedPrintable(recodeByte, part, 0, part.length());
          }
          recodeByte.writeLong(0L);
          ReaderSource converter = new ReaderSource(recodeByte, byteToCharReader);
          segmentContent = converter.readToEnd();
        }
        Formatter.appendNonNull(content, segmentContent);
        // The next search starts right after this match, which already includes the trailing
        // whitespace.
        offset = rec.start() + rec.length();
        rec = B64_PARSER.match(source, offset);
      } while (rec.isFound());
      // Appends whatever follows the last encoded word.
      content.append(source, offset, source.length() - offset + offset);
      result = content.toString();
    } else {
      // No encoded word: each "=XX" becomes "%XX", e.g. "a=3Fb" gives "a%3Fb".
      result = ANY_CHAR_PARSER.replaceAll(source, "%$1");
    }
    return result;
  }

  public static String unquote(String value) {
    String newValue;
    if (StringUtils.hasText(value) == false) {
      newValue = "";
    } else if (value.charAt(0) == '<'
        && value.charAt(value.length() - 1) == '>') { // strip enclosing angle brackets
      // "<id@host>" becomes "id@host"; a bracketed value is not whitespace-stripped, and "<>"
      // gives "".
      newValue = value.substring(1, value.length() - 2 + 1);
    } else {
      newValue = Text2.stripWhitespace(value);
    }
    return newValue;
  }

  /**
   * In NV_PARSER matches group 2 holds a quoted value and group 3 an unquoted one, and only one of
   * them takes part in a given match.
   */
  public static String extractValue(RegexMatch match) {
    TextSegment group;
    group = match.getGroups().getGroup(2);
    if (group.isWhitespace() == false) {
      group = match.getGroups().getGroup(3);
    }
    String value = group.getText();
    return value;
  }

  public static ContentInfo parseHeader(
      String header, int offset, int aStart, boolean throwException) throws Exception {
    String errorMessage = "";
    ContentInfo headingData;
    // With aStart zero, or a heading that begins with a line break, no fields are parsed and the
    // else branch returns a zero-length result.
    if ((aStart != 0)
        && (offset >= header.length() || header.charAt(offset) != '\r' && header.charAt(offset) != '\n')) {
      RegexMatch rec = OUTER_FOLDER.matchRegion(header, offset, aStart);
      // The length runs from offset to the end of the blank line. For "A: b\r\n\r\nbody" at offset
      // 0, the match starts at 4 and is 4 long, so the length is 8.
      int length = rec.start() + rec.length() - offset;
      headingData = new ContentInfo(length);
      String headingStr = Text2.stripWhitespace(header.substring(offset, length + offset));
      boolean valid = true;
      int hdrACount = 0;
      // Lines are split before the fields are unfolded, so a folded field arrives here as one line
      // that still contains its CRLF-plus-space breaks.
      String[] lines = LINE_BREAK.split(headingStr);
      for (int j = 0; j < lines.length; j++) {
        String line = lines[j];
        String[] nvPair = NV_SEPARATOR.split(line);
        // A line without a colon yields a single piece and is skipped silently, neither counted
        // nor marked invalid.
        if (nvPair.length != 1) {
          // When SPECIAL_NAME_CHARS reports a match on the name, parsing stops at once with an
          // error message.
          if (SPECIAL_NAME_CHARS.matches(nvPair[0]) == false) {
            // Since one-piece lines were skipped, the else branch is reached only when the split
            // yields no pieces; it marks the heading invalid without a message.
            if (nvPair.length >= 2) {
              try {
                String name = nvPair[0];
                String value = nvPair[1];
                // prevent from field separator \r\n in the mime line
                value = FLD_SEPARATOR.replaceAll(value, " ");
                // Field names are matched case-insensitively. A name not handled by a case below,
                // including a parameter name such as "boundary" used as a field, falls to default
                // and is not counted.
                int fieldCode = HEADER_FIELDS.indexOf(Text2.toLowerCaseChars(name));
                boolean success = true;
                switch (fieldCode) {
                  case 0:
                    // content-type
                    RegexMatch prec = TOKEN_PARSER.match(value);
                    // A value that does not start with a token is an error that the catch below
                    // turns into an invalid heading.
                    if (prec.isFound() == false) {
                      throw new ParseStateException("Bad Content-Type declaration.");
                    }
                    String tokenValue = prec.getGroups().getGroup(1).getText();
                    headingData.setMimeType(Text2.toLowerCaseChars(tokenValue));
                    // set the content kind.
                    String contentType = headingData.getMimeType();
                    int contKind = 0;
                    // "multipart/" is 10 characters long, so substring(10) is the subtype.
                    // "multipart/related" gives kind 1, "multipart/alternative" gives 2, another
                    // multipart subtype gives 3, and any non-multipart type gives 0.
                    if (contentType.startsWith("multipart/")) {
                      contKind = 3;
                      int postAct = HEADER_FIELDS.indexOf(contentType.substring(10));
                      switch (postAct) {
                        case 10:
                          contKind = 1; // related
                          break;
                        case 11:
                          contKind = 2; // alternative
                          break;
                      }
                    }
                    headingData.setKind(contKind);
                    // TOKEN_PARSER is anchored at the start, so its length equals the offset where
                    // the parameters begin.
                    int seekOffset = prec.length();
                    prec = NV_PARSER.match(value, seekOffset);
                    // Unknown parameters are ignored but still advance the offset. Each step adds
                    // the match length, treating every parameter as starting where the previous
                    // one ended.
                    for ( ; prec.isFound(); ) {
                      String key = prec.getGroups().getGroup(1).getText();
                      int postAction = HEADER_FIELDS.indexOf(Text2.toLowerCaseChars(key));
                      switch (postAction) {
                        case 5:
                          key = extractValue(prec);
                          headingData.setTitle(key);
                          break; // boundary
                        case 6:
                          key = extractValue(prec);
                          headingData.setAltText(Text2.toUpperCaseChars(key)); // charset
                          break;
                        case 7:
                          key = extractValue(prec);
                          headingData.setSource(Text2.toLowerCaseChars(key)); // type
                          break;
                        case 8:
                          key = extractValue(prec);
                          headingData.setUrl(Text2.toLowerCaseChars(key)); // name
                          break;
                        case 9:
                          key = extractValue(prec);
                          headingData.setXmlId(unquote(Text2.toUpperCaseChars(key))); // start
                          break;
                      }
                      seekOffset += prec.length();
                      prec = NV_PARSER.match(value, seekOffset);
                    }
                    // check the boundary
                    if (headingData.getTitle().length() == 0 && headingData.getKind() != 0) {
                      // A multipart kind with no boundary value invalidates the heading through
                      // the catch below.
                      throw new ParseStateException(
                          "Boundary is missing in MIME heading with multipart Content-Type.");
                    }
                    break;
                  case 1:
                    // content-transfer-encoding
                    headingData.setTarget(Text2.toLowerCaseChars(value));
                    break;
                  // Angle brackets around the ID are removed by unquote.
                  case 2:
                    // content-id
                    headingData.setHref(unquote(value));
                    break;
                  case 3:
                    // content-location
                    if (value.length() > 1
                        && value.charAt(0) == '"'
                        && value.charAt(value.length() - 1) == '"') {
                      // A value wrapped in double quotes loses them, so '"a b"' becomes 'a b'; the
                      // length check keeps a lone quote character intact.
                      value = value.substring(1, value.length() - 2 + 1);
                    }
                    // The decoded value and the value as written after quote stripping are both
                    // kept.
                    headingData.setSrc(decodeEncodedWords(value));
                    headingData.setAlias(value);
                    break;
                  case 4:
                    // content-disposition
                    prec = TOKEN_PARSER.match(value);
                    if (prec.isFound()) {
                      String valueStr = prec.getGroups().getGroup(1).getText();
                      int actionType = HEADER_FIELDS.indexOf(Text2.toLowerCaseChars(valueStr));
                      // Any token other than "attachment", in any letter case, is recorded as
                      // "inline", unknown tokens included.
                      if (actionType != 12) // attachment
                      {
                        headingData.setName("inline");
                      } else {
                        headingData.setName("attachment");
                      }
                      seekOffset = prec.length();
                      prec = NV_PARSER.match(value, seekOffset);
                      for ( ; prec.isFound(); ) {
                        String key = prec.getGroups().getGroup(1).getText();
                        int postAction = HEADER_FIELDS.indexOf(Text2.toLowerCaseChars(key));
                        // Only the filename parameter is used, after encoded-word decoding; other
                        // parameters are skipped.
                        if (postAction == 13) // filename
                        {
                          String valStr = extractValue(prec);
                          headingData.setRel(decodeEncodedWords(valStr));
                        }
                        seekOffset += prec.length();
                        prec = NV_PARSER.match(value, seekOffset);
                      }
                    }
                    // markFinished runs even when the disposition value has no leading token.
                    headingData.markFinished();
                    break;
                  default:
                    success = false;
                }
                // Counts the fields this parser recognised; the count decides the final flag.
                hdrACount += success ? 1 : 0;
              } catch (ParseStateException e) {
                // The break leaves the line loop, so the fields after a failing line are not read.
                valid = false;
                errorMessage = e.getMessage();
                break;
              }
            } else {
              valid = false;
              break;
            }
          } else {
            valid = false;
            errorMessage = "Special chars in parameter name.";
            break;
          }
        }
      }
      // Without throwException an invalid heading is reported only through the flag below, and the
      // error message is dropped.
      if (valid == false && throwException) {
        throw new IllegalStateException("Unexpected format of MIME heading. " + errorMessage);
      }
      // True only when every line was acceptable and at least one known field was found.
      headingData.setHidden((valid != false) && (hdrACount > 0));
    } else {
      // The zero-length result still gets its flag set to true.
      headingData = new ContentInfo(0);
      headingData.setHidden(true);
    }
    return headingData;
  }
}
