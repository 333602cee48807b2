/*
 * Keeps a document's layout compatibility state: a numeric level, named attributes, explicitly set
 * numbered option flags, a separate East Asian switch and a configured marker. reset picks one of
 * seven presets by type; each sets the level and then layers option flags or attributes. The
 * static apply methods chain, so each larger preset first applies the smaller one. Every
 * setOptionN and isOptionN goes through setFlag and getFlag, and getFlag falls back to
 * defaultFlags only while optionFlags is empty.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.Handler;
import java.util.HashMap;

public class CompatibilitySettings implements Cloneable
{
  /**
   * Zero until reset or setCompatibilityLevel assigns it; reset uses 9, 10, 11, 12, 14, 15 or 16,
   * and isModernLayout and isWord2010Plus compare against it.
   */
  public int compatibilityLevel = 0;
  /**
   * Named attributes; reset clears them, and the presets for types 4 to 6 add namespaced entries
   * to them.
   */
  public PropertyList2 attributes = new PropertyList2();
  /**
   * Option N is bit N of the DOC Dop compatibility flags (FibCodec), read from and written as these
   * w:compat elements (SettingsReader, SettingsPartWriter; RTF keywords agree; WordMlWriter uses
   * older names for 8, 16, 23, 26, 41 and 44):
   * 0 noTabHangInd, 1 noSpaceRaiseLower, 2 suppressSpBfAfterPgBrk, 3 wrapTrailSpaces, 4 printColBlack,
   * 5 noColumnBalance, 6 convMailMergeEsc, 7 suppressTopSpacing, 8 useSingleBorderforContiguousCells,
   * 9 transparentMetafiles (WordML), 10 showBreaksInFrames, 11 swapBordersFacingPages,
   * 12 doNotLeaveBackslashAlone, 13 doNotExpandShiftReturn, 14 ulTrailSpace,
   * 15 balanceSingleByteDoubleByteWidth, 16 suppressSpacingAtTopOfPage, 17 spacingInWholePoints,
   * 18 printBodyTextBeforeHeader, 19 noLeading, 20 spaceForUL, 21 mwSmallCaps, 22 suppressTopSpacingWP,
   * 23 truncateFontHeightsLikeWP6, 24 subFontBySize, 25 lineWrapLikeWord6, 26 doNotSuppressParagraphBorders,
   * 27 noExtraLineSpacing, 28 suppressBottomSpacing, 29 wpSpaceWidth, 30 wpJustification,
   * 31 usePrinterMetrics, 32 shapeLayoutLikeWW8, 33 footnoteLayoutLikeWW8,
   * 34 doNotUseHTMLParagraphAutoSpacing, 35 adjustLineHeightInTable, 36 forgetLastTabAlignment,
   * 37 autoSpaceLikeWord95, 38 alignTablesRowByRow, 39 layoutRawTableWidth, 40 layoutTableRowsApart,
   * 41 useWord97LineBreakRules, 42 doNotBreakWrappedTables, 43 doNotSnapToGridInCell,
   * 44 selectFldWithFirstOrLastChar, 45 applyBreakingRules, 46 doNotWrapTextWithPunct,
   * 47 doNotUseEastAsianBreakRules, 48 useWord2002TableStyleRules, 49 growAutofit,
   * 50 useNormalStyleForList, 51 doNotUseIndentAsNumberingTabStop, 52 useAltKinsokuLineBreakRules,
   * 53 allowSpaceOfSameStyleInTable, 54 doNotSuppressIndentation, 55 doNotAutofitConstrainedTables,
   * 56 autofitToFirstFixedWidthCell, 57 underlineTabInNumList, 58 displayHangulFixedWidth,
   * 59 splitPgBreakAndParaMark, 60 doNotVertAlignCellWithSp, 61 doNotBreakConstrainedForcedTable,
   * 62 doNotVertAlignInTxbx, 63 useAnsiKerningPairs, 64 cachedColBalance, 66 uiCompat97To2003.
   */
  public HashMap<Integer, Boolean> optionFlags = new HashMap<>();
  /**
   * Set to true by a successful reset and otherwise only through setConfigured; the create
   * factories leave it false.
   */
  public boolean configured;
  /**
   * East Asian layout (the useFELayout compat element). Kept apart from the numbered options,
   * which the binary and RTF formats share; only the XML formats carry it.
   */
  public boolean useFELayout;
  
  /**
   * Fallback values for option keys 67 to 70, which getFlag reads only while optionFlags holds no
   * entry.
   */
  public HashMap<Integer, Boolean> defaultFlags = new HashMap<>();
  
  {
    // This initializer runs on every construction before the constructor body, so a fresh instance
    // reports options 67 to 70 as true until any flag is set.
    defaultFlags.put(67, true);
    defaultFlags.put(68, true);
    defaultFlags.put(69, true);
    defaultFlags.put(70, true);
  }

  public CompatibilitySettings()
  {
  }
  
  /**
   * Builds on applyBaseCompatibility, so it yields the same four base entries plus
   * differentiateMultirowTableHeaders, with compatibilityMode moved to "15".
   */
  public static void applyOfficeCompatibility(CompatibilitySettings cs)
  {
    applyBaseCompatibility(cs);
    // findByName depends on applyBaseCompatibility having just added the compatibilityMode entry;
    // setSuffix("15") changes that found entry in place.
    cs.attributes.findByName("compatibilityMode").setSuffix("15");

    NameTriple att = new NameTriple("differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1");
    cs.attributes.add(att);
  }
  
  /**
   * Adds four namespaced attributes, with compatibilityMode at "14"; reset clears attributes
   * before calling it.
   */
  public static void applyBaseCompatibility(CompatibilitySettings cs)
  {
    NameTriple att = new NameTriple("compatibilityMode", "http://schemas.microsoft.com/office/word", "14");
    cs.attributes.add(att);

    att = new NameTriple("overrideTableStyleFontSizeAndJustification", "http://schemas.microsoft.com/office/word", "1");
    cs.attributes.add(att);

    att = new NameTriple("enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1");
    cs.attributes.add(att);

    att = new NameTriple("doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1");
    cs.attributes.add(att);
  }

  /**
   * Each setter stores an explicit entry, even for false, and any entry at all stops getFlag from
   * consulting defaultFlags.
   */
  public void setOption66(boolean value) { setFlag(66, value); }
  public void setOption65(boolean value) { setFlag(65, value); }
  public void setOption64(boolean value) { setFlag(64, value); }
  public void setOption63(boolean value) { setFlag(63, value); }
  public void setOption62(boolean value) { setFlag(62, value); }
  public void setOption61(boolean value) { setFlag(61, value); }
  public void setOption60(boolean value) { setFlag(60, value); }
  public void setOption59(boolean value) { setFlag(59, value); }
  public void setOption58(boolean value) { setFlag(58, value); }
  public void setOption57(boolean value) { setFlag(57, value); }
  public void setOption56(boolean value) { setFlag(56, value); }
  public void setOption55(boolean value) { setFlag(55, value); }
  public void setOption54(boolean value) { setFlag(54, value); }
  public void setOption53(boolean value) { setFlag(53, value); }
  public void setOption52(boolean value) { setFlag(52, value); }
  public void setOption51(boolean value) { setFlag(51, value); }
  public void setOption50(boolean value) { setFlag(50, value); }
  public void setOption49(boolean value) { setFlag(49, value); }
  public void setOption48(boolean value) { setFlag(48, value); }
  public void setOption47(boolean value) { setFlag(47, value); }
  public void setOption46(boolean value) { setFlag(46, value); }
  public void setOption45(boolean value) { setFlag(45, value); }
  public void setOption44(boolean value) { setFlag(44, value); }
  public void setOption43(boolean value) { setFlag(43, value); }
  public void setOption42(boolean value) { setFlag(42, value); }
  public void setOption41(boolean value) { setFlag(41, value); }
  public void setOption40(boolean value) { setFlag(40, value); }
  public void setOption39(boolean value) { setFlag(39, value); }
  public void setOption38(boolean value) { setFlag(38, value); }
  public void setOption37(boolean value) { setFlag(37, value); }
  public void setOption36(boolean value) { setFlag(36, value); }
  public void setOption35(boolean value) { setFlag(35, value); }
  public void setOption34(boolean value) { setFlag(34, value); }
  public void setOption33(boolean value) { setFlag(33, value); }
  public void setOption32(boolean value) { setFlag(32, value); }
  public void setOption31(boolean value) { setFlag(31, value); }
  public void setOption30(boolean value) { setFlag(30, value); }
  public void setOption29(boolean value) { setFlag(29, value); }
  public void setOption28(boolean value) { setFlag(28, value); }
  public void setOption27(boolean value) { setFlag(27, value); }
  public void setOption26(boolean value) { setFlag(26, value); }
  public void setOption25(boolean value) { setFlag(25, value); }
  public void setOption24(boolean value) { setFlag(24, value); }
  public void setOption23(boolean value) { setFlag(23, value); }
  public void setOption22(boolean value) { setFlag(22, value); }
  public void setOption21(boolean value) { setFlag(21, value); }
  public void setOption20(boolean value) { setFlag(20, value); }
  public void setOption19(boolean value) { setFlag(19, value); }
  public void setOption18(boolean value) { setFlag(18, value); }
  public void setOption17(boolean value) { setFlag(17, value); }
  public void setOption16(boolean value) { setFlag(16, value); }
  public void setOption15(boolean value) { setFlag(15, value); }
  public void setOption14(boolean value) { setFlag(14, value); }
  public void setOption13(boolean value) { setFlag(13, value); }
  public void setOption12(boolean value) { setFlag(12, value); }
  public void setOption11(boolean value) { setFlag(11, value); }
  public void setOption10(boolean value) { setFlag(10, value); }
  public void setOption9(boolean value)  { setFlag(9, value); }
  public void setOption8(boolean value)  { setFlag(8, value); }
  public void setOption7(boolean value)  { setFlag(7, value); }
  public void setOption6(boolean value)  { setFlag(6, value); }
  public void setOption5(boolean value)  { setFlag(5, value); }
  public void setOption4(boolean value)  { setFlag(4, value); }
  public void setOption3(boolean value)  { setFlag(3, value); }
  public void setOption2(boolean value)  { setFlag(2, value); }
  public void setOption1(boolean value)  { setFlag(1, value); }
  public void setOption0(boolean value)  { setFlag(0, value); }
  
  /**
   * Each getter reads through getFlag, so an option never set reads false unless it is one of the
   * default keys and optionFlags is still empty.
   */
  public boolean isOption66() { return getFlag(66); }
  public boolean isOption65() { return getFlag(65); }
  public boolean isOption64() { return getFlag(64); }
  public boolean isOption63() { return getFlag(63); }
  public boolean isOption62() { return getFlag(62); }
  public boolean isOption61() { return getFlag(61); }
  public boolean isOption60() { return getFlag(60); }
  public boolean isOption59() { return getFlag(59); }
  public boolean isOption58() { return getFlag(58); }
  public boolean isOption57() { return getFlag(57); }
  public boolean isOption56() { return getFlag(56); }
  public boolean isOption55() { return getFlag(55); }
  public boolean isOption54() { return getFlag(54); }
  public boolean isOption53() { return getFlag(53); }
  public boolean isOption52() { return getFlag(52); }
  public boolean isOption51() { return getFlag(51); }
  public boolean isOption50() { return getFlag(50); }
  public boolean isOption49() { return getFlag(49); }
  public boolean isOption48() { return getFlag(48); }
  public boolean isOption47() { return getFlag(47); }
  public boolean isOption46() { return getFlag(46); }
  public boolean isOption45() { return getFlag(45); }
  public boolean isOption44() { return getFlag(44); }
  public boolean isOption43() { return getFlag(43); }
  public boolean isOption42() { return getFlag(42); }
  public boolean isOption41() { return getFlag(41); }
  public boolean isOption40() { return getFlag(40); }
  public boolean isOption39() { return getFlag(39); }
  public boolean isOption38() { return getFlag(38); }
  public boolean isOption37() { return getFlag(37); }
  public boolean isOption36() { return getFlag(36); }
  public boolean isOption35() { return getFlag(35); }
  public boolean isOption34() { return getFlag(34); }
  public boolean isOption33() { return getFlag(33); }
  public boolean isOption32() { return getFlag(32); }
  public boolean isOption31() { return getFlag(31); }
  public boolean isOption30() { return getFlag(30); }
  public boolean isOption29() { return getFlag(29); }
  public boolean isOption28() { return getFlag(28); }
  public boolean isOption27() { return getFlag(27); }
  public boolean isOption26() { return getFlag(26); }
  public boolean isOption25() { return getFlag(25); }
  public boolean isOption24() { return getFlag(24); }
  public boolean isOption23() { return getFlag(23); }
  public boolean isOption22() { return getFlag(22); }
  public boolean isOption21() { return getFlag(21); }
  public boolean isOption20() { return getFlag(20); }
  public boolean isOption19() { return getFlag(19); }
  public boolean isOption18() { return getFlag(18); }
  public boolean isOption17() { return getFlag(17); }
  public boolean isOption16() { return getFlag(16); }
  public boolean isOption15() { return getFlag(15); }
  public boolean isOption14() { return getFlag(14); }
  public boolean isOption13() { return getFlag(13); }
  public boolean isOption12() { return getFlag(12); }
  public boolean isOption11() { return getFlag(11); }
  public boolean isOption10() { return getFlag(10); }
  public boolean isOption9() { return getFlag(9); }
  public boolean isOption8() { return getFlag(8); }
  public boolean isOption7() { return getFlag(7); }
  public boolean isOption6() { return getFlag(6); }
  public boolean isOption5() { return getFlag(5); }
  public boolean isOption4() { return getFlag(4); }
  public boolean isOption3() { return getFlag(3); }
  public boolean isOption2() { return getFlag(2); }
  public boolean isOption1() { return getFlag(1); }
  public boolean isOption0() { return getFlag(0); }

  public final int getCompatibilityLevel() { return compatibilityLevel; }
  public final boolean isUseFELayout() { return useFELayout; }
  public final void setUseFELayout(boolean value) { useFELayout = value; }
  public final void setCompatibilityLevel(int value) { compatibilityLevel = value; }

  /**
   * Because the class implements Cloneable, Object.clone does not throw here; the catch only
   * satisfies the checked exception.
   */
  public Object cloneObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Clears flags and attributes first, then applies the preset for type. For example, reset(1)
   * sets level 10 and the 16 extended flags, and reset(5) sets level 15 with office attributes but
   * no flags.
   */
  public void reset(int type)
  {
    optionFlags.clear();
    attributes.clear();

    // Types 3 to 6 set no option flags, so getFlag still reports 67 to 70 as true afterwards;
    // types 0 to 2 set options and so hide those defaults.
    switch (type)
    {
      case 0:
        compatibilityLevel = 9;
        applyFullOptions(this);
        break;
      case 1:
        compatibilityLevel = 10;
        applyExtendedOptions(this);
        break;
      case 2:
        compatibilityLevel = 11;
        applyBaseOptions(this);
        break;
      case 3:
        compatibilityLevel = 12;
        break;
      case 4:
        compatibilityLevel = 14;
        applyBaseCompatibility(this);
        break;
      case 5:
        compatibilityLevel = 15;
        applyOfficeCompatibility(this);
        break;
      case 6:
        compatibilityLevel = 16;
        applyOfficeCompatibility(this);
        break;
      default:
        // Reached for any type outside 0 to 6, after flags and attributes were already cleared;
        // configured then keeps its previous value.
        throw new UnsupportedOperationException("Please report exception.");
    }
    
    configured = true;
  }

  public final boolean isConfigured() { return configured; }
  public final void setConfigured(boolean value) { configured = value; }

  /**
   * Both conditions must hold: after reset(3) the level is 12 and configured is true, so this
   * returns true, while createFull leaves level 0 and returns false.
   */
  public final boolean isModernLayout()
  {
    return isConfigured() && getCompatibilityLevel() >= 12;
  }

  /**
   * Unlike isModernLayout, this ignores configured, so a level set through setCompatibilityLevel
   * alone counts.
   */
  public final boolean isWord2010Plus()
  {
    return getCompatibilityLevel() >= 15;
  }

  public final PropertyList2 getAttributes() { return attributes; }

  /**
   * Attributes and option flags are deep-copied; defaultFlags stays shared with the original.
   */
  public final CompatibilitySettings copy()
  {
    // The clone shares every reference field with this instance until the next two lines replace
    // attributes and optionFlags.
    CompatibilitySettings result = (CompatibilitySettings)cloneObject();
    result.attributes = attributes.copy();
    // The new map holds the same Boolean values, which are immutable, so later setFlag calls on
    // either object do not affect the other.
    result.optionFlags = new HashMap<>(optionFlags);
    return result;
  }

  /**
   * Leaves optionFlags empty, so options 67 to 70 read true and all others read false.
   */
  public static CompatibilitySettings createDefault()
  {
    return new CompatibilitySettings();
  }

  /**
   * The create factories only set option flags; compatibilityLevel stays 0 and configured stays
   * false, so isModernLayout is false for each of them.
   */
  public static CompatibilitySettings createBase()
  {
    CompatibilitySettings cs = new CompatibilitySettings();
    applyBaseOptions(cs);
    return cs;
  }

  public static CompatibilitySettings createExtended()
  {
    CompatibilitySettings cs = new CompatibilitySettings();
    applyExtendedOptions(cs);
    return cs;
  }

  public static CompatibilitySettings createFull()
  {
    CompatibilitySettings cs = new CompatibilitySettings();
    applyFullOptions(cs);
    return cs;
  }

  /**
   * Adds eight more flags to the full preset, giving 30 true options.
   */
  public static CompatibilitySettings createMaximal()
  {
    CompatibilitySettings cs = new CompatibilitySettings();

    applyFullOptions(cs);

    cs.setOption38(true);
    cs.setOption40(true);
    cs.setOption34(true);
    cs.setOption36(true);
    cs.setOption32(true);
    cs.setOption33(true);
    cs.setOption39(true);
    cs.setOption41(true);

    return cs;
  }
  
  /**
   * Layers six flags on top of the extended preset, giving 22 true options. It only sets flags to
   * true, so flags already set on cs are kept.
   */
  public static void applyFullOptions(CompatibilitySettings cs)
  {
    applyExtendedOptions(cs);

    cs.setOption46(true);
    cs.setOption42(true);
    cs.setOption43(true);
    cs.setOption47(true);
    cs.setOption44(true);
    cs.setOption57(true);
  }
  
  /**
   * Applies the 14 base flags, then adds options 48 and 49.
   */
  public static void applyExtendedOptions(CompatibilitySettings cs)
  {
    applyBaseOptions(cs);

    cs.setOption49(true);
    cs.setOption48(true);
  }
  
  /**
   * Sets 14 options to true and leaves the level, attributes and configured untouched.
   */
  public static void applyBaseOptions(CompatibilitySettings cs)
  {
    cs.setOption53(true);
    cs.setOption55(true);
    cs.setOption61(true);
    cs.setOption51(true);
    cs.setOption58(true);
    cs.setOption62(true);
    cs.setOption60(true);
    cs.setOption59(true);
    cs.setOption64(true);
    cs.setOption50(true);
    cs.setOption52(true);
    cs.setOption54(true);
    cs.setOption63(true);
    cs.setOption56(true);
  }

  /**
   * Looks up the explicit entry first. Only when that is absent and no entry exists at all is
   * defaultFlags tried. Example: a fresh instance returns true for 67, but after
   * setOption0(false), getFlag(67) returns false because optionFlags then has one entry.
   */
  public final boolean getFlag(final int option)
  {
     Handler value = new Handler(false);
     // The lambda cannot assign a local variable, so it writes into the Handler; found is what
     // consumeBoolean returns for the lookup.
     boolean found = DictionaryUtil.consumeBoolean(optionFlags, option, v -> value.value = v);
     boolean result = value.value;
     
     if (found) return result;

     value.value = result;

     // Defaults apply only while no option has been set explicitly.
     if (optionFlags.size() == 0)
     {
       found = DictionaryUtil.consumeBoolean(defaultFlags, Integer.valueOf(option), v -> value.value = v);
     }

     // An option that is in neither map reads as false.
     if (found) return value.value;
     return false;
  }
  
  /**
   * Overwrites any earlier value for the same option; the int key is autoboxed to Integer.
   */
  public final void setFlag(int option, boolean value)
  {
     optionFlags.put(option, value);
  }
}
