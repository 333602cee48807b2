/*
 * Reads RTF paragraph-formatting control words from a ByteTokenScanner and writes them into the
 * StyleProperties2 of the current paragraph. matchesPrimary looks the token text up in KEYWORDS
 * and dispatches on its index, while matchesFallback tries a chain of RtfShapeTables parsers for
 * keyword families that are not in the table. Each returns true when it consumed the token and
 * false otherwise. Tab stops are assembled across calls in tabStop and stored only when a position
 * keyword arrives. Paragraph-numbering revision data is collected in revision and the part/index
 * fields across a \pnrstart ... \pnrstop sequence.
 */
package app.layout;

import app.core.ByteList;
import app.core.MathUtil;
import app.core.StringEncoder;
import app.core.StringIndexMap;

public final class ParagraphKeywordHandler extends ContentFilter {
  /**
   * The position of each string is the case label used in matchesPrimary, so inserting, removing
   * or reordering entries shifts every later case. Indexes 93 to 101 are dispatched in the nested
   * switch.
   */
  public static final StringIndexMap KEYWORDS = new StringIndexMap("\\pard",
      "\\intbl", "\\itap", "\\hyphpar", "\\noline", "\\nowidctlpar",
      "\\nocwrap", "\\widctlpar", "\\pagebb", "\\sbys", "\\s", "\\fi",
      "\\sb", "\\sa", "\\lisb", "\\lisa", "\\culi", "\\curi", "\\cufi",
      "\\adjustright", "\\sbauto", "\\saauto", "\\nosnaplinegrid",
      "\\nooverflow", "\\nowwrap", "\\aspalpha", "\\aspnum", "\\toplinepunct",
      "\\pararsid", "\\keep", "\\keepn", "\\brdrl", "\\brdrr", "\\brdrt",
      "\\brdrb", "\\brdrbtw", "\\brdrbar", "\\ls", "\\ilvl", "\\dropcapt",
      "\\dropcapli", "\\contextualspace", "\\ltrpar", "\\rtlpar", "\\li",
      "\\ri", "\\lin", "\\rin", "\\sl", "\\slmult", "\\level", "\\outlinelevel",
      "\\tqr", "\\tqc", "\\tqdec", "\\tb", "\\jclisttab", "\\tx", "\\absw",
      "\\absh", "\\posnegx", "\\posx", "\\posnegy", "\\posy", "\\nowrap",
      "\\overlay", "\\wrapdefault", "\\wraparound", "\\wraptight",
      "\\wrapthrough", "\\abslock", "\\dfrmtxtx", "\\dfrmtxty", "\\shading",
      "\\cbpat", "\\cfpat", "\\prauth", "\\prdate", "\\absnoovrlp",
      "\\indmirror", "\\ipgp", "\\txbxtwno", "\\txbxtwalways",
      "\\txbxtwfirstlast", "\\txbxtwfirst", "\\txbxtwlast", "\\spv",
      "\\fafixed", "\\tleq", "\\brdrdashdot", "\\brdrdashdotdot", "\\qk",
      "\\qt", "\\pnrauth", "\\pnrdate", "\\pnrnot", "\\pnrstart", "\\pnrstop",
      "\\pnrxst", "\\pnrrgb", "\\pnrnfc", "\\pnrpnbr");
  /**
   * Created and enabled by startParagraph and dropped by resetParagraph, so after a \pard the next
   * \pnrauth, \pnrdate or \pnrnot starts a new object.
   */
  public LayoutState revision;
  /**
   * Last parameter of \pnrstart; \pnrstop converts buffered text only when this is 0.
   */
  public int revisionPart;
  /**
   * Bytes collected by \pnrxst; a new list is allocated on each \pnrstart0.
   */
  public ByteList textBuffer;
  /**
   * Count of \pnrrgb bytes written into revision's flags, capped at 9.
   */
  public int flagIndex;
  /**
   * Count of \pnrnfc bytes consumed, capped at 18, which fill 9 two-byte values.
   */
  public int valueIndex;
  /**
   * Low byte of a \pnrnfc value while waiting for its high byte.
   */
  public int pendingValue;
  /**
   * Count of \pnrpnbr bytes consumed, capped at 36, which fill 9 four-byte values.
   */
  public int otherIndex;
  /**
   * Tab stop under construction: kind keywords and the fallback leader parser modify it, and
   * flushBorder stores it and starts a fresh one.
   */
  public Dimensions2 tabStop = new Dimensions2();
  /**
   * When set, the paragraph format comes from this provider instead of the command handler's top
   * context.
   */
  public StreamProvider streamProvider;

  public ParagraphKeywordHandler(ParagraphLog context) {
    super(context);
  }

  public ParagraphKeywordHandler(ParagraphLog context,
      StreamProvider streamProvider) {
    super(context);
    this.streamProvider = streamProvider;
  }

  /**
   * Returns the attribute object stored under key 1460 of the current paragraph format, creating
   * it if absent. The shading keywords and the fallback shading parser write into it.
   */
  public final InheritableAttributes getShape() throws Exception {
    return FieldAccessors.getOrCreate(getParagraphFormat(), 1460);
  }

  /**
   * Reads the position number, creates the TabStopList if the format has none, adds the pending
   * tab, then replaces tabStop so the next tab's kind and leader start from a new Dimensions2.
   */
  public final void flushBorder(ByteTokenScanner scanner) throws Exception {
    if (getParagraphFormat().getHeader() == null) {
      getParagraphFormat().setHeader(new TabStopList());
    }
    tabStop.setTwips(scanner.readNumber());
    getParagraphFormat().getHeader().addTabStop(tabStop);
    tabStop = new Dimensions2();
  }

  /**
   * Stores the value under key only if StyleProperties2.isInRange(value, 30) accepts it. Otherwise
   * it logs a warning and leaves any earlier value in place.
   */
  public final void setIndentProperty(int key, int value) throws Exception {
    if (StyleProperties2.isInRange(value, 30)) {
      getParagraphFormat().setLocal(key, value);
    } else {
      getSource().logWarning(
          "Invalid indent value {0} read, ignore.", value);
    }
  }

  /**
   * Resolves the target on every call rather than caching it, so a context pushed or popped
   * between keywords changes where later values go.
   */
  public final StyleProperties2 getParagraphFormat() throws Exception {
    StreamProvider provider = streamProvider == null ? getSource()
        .getCommandHandler().peekContext() : streamProvider;
    return provider.getSecondary();
  }

  /**
   * Ensures revision exists and is enabled, and stores it as the paragraph format's content before
   * a revision property is written.
   */
  public final void startParagraph() throws Exception {
    if (revision == null) {
      revision = new LayoutState();
    }
    revision.setEnabled(true);
    getParagraphFormat().setContent(revision);
  }

  /**
   * Handles \pard. It commits the current format, restores default tabs, discards any half-built
   * tab stop, clears the table-depth value cache and drops revision.
   */
  public final void resetParagraph() throws Exception {
    getParagraphFormat().commit();
    RtfWordTables.restoreTabDefaults(getParagraphFormat());
    tabStop = new Dimensions2();
    getSource().getValueCache().clearDepth();
    revision = null;
  }

  @Override
  public final boolean matchesPrimary(ByteTokenScanner scanner)
      throws Exception {
    // When short-circuited, no keyword is consumed and the caller sees a non-match.
    if (isShortCircuit()) {
      return false;
    }
    // Text not in KEYWORDS reaches the default branch below, which returns false.
    int keyword = KEYWORDS.indexOf(scanner.readText());
    switch (keyword) {
      case 0: /* '\pard' */
        resetParagraph();
        break;
      case 1: /* '\intbl' */
        // \intbl with no parameter or a non-zero one resets the value cache to the command
        // handler's current depth; \intbl0 clears the depth instead.
        if (scanner.getTokenLength() <= 0 || scanner.readNumber() != 0) {
          getSource().getValueCache().reset(
              getSource().getCommandHandler().depth());
        } else {
          getSource().getValueCache().clearDepth();
        }
        // If the current container is a paragraph (node type 8) and still empty, it is closed.
        if (getSource().getTableHandler().currentContainer()
            .getNodeType() == 8) {
          DocumentElement chart = (DocumentElement) getSource()
              .getTableHandler().currentContainer();
          if (!chart.hasLastChild()) {
            getSource().getTableHandler()
                .closeCurrent();
          }
        }
        break;
      case 2: /* '\itap' */ {
        int depth = scanner.readNumber();
        // Depths above 31681 are ignored and the previous depth stays; smaller values, including
        // negatives, are stored.
        if (depth <= 31681) {
          getSource().getValueCache().setDepth(depth);
        }
        break;
      }
      case 3: /* '\hyphpar' */
        // Stores the negation of the flag, so a true \hyphpar value is written as false under key
        // 1410.
        getParagraphFormat().setLocal(1410, !scanner.readBool());
        break;
      case 4: /* '\noline' */
        getParagraphFormat().setLocal(1130, Boolean.TRUE);
        break;
      case 5: /* '\nowidctlpar' */
        getParagraphFormat().setLocal(1470, Boolean.FALSE);
        break;
      case 6: /* '\nocwrap' */
        getParagraphFormat().setLocal(1070, Boolean.FALSE);
        break;
      case 7: /* '\widctlpar' */
        getParagraphFormat().setLocal(1470, Boolean.TRUE);
        break;
      case 8: /* '\pagebb' */
        getParagraphFormat().setLocal(1060, Boolean.TRUE);
        break;
      case 9: /* '\sbys' */
        getParagraphFormat().setLocal(1030, Boolean.TRUE);
        break;
      case 10: /* '\s' */
        // The style number is mapped through computeIndex before being stored, so key 1000 holds
        // the mapped index rather than the raw number.
        getParagraphFormat().setLocal(1000,
            getSource().computeIndex(scanner.readNumber(), 0));
        break;
      case 11: /* '\fi' */
        // First-line indent goes through the range check of setIndentProperty, while the spacing
        // keywords below store their numbers unchecked.
        setIndentProperty(1170, scanner.readNumber());
        break;
      case 12: /* '\sb' */
        getParagraphFormat().setLocal(1200, scanner.readNumber());
        break;
      case 13: /* '\sa' */
        getParagraphFormat().setLocal(1220, scanner.readNumber());
        break;
      case 14: /* '\lisb' */
        getParagraphFormat().setLocal(1205, scanner.readNumber());
        break;
      case 15: /* '\lisa' */
        getParagraphFormat().setLocal(1225, scanner.readNumber());
        break;
      case 16: /* '\culi' */
        getParagraphFormat().setLocal(1165, scanner.readNumber());
        break;
      case 17: /* '\curi' */
        getParagraphFormat().setLocal(1155, scanner.readNumber());
        break;
      case 18: /* '\cufi' */
        getParagraphFormat().setLocal(1175, scanner.readNumber());
        break;
      case 19: /* '\adjustright' */
        getParagraphFormat().setLocal(1270, Boolean.TRUE);
        break;
      case 20: /* '\sbauto' */
        getParagraphFormat().setLocal(1210, scanner.readBool());
        break;
      case 21: /* '\saauto' */
        getParagraphFormat().setLocal(1230, scanner.readBool());
        break;
      case 22: /* '\nosnaplinegrid' */
        getParagraphFormat().setLocal(1260, Boolean.FALSE);
        break;
      case 23: /* '\nooverflow' */
        getParagraphFormat().setLocal(1090, Boolean.FALSE);
        break;
      case 24: /* '\nowwrap' */
        getParagraphFormat().setLocal(1080, Boolean.FALSE);
        break;
      case 25: /* '\aspalpha' */
        getParagraphFormat().setLocal(1240, Boolean.TRUE);
        break;
      case 26: /* '\aspnum' */
        getParagraphFormat().setLocal(1250, Boolean.TRUE);
        break;
      case 27: /* '\toplinepunct' */
        getParagraphFormat().setLocal(1100, Boolean.TRUE);
        break;
      case 28: /* '\pararsid' */
        getParagraphFormat().setLocal(1580, scanner.readNumber());
        break;
      case 29: /* '\keep' */
        getParagraphFormat().setLocal(1040, Boolean.TRUE);
        break;
      case 30: /* '\keepn' */
        getParagraphFormat().setLocal(1050, Boolean.TRUE);
        break;
      case 31: /* '\brdrl' */
        // Each border side is read by readList into its own key: left 1360, right 1380, top 1350,
        // bottom 1370, between 1390, bar 1400.
        getSource().readList(getParagraphFormat(), 1360);
        break;
      case 32: /* '\brdrr' */
        getSource().readList(getParagraphFormat(), 1380);
        break;
      case 33: /* '\brdrt' */
        getSource().readList(getParagraphFormat(), 1350);
        break;
      case 34: /* '\brdrb' */
        getSource().readList(getParagraphFormat(), 1370);
        break;
      case 35: /* '\brdrbtw' */
        getSource().readList(getParagraphFormat(), 1390);
        break;
      case 36: /* '\brdrbar' */
        getSource().readList(getParagraphFormat(), 1400);
        break;
      case 37: /* '\ls' */ {
        int listId = scanner.readNumber();
        // Key 1120 receives the id after resolveListId maps it, not the number read.
        getParagraphFormat().setLocal(1120,
            getSource().getContext().getRelationships().resolveListId(listId));
        break;
      }
      case 38: /* '\ilvl' */ {
        int listLevel = scanner.readNumber();
        // Negative levels are shifted into 0..255 by adding 256: -1 becomes 255 and -256 becomes
        // 0, while 3 stays 3.
        int value = listLevel < 0 ? listLevel + 256 : listLevel;
        getParagraphFormat().setLocal(1110, value);
        break;
      }
      case 39: /* '\dropcapt' */
        getParagraphFormat().setLocal(1440, scanner.readNumber());
        break;
      case 40: /* '\dropcapli' */
        getParagraphFormat().setLocal(1450, scanner.readNumber());
        break;
      case 41: /* '\contextualspace' */
        getParagraphFormat().setLocal(1022, Boolean.TRUE);
        break;
      case 42: /* '\ltrpar' */
        getParagraphFormat().setLocal(1560, Boolean.FALSE);
        break;
      case 43: /* '\rtlpar' */
        getParagraphFormat().setLocal(1560, Boolean.TRUE);
        break;
      case 44: /* '\li' */
        // Inside the special field \li and \ri use keys 1160 and 1150, the same as \lin and \rin;
        // elsewhere they use 1620 and 1630.
        setIndentProperty(getSource().isSpecialField() ? 1160
            : 1620, scanner.readNumber());
        break;
      case 45: /* '\ri' */
        setIndentProperty(getSource().isSpecialField() ? 1150
            : 1630, scanner.readNumber());
        break;
      case 46: /* '\lin' */
        setIndentProperty(1160, scanner.readNumber());
        break;
      case 47: /* '\rin' */
        setIndentProperty(1150, scanner.readNumber());
        break;
      case 48: /* '\sl' */ {
        // The magnitude goes to the first pair value and the sign to the second: \sl-240 stores
        // 240 and 1, and \sl240 stores 240 and 0.
        int spacing = scanner.readNumber();
        getParagraphFormat().setPairFirst(Math.abs(spacing));
        getParagraphFormat().setPairSecond(spacing < 0 ? 1 : 0);
        break;
      }
      case 49: /* '\slmult' */
        // Only a true \slmult overrides the second value with 2. It must follow \sl, because a
        // later \sl writes the second value again.
        if (scanner.readBool()) {
          getParagraphFormat().setPairSecond(2);
        }
        break;
      case 50: /* '\level' */
      case 51: /* '\outlinelevel' */
        // Both keywords store under key 1280.
        getParagraphFormat().setLocal(1280, scanner.readNumber());
        break;
      case 52: /* '\tqr' */
        // Kind keywords only mark the pending tab; nothing is stored until \tx or \tb supplies a
        // position.
        tabStop.setKind(2);
        break;
      case 53: /* '\tqc' */
        tabStop.setKind(1);
        break;
      case 54: /* '\tqdec' */
        tabStop.setKind(3);
        break;
      case 55: /* '\tb' */
        // \tb sets its kind and is stored immediately with its own position, without waiting for
        // \tx.
        tabStop.setKind(4);
        flushBorder(scanner);
        break;
      case 56: /* '\jclisttab' */
        tabStop.setKind(6);
        break;
      case 57: /* '\tx' */
        flushBorder(scanner);
        break;
      case 58: /* '\absw' */
        getParagraphFormat().setLocal(1310, scanner.readNumber());
        break;
      case 59: /* '\absh' */
        // The height passes through makeTabStop before being stored under key 1430.
        getParagraphFormat().setLocal(1430,
            RtfWordTables.makeTabStop(scanner.readNumber()));
        break;
      case 60: /* '\posnegx' */
      case 61: /* '\posx' */
        // The negative and non-negative variants share one key and store the number as read.
        getParagraphFormat().setLocal(1292, scanner.readNumber());
        break;
      case 62: /* '\posnegy' */
      case 63: /* '\posy' */
        getParagraphFormat().setLocal(1302, scanner.readNumber());
        break;
      case 64: /* '\nowrap' */
      case 65: /* '\overlay' */
      case 66: /* '\wrapdefault' */
      case 67: /* '\wraparound' */
      case 68: /* '\wraptight' */
      case 69: /* '\wrapthrough' */
        // These keywords carry no number; the control word text itself is parsed into the wrap
        // type stored under 1340.
        getParagraphFormat().setLocal(1340,
            RtfWordTables.parseWrapType(scanner.readText()));
        break;
      case 70: /* '\abslock' */
        getParagraphFormat().setLocal(1520, scanner.readBool());
        break;
      case 71: /* '\dfrmtxtx' */
        getParagraphFormat().setLocal(1500, scanner.readNumber());
        break;
      case 72: /* '\dfrmtxty' */
        getParagraphFormat().setLocal(1490, scanner.readNumber());
        break;
      case 73: /* '\shading' */
        // The three shading keywords write into the object from getShape rather than into a
        // paragraph-format key.
        FieldAccessors.setDecodedValue(getShape(), scanner);
        break;
      case 74: /* '\cbpat' */
        FieldAccessors.setAltEncodedValue(getSource(),
            getShape(), scanner);
        break;
      case 75: /* '\cfpat' */
        FieldAccessors.setEncodedValue(getSource(),
            getShape(), scanner);
        break;
      case 76: /* '\prauth' */
        // Author and date are set on the source object, not on the paragraph format; the author is
        // looked up by index in the object table.
        getSource().setSourceName(
            getSource().getObjectTable().getAuthor(scanner.readNumber()));
        break;
      case 77: /* '\prdate' */
        getSource().setEncoding(
            RtfWordTables.decodeDateTime(scanner.readNumber()));
        break;
      case 78: /* '\absnoovrlp' */
        getParagraphFormat().setLocal(1660, scanner.readBool());
        break;
      case 79: /* '\indmirror' */
        getParagraphFormat().setLocal(1145, Boolean.TRUE);
        break;
      case 80: /* '\ipgp' */
        getParagraphFormat().setLocal(1585, scanner.readNumber());
        break;
      case 81: /* '\txbxtwno' */
      case 82: /* '\txbxtwalways' */
      case 83: /* '\txbxtwfirstlast' */
      case 84: /* '\txbxtwfirst' */
      case 85: /* '\txbxtwlast' */
        // The keyword text itself selects the value stored under 1590.
        getParagraphFormat().setLocal(1590,
            RtfWordTables.parseTxbxTw(scanner.readText()));
        break;
      case 86: /* '\spv' */
      case 87: /* '\fafixed' */
      case 88: /* '\tleq' */
      case 89: /* '\brdrdashdot' */
      case 90: /* '\brdrdashdotdot' */
        // These are recognised but only reported as unsupported; the method still returns true, so
        // the token counts as consumed.
        getSource().reportUnsupported(scanner.readText());
        break;
      case 91: /* '\qk' */ {
        int kashida = scanner.readNumber();
        // \qk10 stores 5, \qk20 stores 7, and any other number, including 0, stores 8. Key 1610 is
        // shared with \qt and the alignment parser in matchesFallback, so the last of them wins.
        if (kashida == 10) {
          getParagraphFormat().setLocal(1610, 5);
        } else if (kashida == 20) {
          getParagraphFormat().setLocal(1610, 7);
        } else {
          getParagraphFormat().setLocal(1610, 8);
        }
        break;
      }
      case 92: /* '\qt' */
        getParagraphFormat().setLocal(1610, 9);
        break;
      default:
        // Looks the same text up again; only indexes 93 to 101 are handled here, and any other
        // text returns false.
        switch (KEYWORDS.indexOf(scanner.readText())) {
          case 93: /* '\pnrauth' */
            // Each of these three keywords calls startParagraph first, so revision exists before
            // it is written.
            startParagraph();
            revision.setText2(
                getSource().getObjectTable().getAuthor(scanner.readNumber()));
            break;
          case 94: /* '\pnrdate' */
            startParagraph();
            revision.setType(
                RtfWordTables.decodeDateTime(scanner.readNumber()));
            break;
          case 95: /* '\pnrnot' */
            startParagraph();
            // Marks the revision as disabled but dirty, so the change is still recorded as made.
            revision.setEnabled(false);
            revision.setDirty(true);
            break;
          case 96: /* '\pnrstart' */
            revisionPart = scanner.readNumber();
            // Resets only the counter for the chosen part; parts other than 0 to 3 are recorded in
            // revisionPart without other effect.
            switch (revisionPart) {
              case 0:
                textBuffer = new ByteList();
                break;
              case 1:
                flagIndex = 0;
                break;
              case 2:
                pendingValue = 0;
                valueIndex = 0;
                break;
              case 3:
                otherIndex = 0;
                break;
              default:
                break;
            }
            break;
          case 97: /* '\pnrstop' */ {
            // Only part 0 produces output; stopping any other part does nothing.
            if (revisionPart != 0) {
              break;
            }
            // The last two buffered bytes are left out: with 6 bytes, 4 are decoded with the
            // default encoder. With 2 or fewer bytes the revision text is left unchanged.
            int length = textBuffer.size() - 2;
            if (length > 0) {
              byte[] bytes = new byte[length];
              textBuffer.copyTo(bytes, length);
              revision.setText2(StringEncoder.getDefault().getString(bytes));
            }
            break;
          }
          case 98: /* '\pnrxst' */
            // Keeps only the low 8 bits of the number; the buffer comes from an earlier
            // \pnrstart0.
            textBuffer.add((byte) scanner.readNumber());
            break;
          case 99: /* '\pnrrgb' */
            // Bytes beyond the ninth are read past and ignored.
            if (flagIndex < 9) {
              revision.getFlags()[flagIndex++] = (byte) scanner.readNumber();
            }
            break;
          case 100: /* '\pnrnfc' */
            if (valueIndex < 18) {
              // two bytes, low byte first, make up one value
              pendingValue |= ((byte) scanner.readNumber() & 255)
                  << ((valueIndex & 1) * 8);
              // A value is stored only after its odd byte; an unpaired last byte stays in
              // pendingValue until \pnrstart2 clears it.
              if (MathUtil.isOdd(valueIndex)) {
                revision.getValues()[valueIndex / 2] = pendingValue;
                pendingValue = 0;
              }
              valueIndex++;
            }
            break;
          case 101: /* '\pnrpnbr' */
            if (otherIndex < 36) {
              // four bytes, low byte first, make up one value
              int[] values = revision.getOtherValues();
              // Bytes are ORed into what the array already holds: bytes 1, 0, 0, 2 give values[0]
              // a low byte of 1 and a high byte of 2 on top of any earlier bits.
              values[otherIndex / 4] |= ((byte) scanner.readNumber() & 255)
                  << ((otherIndex & 3) * 8);
              otherIndex++;
            }
            break;
          default:
            return false;
        }
    }
    // Every recognised keyword, including those only reported as unsupported, returns true.
    return true;
  }

  @Override
  public final boolean matchesFallback(ByteTokenScanner scanner)
      throws Exception {
    // Each parser returns Integer.MIN_VALUE when the text is not one of its keywords, and the
    // first parser that matches wins. The order matters only for text that more than one parser
    // accepts. Alignment shares key 1610 with \qk and \qt.
    int alignment = RtfShapeTables.parseAlignment(scanner.readText());
    if (alignment != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1610, alignment);
      return true;
    }
    int fontAlignment = RtfShapeTables
        .parseFontAlignment(scanner.readText());
    if (fontAlignment != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1510, fontAlignment);
      return true;
    }
    int tabLeader = RtfShapeTables.parseTabLeader(scanner.readText());
    if (tabLeader != Integer.MIN_VALUE) {
      // The leader goes onto the pending tab and is stored with it at the next \tx or \tb.
      tabStop.setExtent(tabLeader);
      return true;
    }
    int horizontalPosition = RtfShapeTables
        .parseHorizontalPosition(scanner.readText());
    if (horizontalPosition != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1290, horizontalPosition);
      return true;
    }
    int verticalPosition = RtfShapeTables
        .parseVerticalPosition(scanner.readText());
    if (verticalPosition != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1300, verticalPosition);
      return true;
    }
    int horizontalAnchor = RtfShapeTables
        .parseHorizontalAnchor(scanner.readText());
    if (horizontalAnchor != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1320, horizontalAnchor);
      return true;
    }
    int verticalAnchor = RtfShapeTables
        .parseVerticalAnchor(scanner.readText());
    if (verticalAnchor != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1330, verticalAnchor);
      return true;
    }
    int shading = RtfShapeTables.parseShading(scanner.readText());
    if (shading != Integer.MIN_VALUE) {
      // Shading here sets the level of the object from getShape rather than a paragraph-format
      // key.
      getShape().setLevel(shading);
      return true;
    }
    int textDirection = RtfShapeTables
        .parseTextDirection(scanner.readText());
    if (textDirection != Integer.MIN_VALUE) {
      getParagraphFormat().setLocal(1480, textDirection);
      return true;
    }
    // No parser matched, so the token is left for another handler.
    return false;
  }
}
