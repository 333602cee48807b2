/*
 * Applies document-wide RTF control words to the DocumentSettings2 object shared through the
 * source's context, and a few page properties to the source itself through applyProperty.
 * matchesPrimary tests the current word against a fixed series of groups, some built on
 * RtfKeywords code lookups and the rest on the word's position in keywords, and returns true at
 * the first group that handles it. applyFlagControl covers the page layout words and is called
 * from inside matchesPrimary; it turns the page dimension words into property codes through
 * dimensionCodes. When a word takes a parameter, it is read with readNumber or readBool only after
 * the word has matched.
 */
package app.layout;

import app.core.StringDictionary2;
import app.core.StringIndexMap;

public final class RtfDocumentControl extends ContentFilter {
    // Page dimension control words and the property codes they are applied to.
    public static StringDictionary2 dimensionCodes;
    
    static {
        (RtfDocumentControl.dimensionCodes = new StringDictionary2()).put("\\gutter", 2312);
        // \gutter maps to 2312 in the initializer expression above; the other six dimension words
        // map to 2260 up to 2310 in steps of 10. applyFlagControl looks the matched word up here
        // to get the code it passes to applyProperty.
        RtfDocumentControl.dimensionCodes.put("\\paperw", 2260);
        RtfDocumentControl.dimensionCodes.put("\\paperh", 2270);
        RtfDocumentControl.dimensionCodes.put("\\margl", 2280);
        RtfDocumentControl.dimensionCodes.put("\\margr", 2290);
        RtfDocumentControl.dimensionCodes.put("\\margt", 2300);
        RtfDocumentControl.dimensionCodes.put("\\margb", 2310);
    }
    
    // Recognised control words; the switch cases below use their positions in this list.
    public static final StringIndexMap keywords;
    
    /**
     * compatFlag is switched on in the shared DocumentSettings2 as soon as the filter is created,
     * whether or not any of its control words is matched later.
     */
    public RtfDocumentControl(final ParagraphLog source) {
        super(source);
        this.getSource().getContext().getLists().compatFlag = true;
    }
    
    /**
     * Each group reads the current word again with readText and checks it against its own words;
     * the first group that handles the word returns true, so one call changes settings for at most
     * one word. The keyword positions handled by the groups do not overlap, so moving a group
     * changes nothing for table words, but an RtfKeywords lookup takes precedence over any switch
     * that comes after it. A word that no group handles leaves settings unchanged and ends in
     * false from the last group.
     */
    @Override
    public final boolean matchesPrimary(final ByteTokenScanner text) throws Exception {
        // A short-circuited filter reports no match and reads nothing from text.
        if (this.isShortCircuit()) {
            return false;
        }
        final DocumentSettings2 settings = this.getSource().getContext().getLists();
        final ParagraphLog source = this.getSource();
        // b, and later n to n9 and value2, record whether the current group handled the word;
        // every case that changes a setting also sets its group's flag, so a group that only
        // consumes a word still ends the search.
        boolean b = false;
        final int justifyCode = RtfKeywords.justifyCode(text.readText());
        // Integer.MIN_VALUE is the no-match result of the RtfKeywords lookups, so any other value,
        // zero or negative included, is a real code and is stored as is.
        if (justifyCode != Integer.MIN_VALUE) {
            settings.characterSpacingControl = justifyCode;
            b = true;
        }
        else {
            // Keyword positions 0 to 26 are handled here; a word at any other position leaves b
            // false and goes on to the page setup group.
            switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
                case 0: {
                    settings.defaultTabStop = text.readNumber();
                    b = true;
                    break;
                }
                // \fracwidth and \psover take no parameter: the word alone sets its flag to true.
                case 1: {
                    settings.printFractionalCharacterWidth = true;
                    b = true;
                    break;
                }
                case 2: {
                    settings.printPostScriptOverText = true;
                    b = true;
                    break;
                }
                // \doctemp is consumed without changing any setting, which still stops it from
                // reaching the later groups.
                case 3: {
                    b = true;
                    break;
                }
                case 4: {
                    settings.documentType = text.readNumber();
                    b = true;
                    break;
                }
                case 5: {
                    settings.alwaysShowPlaceholderText = text.readBool();
                    b = true;
                    break;
                }
                // \showxmlerrors is stored inverted: a true flag clears doNotDemarcateInvalidXml
                // and a false flag sets it.
                case 6: {
                    settings.doNotDemarcateInvalidXml = !text.readBool();
                    b = true;
                    break;
                }
                case 7: {
                    settings.validateAgainstSchema = text.readBool();
                    b = true;
                    break;
                }
                case 8: {
                    settings.ignoreMixedContent = text.readBool();
                    b = true;
                    break;
                }
                case 9: {
                    settings.saveInvalidXml = text.readBool();
                    b = true;
                    break;
                }
                case 10: {
                    settings.useXsltWhenSaving = text.readBool();
                    b = true;
                    break;
                }
                // \stylelockqfset and \stylelocktheme take no parameter and only ever set their
                // flags to true.
                case 11: {
                    settings.styleLockQFSet = true;
                    b = true;
                    break;
                }
                case 12: {
                    settings.styleLockTheme = true;
                    b = true;
                    break;
                }
                case 13: {
                    // \stylesortmethodN uses the same codes as w:stylePaneSortMethod (0 name ... 5 type).
                    settings.stylePaneSortMethod = text.readNumber();
                    b = true;
                    break;
                }
                case 14: {
                    settings.relyOnVml = text.readBool();
                    b = true;
                    break;
                }
                // \tsd and \cts do not store their raw number: source.computeIndex turns it into
                // the stored index, with 4095 as the second argument for defaultTableStyle and 0
                // for clickAndTypeStyle.
                case 15: {
                    settings.defaultTableStyle = source.computeIndex(text.readNumber(), 4095);
                    b = true;
                    break;
                }
                case 16: {
                    settings.clickAndTypeStyle = source.computeIndex(text.readNumber(), 0);
                    b = true;
                    break;
                }
                case 17: {
                    settings.removePersonalInformation = true;
                    b = true;
                    break;
                }
                // \hyphauto, \hyphhotz, \hyphconsec and \hyphcaps (positions 18 to 21) all write
                // into layoutSettings: the first and last as flags, the middle two as numbers.
                case 18: {
                    settings.layoutSettings.setHidden(text.readBool());
                    b = true;
                    break;
                }
                case 19: {
                    settings.layoutSettings.setLength(text.readNumber());
                    b = true;
                    break;
                }
                case 20: {
                    settings.layoutSettings.setOffset(text.readNumber());
                    b = true;
                    break;
                }
                case 21: {
                    settings.layoutSettings.setActive(text.readBool());
                    b = true;
                    break;
                }
                // \viewkind to \viewnobound (positions 22 to 26) write into renderOptions; the
                // \viewscale number goes to setZoomPercent unchanged.
                case 22: {
                    settings.renderOptions.setLevels(text.readNumber());
                    b = true;
                    break;
                }
                case 23: {
                    settings.renderOptions.setZoomPercent(text.readNumber());
                    b = true;
                    break;
                }
                case 24: {
                    settings.renderOptions.setOffset(text.readNumber());
                    b = true;
                    break;
                }
                case 25: {
                    settings.renderOptions.setEnabled(text.readBool());
                    b = true;
                    break;
                }
                case 26: {
                    settings.renderOptions.setVisible(text.readBool());
                    b = true;
                    break;
                }
            }
        }
        if (b) {
            return true;
        }
        // Second group: footnote and endnote numbering words become local properties of pageSetup.
        // Each RtfKeywords lookup is tried only when the one before it returned Integer.MIN_VALUE.
        // The paired codes are 100 apart: 2500 and 2600, 2510 and 2610, 2530 and 2630, 2520 and
        // 2620.
        int n = 0;
        final PageSetup layoutAttributes = settings.pageSetup;
        final int footnotePlacement = RtfKeywords.endnotePosCode(text.readText());
        if (footnotePlacement != Integer.MIN_VALUE) {
            layoutAttributes.setLocal(2500, footnotePlacement);
            n = 1;
        }
        else {
            final int endnotePlacement = RtfKeywords.altEndnotePosCode(text.readText());
            if (endnotePlacement != Integer.MIN_VALUE) {
                layoutAttributes.setLocal(2600, endnotePlacement);
                n = 1;
            }
            else {
                final int footnoteRestart = RtfKeywords.footnoteRestartCode(text.readText());
                if (footnoteRestart != Integer.MIN_VALUE) {
                    layoutAttributes.setLocal(2510, footnoteRestart);
                    n = 1;
                }
                else {
                    final int endnoteRestart = RtfKeywords.altFootnoteRestartCode(text.readText());
                    if (endnoteRestart != Integer.MIN_VALUE) {
                        layoutAttributes.setLocal(2610, endnoteRestart);
                        n = 1;
                    }
                    else {
                        final int footnoteFormat = RtfKeywords.footnoteNumberCode(text.readText());
                        if (footnoteFormat != Integer.MIN_VALUE) {
                            layoutAttributes.setLocal(2530, footnoteFormat);
                            n = 1;
                        }
                        else {
                            final int endnoteFormat = RtfKeywords.altFootnoteNumberCode(text.readText());
                            if (endnoteFormat != Integer.MIN_VALUE) {
                                layoutAttributes.setLocal(2630, endnoteFormat);
                                n = 1;
                            }
                            else {
                                // \ftnstart (27) and \aftnstart (28) store their start number as
                                // read; \fet (29) reads no value and instead calls markFinished on
                                // the source.
                                switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
                                    case 27: {
                                        layoutAttributes.setLocal(2520, text.readNumber());
                                        n = 1;
                                        break;
                                    }
                                    case 28: {
                                        layoutAttributes.setLocal(2620, text.readNumber());
                                        n = 1;
                                        break;
                                    }
                                    case 29: {
                                        this.getSource().markFinished();
                                        n = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (n != 0) {
            return true;
        }
        // \linkstyles (30) is tested alone. n2 is declared here and used again by the \formshade
        // group further down.
        int n2 = 0;
        final int index = RtfDocumentControl.keywords.indexOf(text.readText());
        if (index == 30) {
            settings.linkStyles = true;
            n2 = 1;
        }
        if (n2 != 0) {
            return true;
        }
        // Page layout words at positions 31 to 48 are handled by applyFlagControl; a true result
        // means it consumed the word.
        if (this.applyFlagControl(text)) {
            return true;
        }
        // Compatibility words (positions 49 to 104) each set one numbered option of compatSettings
        // to a fixed value, false for some words and true for others. The option numbers and
        // values here must match CompatibilitySettings, since nothing else ties a word to its
        // option.
        final CompatibilitySettings compatibility = settings.compatSettings;
        boolean value2 = false;
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 49: {
                compatibility.setOption53(false);
                value2 = true;
                break;
            }
            case 50: {
                compatibility.setOption20(false);
                value2 = true;
                break;
            }
            case 51: {
                compatibility.setOption35(false);
                value2 = true;
                break;
            }
            case 52: {
                compatibility.setOption38(false);
                value2 = true;
                break;
            }
            case 53: {
                compatibility.setOption40(false);
                value2 = true;
                break;
            }
            case 54: {
                compatibility.setOption49(false);
                value2 = true;
                break;
            }
            case 55: {
                compatibility.setOption37(true);
                value2 = true;
                break;
            }
            case 56: {
                compatibility.setOption15(false);
                value2 = true;
                break;
            }
            case 57: {
                compatibility.setOption8(true);
                value2 = true;
                break;
            }
            case 58: {
                compatibility.setOption12(false);
                value2 = true;
                break;
            }
            case 59: {
                compatibility.setOption30(true);
                value2 = true;
                break;
            }
            case 60: {
                compatibility.setOption0(true);
                value2 = true;
                break;
            }
            case 61: {
                compatibility.setOption1(true);
                value2 = true;
                break;
            }
            case 62: {
                compatibility.setOption19(true);
                value2 = true;
                break;
            }
            case 63: {
                compatibility.setOption46(false);
                value2 = true;
                break;
            }
            case 64: {
                compatibility.setOption5(true);
                value2 = true;
                break;
            }
            case 65: {
                compatibility.setOption9(true);
                value2 = true;
                break;
            }
            case 66: {
                compatibility.setOption42(false);
                value2 = true;
                break;
            }
            case 67: {
                compatibility.setOption27(true);
                value2 = true;
                break;
            }
            case 68: {
                compatibility.setOption13(false);
                value2 = true;
                break;
            }
            case 69: {
                compatibility.setOption43(false);
                value2 = true;
                break;
            }
            case 70: {
                compatibility.setOption47(false);
                value2 = true;
                break;
            }
            case 71: {
                compatibility.setOption34(false);
                value2 = true;
                break;
            }
            case 72: {
                compatibility.setOption14(false);
                value2 = true;
                break;
            }
            case 73: {
                compatibility.setOption17(true);
                value2 = true;
                break;
            }
            case 74: {
                compatibility.setOption36(false);
                value2 = true;
                break;
            }
            case 75: {
                compatibility.setOption32(false);
                value2 = true;
                break;
            }
            case 76: {
                compatibility.setOption33(false);
                value2 = true;
                break;
            }
            case 77: {
                compatibility.setOption39(false);
                value2 = true;
                break;
            }
            case 78: {
                compatibility.setOption25(true);
                value2 = true;
                break;
            }
            case 79: {
                compatibility.setOption18(true);
                value2 = true;
                break;
            }
            case 80: {
                compatibility.setOption4(true);
                value2 = true;
                break;
            }
            case 81: {
                compatibility.setOption44(false);
                value2 = true;
                break;
            }
            case 82: {
                compatibility.setOption29(true);
                value2 = true;
                break;
            }
            case 83: {
                compatibility.setOption10(true);
                value2 = true;
                break;
            }
            case 84: {
                compatibility.setOption24(true);
                value2 = true;
                break;
            }
            case 85: {
                compatibility.setOption28(true);
                value2 = true;
                break;
            }
            case 86: {
                compatibility.setOption7(true);
                value2 = true;
                break;
            }
            case 87: {
                compatibility.setOption16(true);
                value2 = true;
                break;
            }
            case 88: {
                compatibility.setOption22(true);
                value2 = true;
                break;
            }
            case 89: {
                compatibility.setOption2(true);
                value2 = true;
                break;
            }
            case 90: {
                compatibility.setOption11(true);
                value2 = true;
                break;
            }
            case 91: {
                compatibility.setOption6(true);
                value2 = true;
                break;
            }
            case 92: {
                compatibility.setOption23(true);
                value2 = true;
                break;
            }
            case 93: {
                compatibility.setOption21(true);
                value2 = true;
                break;
            }
            case 94: {
                compatibility.setOption45(true);
                value2 = true;
                break;
            }
            case 95: {
                compatibility.setOption31(true);
                value2 = true;
                break;
            }
            case 96: {
                compatibility.setOption48(false);
                value2 = true;
                break;
            }
            case 97: {
                compatibility.setOption26(true);
                value2 = true;
                break;
            }
            case 98: {
                compatibility.setOption41(false);
                value2 = true;
                break;
            }
            case 99: {
                compatibility.setOption3(true);
                value2 = true;
                break;
            }
            // \nouicompat and \nofeaturethrottle both write option66: the first always clears it,
            // the second stores the inverse of its flag, so \nofeaturethrottle with a true flag
            // gives the same result as \nouicompat.
            case 100: {
                compatibility.setOption66(false);
                value2 = true;
                break;
            }
            case 101: {
                compatibility.setOption66(!text.readBool());
                value2 = true;
                break;
            }
            case 102: {
                compatibility.setOption59(false);
                value2 = true;
                break;
            }
            case 103: {
                compatibility.setOption51(false);
                value2 = true;
                break;
            }
            case 104: {
                compatibility.setOption63(false);
                value2 = true;
                break;
            }
        }
        if (value2) {
            return true;
        }
        // n2 is still 0 here, because a set n2 already returned after the \linkstyles check.
        // \formshade clears doNotShadeFormData, and \printdata sets printFormsData.
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 105: {
                settings.doNotShadeFormData = false;
                n2 = 1;
                break;
            }
            case 106: {
                settings.printFormsData = true;
                n2 = 1;
                break;
            }
        }
        if (n2 != 0) {
            return true;
        }
        int n3 = 0;
        // grid is the object held in settings.borderSettings, so the \autofmtoverride case below
        // writes to the same object as the protection cases.
        final BorderSettings grid = settings.borderSettings;
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            // \revprot, \annotprot, \formprot and \readprot select protection types 0 to 3 in that
            // order. \protlevel (111) is consumed without any change.
            case 107: {
                grid.setProtectionType(0);
                n3 = 1;
                break;
            }
            case 108: {
                grid.setProtectionType(1);
                n3 = 1;
                break;
            }
            case 109: {
                grid.setProtectionType(2);
                n3 = 1;
                break;
            }
            case 110: {
                grid.setProtectionType(3);
                n3 = 1;
                break;
            }
            case 111: {
                n3 = 1;
                break;
            }
            // \enforceprot is the only word in this group that reads a parameter; \stylelock and
            // \autofmtoverride only switch their setting on.
            case 112: {
                grid.setEnforcement(text.readBool());
                n3 = 1;
                break;
            }
            case 113: {
                grid.setStyleLock(true);
                n3 = 1;
                break;
            }
            case 114: {
                settings.borderSettings.setAutoFormatOverride(true);
                n3 = 1;
                break;
            }
        }
        if (n3 != 0) {
            return true;
        }
        int n4 = 0;
        // \readonlyrecommended (115) takes no parameter and turns on visibility in
        // protectionSettings.
        if (RtfDocumentControl.keywords.indexOf(text.readText()) == 115) {
            settings.protectionSettings.setVisible(true);
            n4 = 1;
        }
        if (n4 != 0) {
            return true;
        }
        int n5 = 0;
        // \revisions, \trackformatting and \trackmoves are positions 116 to 118.
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 116: {
                settings.trackRevisions = true;
                n5 = 1;
                break;
            }
            case 117: {
                // The number is inverted: \trackformatting with 0 sets doNotTrackFormatting to
                // true, and any other number, such as 1, sets it to false.
                settings.doNotTrackFormatting = (text.readNumber() == 0);
                n5 = 1;
                break;
            }
            case 118: {
                // \trackmoves is stored by setting pageSet to true; it reads no parameter.
                settings.pageSet = true;
                n5 = 1;
                break;
            }
        }
        if (n5 != 0) {
            return true;
        }
        int n6 = 0;
        // \donotembedsysfont is the last keyword (146) but is tested here, between the tracking
        // and kerning groups; its flag is stored inverted, so a true flag clears embedSystemFonts.
        if (RtfDocumentControl.keywords.indexOf(text.readText()) == 146) {
            settings.embedSystemFonts = !text.readBool();
            n6 = 1;
        }
        if (n6 != 0) {
            return true;
        }
        int n7 = 0;
        // \nojkernpunct (119) takes no parameter and clears punctuationKerning.
        if (RtfDocumentControl.keywords.indexOf(text.readText()) == 119) {
            settings.punctuationKerning = false;
            n7 = 1;
        }
        if (n7 != 0) {
            return true;
        }
        int n8 = 0;
        // Drawing grid words: positions 120 to 125 store their numbers unchanged, and \dgmargin
        // (126) only turns on useMarginsForDrawingGridOrigin.
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 120: {
                settings.drawingGridHorizontalSpacing = text.readNumber();
                n8 = 1;
                break;
            }
            case 121: {
                settings.drawingGridVerticalSpacing = text.readNumber();
                n8 = 1;
                break;
            }
            case 122: {
                settings.drawingGridHorizontalOrigin = text.readNumber();
                n8 = 1;
                break;
            }
            case 123: {
                settings.drawingGridVerticalOrigin = text.readNumber();
                n8 = 1;
                break;
            }
            case 124: {
                settings.displayHorizontalDrawingGridEvery = text.readNumber();
                n8 = 1;
                break;
            }
            case 125: {
                settings.displayVerticalDrawingGridEvery = text.readNumber();
                n8 = 1;
                break;
            }
            case 126: {
                settings.useMarginsForDrawingGridOrigin = true;
                n8 = 1;
                break;
            }
        }
        if (n8 != 0) {
            return true;
        }
        int n9 = 0;
        // Page border words: \pgbrdrhead and \pgbrdrfoot clear their do-not-surround flags, and
        // \pgbrdrsnap sets alignBordersAndEdges.
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 127: {
                settings.bordersDoNotSurroundHeader = false;
                n9 = 1;
                break;
            }
            case 128: {
                settings.bordersDoNotSurroundFooter = false;
                n9 = 1;
                break;
            }
            case 129: {
                settings.alignBordersAndEdges = true;
                n9 = 1;
                break;
            }
        }
        if (n9 != 0) {
            return true;
        }
        if (this.applyFlagControl(text)) {
            return true;
        }
        // The math words (positions 130 to 145) each write into textProperties through one setter,
        // passing a number, a flag, or for \mmathFont (138) a font name that getFontNameForIndex
        // looks up from the number. value2 is false when this switch starts, because a true value2
        // already returned after the compatibility group.
        final TextProperties textProperties = settings.textProperties;
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 130: {
                textProperties.setTabStop(text.readNumber());
                value2 = true;
                break;
            }
            case 131: {
                textProperties.setColumns(text.readNumber());
                value2 = true;
                break;
            }
            case 132: {
                textProperties.setLineSpacingRule(text.readNumber());
                value2 = true;
                break;
            }
            case 133: {
                textProperties.setWidowControl(text.readBool());
                value2 = true;
                break;
            }
            case 134: {
                textProperties.setIndentLeft(text.readNumber());
                value2 = true;
                break;
            }
            case 135: {
                textProperties.setAlignment(text.readNumber());
                value2 = true;
                break;
            }
            case 136: {
                textProperties.setIndentRight(text.readNumber());
                value2 = true;
                break;
            }
            case 137: {
                textProperties.setIndentHanging(text.readNumber());
                value2 = true;
                break;
            }
            case 138: {
                textProperties.setFontName(this.getSource().getFontNameForIndex(text.readNumber()));
                value2 = true;
                break;
            }
            case 139: {
                textProperties.setLineRule(text.readNumber());
                value2 = true;
                break;
            }
            case 140: {
                textProperties.setSpacingBefore(text.readNumber());
                value2 = true;
                break;
            }
            case 141: {
                textProperties.setSpacingAfter(text.readNumber());
                value2 = true;
                break;
            }
            case 142: {
                textProperties.setIndentStart(text.readNumber());
                value2 = true;
                break;
            }
            case 143: {
                textProperties.setKeepLines(text.readBool());
                value2 = true;
                break;
            }
            case 144: {
                textProperties.setLineSpacing(text.readNumber());
                value2 = true;
                break;
            }
            case 145: {
                textProperties.setKeepNext(text.readBool());
                value2 = true;
                break;
            }
        }
        // This last group decides the result: true only when one of the math words was handled.
        // Any other word gets here without having changed a setting and returns false.
        return value2;
    }
    
    /**
     * Handles the page layout words at keyword positions 31 to 48 and returns whether it did;
     * matchesPrimary relies on that result to stop its search. multiplePagesMode is 1 for
     * \margmirror, 2 for \twoonone, 3 for \bookfold and 4 for \bookfoldrev, and a later word
     * replaces an earlier one.
     */
    public final boolean applyFlagControl(final ByteTokenScanner text) throws Exception {
        final DocumentSettings2 settings = this.getSource().getContext().getLists();
        boolean pageFlag = false;
        switch (RtfDocumentControl.keywords.indexOf(text.readText())) {
            case 37: {
                settings.multiplePagesMode = 4;
                pageFlag = true;
                break;
            }
            case 36: {
                settings.multiplePagesMode = 3;
                pageFlag = true;
                break;
            }
            case 35: {
                settings.multiplePagesMode = 2;
                pageFlag = true;
                break;
            }
            case 32: {
                settings.multiplePagesMode = 1;
                pageFlag = true;
                break;
            }
            // \landscape goes to the source as property 2210 with value 2 rather than into a
            // settings field.
            case 46: {
                this.getSource().applyProperty(2210, 2);
                pageFlag = true;
                break;
            }
            case 31: {
                settings.evenAndOddHeaders = true;
                pageFlag = true;
                break;
            }
            // \bookfoldsheets stores its number unchanged in bookFoldPrintingSheets.
            case 38: {
                settings.bookFoldPrintingSheets = text.readNumber();
                pageFlag = true;
                break;
            }
            case 48: {
                // \rsidroot stores its number in rsidRoot.
                this.getSource().getContext().getLists().rsidRoot = text.readNumber();
                pageFlag = true;
                break;
            }
            // \pgnstart applies property 2200 only when its number is positive; with 0 or a
            // negative number the word is still consumed and the method returns true, but nothing
            // changes.
            case 47: {
                final int number = text.readNumber();
                if (number > 0) {
                    this.getSource().applyProperty(2200, number);
                }
                pageFlag = true;
                break;
            }
            // \gutterprl and \widowctrl take no parameter and only ever set their flags to true.
            case 33: {
                settings.gutterAtTop = true;
                pageFlag = true;
                break;
            }
            case 34: {
                settings.widowControl = true;
                pageFlag = true;
                break;
            }
            // The seven dimension words share one path: the word itself is looked up in
            // dimensionCodes, and its number goes to applyProperty under that code. For example,
            // \paperw resolves to 2260, and its parameter becomes the value of property 2260.
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45: {
                final int value = RtfDocumentControl.dimensionCodes.get(text.readText());
                // Positions 39 to 45 in keywords are exactly the seven keys of dimensionCodes, so
                // this throws only if the two tables fall out of step, such as when a dimension
                // word is added to one but not the other.
                if (StringDictionary2.isAbsent(value)) {
                    throw new IllegalStateException();
                }
                this.getSource().applyProperty(value, text.readNumber());
                pageFlag = true;
                break;
            }
        }
        return pageFlag;
    }
    
    /**
     * Always reports no match, so this filter acts only through matchesPrimary.
     */
    @Override
    public final boolean matchesFallback(final ByteTokenScanner text) {
        return false;
    }
    
    static {
        // Positions in this array are the case labels used above, counted from 0: \deftab is 0,
        // \linkstyles 30, \gutter 39, \donotembedsysfont 146. Inserting or removing an entry
        // shifts every later position and breaks each case after it.
        keywords = new StringIndexMap(new String[] { "\\deftab", "\\fracwidth", "\\psover", "\\doctemp", "\\doctype", "\\showplaceholdtext", "\\showxmlerrors", "\\validatexml", "\\ignoremixedcontent", "\\saveinvalidxml", "\\usexform", "\\stylelockqfset", "\\stylelocktheme", "\\stylesortmethod", "\\relyonvml", "\\tsd", "\\cts", "\\rempersonalinfo", "\\hyphauto", "\\hyphhotz", "\\hyphconsec", "\\hyphcaps", "\\viewkind", "\\viewscale", "\\viewzk", "\\viewbksp", "\\viewnobound", "\\ftnstart", "\\aftnstart", "\\fet", "\\linkstyles", "\\facingp", "\\margmirror", "\\gutterprl", "\\widowctrl", "\\twoonone", "\\bookfold", "\\bookfoldrev", "\\bookfoldsheets", "\\gutter", "\\paperw", "\\paperh", "\\margl", "\\margr", "\\margt", "\\margb", "\\landscape", "\\pgnstart", "\\rsidroot", "\\nocxsptable", "\\nospaceforul", "\\nolnhtadjtbl", "\\alntblind", "\\lyttblrtgr", "\\nogrowautofit", "\\oldas", "\\dntblnsbdb", "\\otblrul", "\\noxlattoyen", "\\wpjst", "\\notabind", "\\noextrasprl", "\\nolead", "\\wrppunct", "\\nocolbal", "\\transmf", "\\nobrkwrptbl", "\\lytexcttp", "\\expshrtn", "\\snaptogridincell", "\\asianbrkrule", "\\htmautsp", "\\noultrlspc", "\\truncex", "\\useltbaln", "\\splytwnine", "\\ftnlytwnine", "\\lytcalctblwd", "\\oldlinewrap", "\\bdbfhdr", "\\prcolbl", "\\allowfieldendsel", "\\wpsp", "\\brkfrm", "\\subfontbysize", "\\sprsbsp", "\\sprstsp", "\\sprstsm", "\\sprslnsp", "\\sprsspbf", "\\swpbdr", "\\cvmme", "\\truncatefontheight", "\\msmcap", "\\ApplyBrkRules", "\\lytprtmet", "\\newtblstyruls", "\\bdrrlswsix", "\\lnbrkrule", "\\wraptrsp", "\\nouicompat", "\\nofeaturethrottle", "\\spltpgpar", "\\noindnmbrts", "\\krnprsnet", "\\formshade", "\\printdata", "\\revprot", "\\annotprot", "\\formprot", "\\readprot", "\\protlevel", "\\enforceprot", "\\stylelock", "\\autofmtoverride", "\\readonlyrecommended", "\\revisions", "\\trackformatting", "\\trackmoves", "\\nojkernpunct", "\\dghspace", "\\dgvspace", "\\dghorigin", "\\dgvorigin", "\\dghshow", "\\dgvshow", "\\dgmargin", "\\pgbrdrhead", "\\pgbrdrfoot", "\\pgbrdrsnap", "\\mbrkBin", "\\mbrkBinSub", "\\mdefJc", "\\mdispDef", "\\minterSp", "\\mintLim", "\\mintraSp", "\\mlMargin", "\\mmathFont", "\\mnaryLim", "\\mpostSp", "\\mpreSp", "\\mrMargin", "\\msmallFrac", "\\mwrapIndent", "\\mwrapRight", "\\donotembedsysfont" });
    }
}
