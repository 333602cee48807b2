package app.layout;

import app.core.CharUtil;
import app.core.ColorParser;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class SettingsReader {

    public static final StringIndexMap settingNames = new StringIndexMap(
            "doNotIncludeSubdocsInStats",
            "writeProtection",
            "alwaysMergeEmptyNamespace",
            "alwaysShowPlaceholderText",
            "autoFormatOverride",
            "bookFoldPrinting",
            "bookFoldRevPrinting",
            "bookFoldPrintingSheets",
            "embedSystemFonts",
            "printFractionalCharacterWidth",
            "printPostScriptOverText",
            "removePersonalInformation",
            "removeDateAndTime",
            "showEnvelope",
            "doNotValidateAgainstSchema",
            "saveInvalidXml",
            "saveXmlDataOnly",
            "showXMLTags",
            "ignoreMixedContent",
            "useXSLTWhenSaving",
            "saveThroughXslt",
            "view",
            "zoom",
            "doNotDisplayPageBoundaries",
            "displayBackgroundShape",
            "printFormsData",
            "embedTrueTypeFonts",
            "saveSubsetFonts",
            "saveFormsData",
            "mirrorMargins",
            "alignBordersAndEdges",
            "bordersDoNotSurroundHeader",
            "bordersDoNotSurroundFooter",
            "doNotDemarcateInvalidXml",
            "doNotEmbedSmartTags",
            "gutterAtTop",
            "proofState",
            "formsDesign",
            "attachedTemplate",
            "linkStyles",
            "documentType",
            "mailMerge",
            "mathPr",
            "styleLockQFSet",
            "styleLockTheme",
            "stylePaneFormatFilter",
            "stylePaneSortMethod",
            "trackRevisions",
            "doNotTrackMoves",
            "doNotTrackFormatting",
            "documentProtection",
            "defaultTabStop",
            "autoHyphenation",
            "consecutiveHyphenLimit",
            "hyphenationZone",
            "doNotHyphenateCaps",
            "evenAndOddHeaders",
            "drawingGridHorizontalSpacing",
            "drawingGridVerticalSpacing",
            "displayHorizontalDrawingGridEvery",
            "displayVerticalDrawingGridEvery",
            "doNotUseMarginsForDrawingGridOrigin",
            "drawingGridHorizontalOrigin",
            "drawingGridVerticalOrigin",
            "doNotShadeFormData",
            "noPunctuationKerning",
            "characterSpacingControl",
            "printTwoOnOne",
            "strictFirstAndLastChars",
            "noLineBreaksAfter",
            "noLineBreaksBefore",
            "footnotePr",
            "endnotePr",
            "compat",
            "docVars",
            "uiCompat97To2003",
            "revisionView",
            "themeFontLang",
            "clrSchemeMapping",
            "attachedSchema",
            "schemaLibrary",
            "hideSpellingErrors",
            "hideGrammaticalErrors",
            "shapeDefaults",
            "hdrShapeDefaults",
            "decimalSymbol",
            "listSeparator",
            "savePreviewPicture",
            "clickAndTypeStyle",
            "defaultTableStyle",
            "doNotAutoCompressPictures",
            "updateFields",
            "forceUpgrade",
            "chartTrackingRefBased",
            "docId",
            "discardImageEditingData",
            "defaultImageDpi",
            "rsids",
            "allStyles",
            "alternateStyleNames",
            "clearFormatting",
            "customStyles",
            "directFormattingOnNumbering",
            "directFormattingOnParagraphs",
            "directFormattingOnRuns",
            "directFormattingOnTables",
            "headingStyles",
            "latentStyles",
            "numberingStyles",
            "stylesInUse",
            "tableStyles",
            "top3HeadingStyles",
            "visibleStyles",
            "val",
            "lang",
            "schema",
            "uri",
            "manifestLocation",
            "schemaLanguage",
            "schemaLocation",
            "brkBin",
            "brkBinSub",
            "defJc",
            "dispDef",
            "interSp",
            "intLim",
            "intraSp",
            "lMargin",
            "mathFont",
            "naryLim",
            "postSp",
            "preSp",
            "rMargin",
            "smallFrac",
            "wrapIndent",
            "wrapRight",
            "percent",
            "spelling",
            "grammar",
            "recommended",
            "edit",
            "formatting",
            "enforcement",
            "cryptProviderType",
            "cryptAlgorithmClass",
            "cryptAlgorithmType",
            "cryptAlgorithmSid",
            "algorithmName",
            "cryptSpinCount",
            "spinCount",
            "hash",
            "hashValue",
            "salt",
            "saltValue",
            "adjustLineHeightInTable",
            "alignTablesRowByRow",
            "allowSpaceOfSameStyleInTable",
            "applyBreakingRules",
            "autofitToFirstFixedWidthCell",
            "autoSpaceLikeWord95",
            "balanceSingleByteDoubleByteWidth",
            "cachedColBalance",
            "convMailMergeEsc",
            "displayHangulFixedWidth",
            "doNotAutofitConstrainedTables",
            "doNotBreakConstrainedForcedTable",
            "doNotBreakWrappedTables",
            "doNotExpandShiftReturn",
            "doNotLeaveBackslashAlone",
            "doNotSnapToGridInCell",
            "doNotSuppressIndentation",
            "doNotSuppressParagraphBorders",
            "doNotUseEastAsianBreakRules",
            "doNotUseHTMLParagraphAutoSpacing",
            "doNotUseIndentAsNumberingTabStop",
            "doNotVertAlignCellWithSp",
            "doNotVertAlignInTxbx",
            "doNotWrapTextWithPunct",
            "footnoteLayoutLikeWW8",
            "forgetLastTabAlignment",
            "growAutofit",
            "layoutRawTableWidth",
            "layoutTableRowsApart",
            "lineWrapLikeWord6",
            "mwSmallCaps",
            "noColumnBalance",
            "noExtraLineSpacing",
            "noLeading",
            "noSpaceRaiseLower",
            "noTabHangInd",
            "printBodyTextBeforeHeader",
            "printColBlack",
            "selectFldWithFirstOrLastChar",
            "shapeLayoutLikeWW8",
            "showBreaksInFrames",
            "spaceForUL",
            "spacingInWholePoints",
            "splitPgBreakAndParaMark",
            "subFontBySize",
            "suppressBottomSpacing",
            "suppressSpacingAtTopOfPage",
            "suppressSpBfAfterPgBrk",
            "suppressTopSpacing",
            "suppressTopSpacingWP",
            "swapBordersFacingPages",
            "truncateFontHeightsLikeWP6",
            "ulTrailSpace",
            "underlineTabInNumList",
            "useAltKinsokuLineBreakRules",
            "useAnsiKerningPairs",
            "useFELayout",
            "useNormalStyleForList",
            "usePrinterMetrics",
            "useSingleBorderforContiguousCells",
            "useWord2002TableStyleRules",
            "useWord97LineBreakRules",
            "wpJustification",
            "wpSpaceWidth",
            "wrapTrailSpaces",
            "compatSetting",
            "name",
            "comments",
            "inkAnnotations",
            "insDel",
            "markup",
            "pos",
            "numFmt",
            "numStart",
            "numRestart",
            "footnote",
            "endnote",
            "bidi",
            "eastAsia"
    );

    public static void readSettings(DocumentParser context) throws Exception {
        XmlCursor reader = context.openPart(context.getStylesCache().settings());
        if (reader == null) return;

        Document3 document = context.getStyles();
        DocumentSettings2 settings = document.getLists();
        RenderOptions renderOptions = settings.renderOptions;
        CompatibilitySettings compat = settings.compatSettings;
        LayoutSettings layout = settings.layoutSettings;
        ParseState parseState = context.getBuilderFactory();
        settings.punctuationKerning = true;
        renderOptions.setLevels(1);

        while (reader.containsChild("settings")) {
            int settingId = settingNames.indexOf(reader.getText());
            String uri = null; String manifestLocation = null; String schemaLanguage = null; String schemaLocation = null;
            switch (settingId) {
                case 69: // noLineBreaksAfter
                    settings.noLineBreaksAfter = readTextContent(reader, settings);
                    break;
                case 70: // noLineBreaksBefore
                    settings.noLineBreaksBefore = readTextContent(reader, settings);
                    break;
                case 71: // footnotePr
                case 72: // endnotePr
                    readNoteProperties(context, reader.getText(), settings.pageSetup);
                    break;
                case 73: // compat
                    ParseState parseState1 = context.getBuilderFactory();
                    while (reader.containsChild("compat")) {
                        int compatId = settingNames.indexOf(reader.getText());
                        switch (compatId) {
                            case 154: // adjustLineHeightInTable
                                compat.setOption35(reader.readBooleanValue());
                                break;
                            case 155: // alignTablesRowByRow
                                compat.setOption38(reader.readBooleanValue());
                                break;
                            case 156: // allowSpaceOfSameStyleInTable
                                compat.setOption53(reader.readBooleanValue());
                                break;
                            case 157: // applyBreakingRules
                                compat.setOption45(reader.readBooleanValue());
                                break;
                            case 158: // autofitToFirstFixedWidthCell
                                compat.setOption56(reader.readBooleanValue());
                                break;
                            case 159: // autoSpaceLikeWord95
                                compat.setOption37(reader.readBooleanValue());
                                break;
                            case 160: // balanceSingleByteDoubleByteWidth
                                compat.setOption15(reader.readBooleanValue());
                                break;
                            case 161: // cachedColBalance
                                compat.setOption64(reader.readBooleanValue());
                                break;
                            case 162: // convMailMergeEsc
                                compat.setOption6(reader.readBooleanValue());
                                break;
                            case 163: // displayHangulFixedWidth
                                compat.setOption58(reader.readBooleanValue());
                                break;
                            case 164: // doNotAutofitConstrainedTables
                                compat.setOption55(reader.readBooleanValue());
                                break;
                            case 165: // doNotBreakConstrainedForcedTable
                                compat.setOption61(reader.readBooleanValue());
                                break;
                            case 166: // doNotBreakWrappedTables
                                compat.setOption42(reader.readBooleanValue());
                                break;
                            case 167: // doNotExpandShiftReturn
                                compat.setOption13(reader.readBooleanValue());
                                break;
                            case 168: // doNotLeaveBackslashAlone
                                compat.setOption12(reader.readBooleanValue());
                                break;
                            case 169: // doNotSnapToGridInCell
                                compat.setOption43(reader.readBooleanValue());
                                break;
                            case 170: // doNotSuppressIndentation
                                compat.setOption54(reader.readBooleanValue());
                                break;
                            case 171: // doNotSuppressParagraphBorders
                                compat.setOption26(reader.readBooleanValue());
                                break;
                            case 172: // doNotUseEastAsianBreakRules
                                compat.setOption47(reader.readBooleanValue());
                                break;
                            case 173: // doNotUseHTMLParagraphAutoSpacing
                                compat.setOption34(reader.readBooleanValue());
                                break;
                            case 174: // doNotUseIndentAsNumberingTabStop
                                compat.setOption51(reader.readBooleanValue());
                                break;
                            case 175: // doNotVertAlignCellWithSp
                                compat.setOption60(reader.readBooleanValue());
                                break;
                            case 176: // doNotVertAlignInTxbx
                                compat.setOption62(reader.readBooleanValue());
                                break;
                            case 177: // doNotWrapTextWithPunct
                                compat.setOption46(reader.readBooleanValue());
                                break;
                            case 178: // footnoteLayoutLikeWW8
                                compat.setOption33(reader.readBooleanValue());
                                break;
                            case 179: // forgetLastTabAlignment
                                compat.setOption36(reader.readBooleanValue());
                                break;
                            case 180: // growAutofit
                                compat.setOption49(reader.readBooleanValue());
                                break;
                            case 181: // layoutRawTableWidth
                                compat.setOption39(reader.readBooleanValue());
                                break;
                            case 182: // layoutTableRowsApart
                                compat.setOption40(reader.readBooleanValue());
                                break;
                            case 183: // lineWrapLikeWord6
                                compat.setOption25(reader.readBooleanValue());
                                break;
                            case 184: // mwSmallCaps
                                compat.setOption21(reader.readBooleanValue());
                                break;
                            case 185: // noColumnBalance
                                compat.setOption5(reader.readBooleanValue());
                                break;
                            case 186: // noExtraLineSpacing
                                compat.setOption27(reader.readBooleanValue());
                                break;
                            case 187: // noLeading
                                compat.setOption19(reader.readBooleanValue());
                                break;
                            case 188: // noSpaceRaiseLower
                                compat.setOption1(reader.readBooleanValue());
                                break;
                            case 189: // noTabHangInd
                                compat.setOption0(reader.readBooleanValue());
                                break;
                            case 190: // printBodyTextBeforeHeader
                                compat.setOption18(reader.readBooleanValue());
                                break;
                            case 191: // printColBlack
                                compat.setOption4(reader.readBooleanValue());
                                break;
                            case 192: // selectFldWithFirstOrLastChar
                                compat.setOption44(reader.readBooleanValue());
                                break;
                            case 193: // shapeLayoutLikeWW8
                                compat.setOption32(reader.readBooleanValue());
                                break;
                            case 194: // showBreaksInFrames
                                compat.setOption10(reader.readBooleanValue());
                                break;
                            case 195: // spaceForUL
                                compat.setOption20(reader.readBooleanValue());
                                break;
                            case 196: // spacingInWholePoints
                                compat.setOption17(reader.readBooleanValue());
                                break;
                            case 197: // splitPgBreakAndParaMark
                                compat.setOption59(reader.readBooleanValue());
                                break;
                            case 198: // subFontBySize
                                compat.setOption24(reader.readBooleanValue());
                                break;
                            case 199: // suppressBottomSpacing
                                compat.setOption28(reader.readBooleanValue());
                                break;
                            case 200: // suppressSpacingAtTopOfPage
                                compat.setOption16(reader.readBooleanValue());
                                break;
                            case 201: // suppressSpBfAfterPgBrk
                                compat.setOption2(reader.readBooleanValue());
                                break;
                            case 202: // suppressTopSpacing
                                compat.setOption7(reader.readBooleanValue());
                                break;
                            case 203: // suppressTopSpacingWP
                                compat.setOption22(reader.readBooleanValue());
                                break;
                            case 204: // swapBordersFacingPages
                                compat.setOption11(reader.readBooleanValue());
                                break;
                            case 205: // truncateFontHeightsLikeWP6
                                compat.setOption23(reader.readBooleanValue());
                                break;
                            case 206: // ulTrailSpace
                                compat.setOption14(reader.readBooleanValue());
                                break;
                            case 207: // underlineTabInNumList
                                compat.setOption57(reader.readBooleanValue());
                                break;
                            case 208: // useAltKinsokuLineBreakRules
                                compat.setOption52(reader.readBooleanValue());
                                break;
                            case 209: // useAnsiKerningPairs
                                compat.setOption63(reader.readBooleanValue());
                                break;
                            case 210: // useFELayout
                                compat.setUseFELayout(reader.readBooleanValue());
                                break;
                            case 211: // useNormalStyleForList
                                compat.setOption50(reader.readBooleanValue());
                                break;
                            case 212: // usePrinterMetrics
                                compat.setOption31(reader.readBooleanValue());
                                break;
                            case 213: // useSingleBorderforContiguousCells
                                compat.setOption8(reader.readBooleanValue());
                                break;
                            case 214: // useWord2002TableStyleRules
                                compat.setOption48(reader.readBooleanValue());
                                break;
                            case 215: // useWord97LineBreakRules
                                compat.setOption41(reader.readBooleanValue());
                                break;
                            case 216: // wpJustification
                                compat.setOption30(reader.readBooleanValue());
                                break;
                            case 217: // wpSpaceWidth
                                compat.setOption29(reader.readBooleanValue());
                                break;
                            case 218: // wrapTrailSpaces
                                compat.setOption3(reader.readBooleanValue());
                                break;
                            case 219: // compatSetting
                            {
                                String settingsName = "";
                                String settingsVal = "";
                                String settingsUri = "";
                                while (reader.hasDeclaredAttributes()) {
                                    switch (settingNames.indexOf(reader.getText())) {
                                        case 113: // val
                                            settingsVal = reader.getPrefix();
                                            break;
                                        case 116: // uri
                                            settingsUri = reader.getPrefix();
                                            break;
                                        case 220: // name
                                            settingsName = reader.getPrefix();
                                            break;
                                        default:
                                            reader.reportEvent(0x10000, 9, reader.getText());
                                    }
                                }
                                parseState1.ensureLevelOne();
                                if ("compatibilityMode".equals(settingsName)) {
                                    compat.setCompatibilityLevel(ParseState.toFamilyCode(settingsVal));
                                }
                                compat.getAttributes().add(new NameTriple(settingsName, settingsUri, settingsVal));
                                break;
                            }
                            default:
                                reader.skipElement();
                        }
                    }
                    break;
                case 74: // docVars
                    readDocVariables(reader, document.getProperties());
                    break;
                case 75: // uiCompat97To2003
                    compat.setOption66(reader.readBooleanValue());
                    break;
                case 76: // revisionView
                    while (reader.hasDeclaredAttributes()) {
                        int rsidId = settingNames.indexOf(reader.getText());
                        switch (rsidId) {
                            case 221: // comments
                                settings.revisionViewComments = reader.readBoolean();
                                break;
                            case 222: // inkAnnotations
                                settings.revisionViewInkAnnotations = reader.readBoolean();
                                break;
                            case 223: // insDel
                                settings.revisionViewInsDel = reader.readBoolean();
                                break;
                            case 224: // markup
                                settings.revisionViewMarkup = reader.readBoolean();
                                break;
                            case 141: // formatting
                                settings.revisionViewFormatting = reader.readBoolean();
                                break;
                            default:
                                reader.reportEvent(0x10000, 9, reader.getText());
                        }
                    }
                    break;
                case 77: // themeFontLang
                    SizeSpec featureGates = settings.sizeSpec;
                    while (reader.hasDeclaredAttributes()) {
                        int attr = settingNames.indexOf(reader.getText());
                        switch (attr) {
                            case 113: // val
                                featureGates.initialSize = ValueParser.parseLanguageId(reader.getPrefix(), true);
                                break;
                            case 231: // bidi
                                featureGates.growSize = ValueParser.parseLanguageId(reader.getPrefix(), true);
                                break;
                            case 232: // eastAsia
                                featureGates.maxSize = ValueParser.parseLanguageId(reader.getPrefix(), true);
                                break;
                            default:
                                reader.reportEvent(0x10000, 9, reader.getText());
                        }
                    }
                    break;
                case 78: // clrSchemeMapping
                    reader.skipElement();
                    break;
                case 79: // attachedSchema
                    settings.schemaSet.attachSchema(reader.findAttribute("val", null), null);
                    break;
                case 80: // schemaLibrary
                    while (reader.containsChild("schemaLibrary")) {
                        int libId = settingNames.indexOf(reader.getText());
                        switch (libId) {
                            case 115: // schema
                                uri = null; manifestLocation = null; schemaLanguage = null; schemaLocation = null;
                                while (reader.hasDeclaredAttributes()) {
                                    int schemaId = settingNames.indexOf(reader.getText());
                                    switch (schemaId) {
                                        case 116: // uri
                                            uri = reader.getPrefix();
                                            break;
                                        case 117: // manifestLocation
                                            manifestLocation = reader.getPrefix();
                                            break;
                                        case 118: // schemaLanguage
                                            schemaLanguage = reader.getPrefix();
                                            break;
                                        case 119: // schemaLocation
                                            schemaLocation = reader.getPrefix();
                                            break;
                                        default:
                                            reader.reportEvent(0x1000000, 9, reader.getPrefix());
                                    }
                                }
                                QualifiedName schema = new QualifiedName(uri, manifestLocation, schemaLanguage, schemaLocation);
                                settings.libraryEntries.add(schema);
                                break;
                            default:
                                reader.skipElement();
                        }
                    }
                    break;
                case 81: // hideSpellingErrors
                    settings.hideSpellingErrors = reader.readBooleanValue();
                    break;
                case 82: // hideGrammaticalErrors
                    settings.hideGrammaticalErrors = reader.readBooleanValue();
                    break;
                case 57: // drawingGridHorizontalSpacing
                    settings.drawingGridHorizontalSpacing = reader.readIntValue(parseState);
                    break;
                case 58: // drawingGridVerticalSpacing
                    settings.drawingGridVerticalSpacing = reader.readIntValue(parseState);
                    break;
                case 59: // displayHorizontalDrawingGridEvery
                    settings.displayHorizontalDrawingGridEvery = reader.readIntAttribute();
                    break;
                case 60: // displayVerticalDrawingGridEvery
                    settings.displayVerticalDrawingGridEvery = reader.readIntAttribute();
                    break;
                case 61: // doNotUseMarginsForDrawingGridOrigin
                    settings.useMarginsForDrawingGridOrigin = !reader.readBooleanValue();
                    break;
                case 62: // drawingGridHorizontalOrigin
                    settings.drawingGridHorizontalOrigin = reader.readIntValue(parseState);
                    break;
                case 63: // drawingGridVerticalOrigin
                    settings.drawingGridVerticalOrigin = reader.readIntValue(parseState);
                    break;
                case 64: // doNotShadeFormData
                    settings.doNotShadeFormData = reader.readBooleanValue();
                    break;
                case 65: // noPunctuationKerning
                    settings.punctuationKerning = !reader.readBooleanValue();
                    break;
                case 66: // characterSpacingControl
                    settings.characterSpacingControl = OptionTables.parsePunctuation(reader.findAttribute("val", null));
                    break;
                case 67: // printTwoOnOne
                    if (reader.readBooleanValue()) settings.multiplePagesMode = 2;
                    break;
                case 68: // strictFirstAndLastChars
                    settings.strictFirstAndLastChars = reader.readBooleanValue();
                    break;
                case 83: // shapeDefaults
                case 84: // hdrShapeDefaults
                    ShapeLayoutParser.parseShapeLayout(reader, context.pictureRefs);
                    break;
                case 85: // decimalSymbol
                case 86: // listSeparator
                    reader.skipElement();
                    break;
                case 87: // savePreviewPicture
                    reader.skipElement();
                    break;
                case 88: // clickAndTypeStyle
                    context.startAttribute = reader.findAttribute("val", null);
                    break;
                case 89: // defaultTableStyle
                    context.endAttribute = reader.findAttribute("val", null);
                    break;
                case 0: // doNotIncludeSubdocsInStats
                    settings.doNotIncludeSubdocsInStats = reader.readBooleanValue();
                    break;
                case 21: // view
                    renderOptions.setLevels(OptionTables.parseViewType(reader.findAttribute("val", null)));
                    break;
                case 22: // zoom
                    while (reader.hasDeclaredAttributes()) {
                        int regionId = settingNames.indexOf(reader.getText());
                        switch (regionId) {
                            case 113: // val
                                renderOptions.setOffset(OptionTables.parseZoom(reader.getPrefix()));
                                break;
                            case 136: // percent
                                renderOptions.setZoomPercent(XmlTokenReader.parseIntOrPercent(reader.getPrefix(), reader.getParseState()));
                                break;
                            default:
                                reader.reportEvent(0x10000, 9, reader.getText());
                        }
                    }
                    break;
                case 23: // doNotDisplayPageBoundaries
                    renderOptions.setVisible(reader.readBooleanValue());
                    break;
                case 24: // displayBackgroundShape
                    renderOptions.setEnabled(reader.readBooleanValue());
                    break;
                case 25: // printFormsData
                    settings.printFormsData = reader.readBooleanValue();
                    break;
                case 26: // embedTrueTypeFonts
                    settings.embedTrueTypeFonts = reader.readBooleanValue();
                    break;
                case 27: // saveSubsetFonts
                    settings.saveSubsetFonts = reader.readBooleanValue();
                    break;
                case 28: // saveFormsData
                    settings.saveFormsData = reader.readBooleanValue();
                    break;
                case 29: // mirrorMargins
                    if (reader.readBooleanValue()) settings.multiplePagesMode = 1;
                    break;
                case 30: // alignBordersAndEdges
                    settings.alignBordersAndEdges = reader.readBooleanValue();
                    break;
                case 31: // bordersDoNotSurroundHeader
                    settings.bordersDoNotSurroundHeader = reader.readBooleanValue();
                    break;
                case 32: // bordersDoNotSurroundFooter
                    settings.bordersDoNotSurroundFooter = reader.readBooleanValue();
                    break;
                case 33: // doNotDemarcateInvalidXml
                    settings.doNotDemarcateInvalidXml = reader.readBooleanValue();
                    break;
                case 34: // doNotEmbedSmartTags
                    settings.doNotEmbedSmartTags = reader.readBooleanValue();
                    break;
                case 35: // gutterAtTop
                    settings.gutterAtTop = reader.readBooleanValue();
                    break;
                case 36: // proofState
                    while (reader.hasDeclaredAttributes()) {
                        int spacingId = settingNames.indexOf(reader.getText());
                        switch (spacingId) {
                            case 137: // spelling
                                settings.proofStateSpelling = OptionTables.isClean(reader.getPrefix());
                                break;
                            case 138: // grammar
                                settings.proofStateGrammar = OptionTables.isClean(reader.getPrefix());
                                break;
                            default:
                                reader.reportEvent(0x10000, 9, reader.getText());
                        }
                    }
                    break;
                case 37: // formsDesign
                    renderOptions.setLocked(reader.readBooleanValue());
                    break;
                case 38: // attachedTemplate
                    settings.attachedTemplate = context.resolveName(reader.findAttribute("id", null));
                    break;
                case 39: // linkStyles
                    settings.linkStyles = reader.readBooleanValue();
                    break;
                case 40: // documentType
                    settings.documentType = OptionTables.parseDocumentType(reader.findAttribute("val", null));
                    break;
                case 41: // mailMerge
                    ServiceLocator.getPageRegistry().readMailMerge(context, settings.styleOptions);
                    break;
                case 42: // mathPr
                    while (reader.containsChild("mathPr")) {
                        switch (settingNames.indexOf(reader.getText())) {
                            case 120: // brkBin
                                settings.textProperties.setTabStop(OptionTables.parseInsertMode(reader.findAttribute("val", null)));
                                break;
                            case 121: // brkBinSub
                                settings.textProperties.setColumns(OptionTables.parseSign(reader.findAttribute("val", null)));
                                break;
                            case 122: // defJc
                                settings.textProperties.setLineSpacingRule(EnumParser.parseJustification(reader.findAttribute("val", null)));
                                break;
                            case 123: // dispDef
                                settings.textProperties.setWidowControl(reader.readBooleanValue());
                                break;
                            case 124: // interSp
                                settings.textProperties.setIndentLeft(reader.readIntValue(parseState));
                                break;
                            case 125: // intLim
                                settings.textProperties.setAlignment(EnumParser.parseLimitLocation(reader.findAttribute("val", null)));
                                break;
                            case 126: // intraSp
                                settings.textProperties.setIndentRight(reader.readIntValue(parseState));
                                break;
                            case 127: // lMargin
                                settings.textProperties.setIndentHanging(reader.readIntValue(parseState));
                                break;
                            case 128: // mathFont
                                settings.textProperties.setFontName(reader.findAttribute("val", null));
                                break;
                            case 129: // naryLim
                                settings.textProperties.setLineRule(EnumParser.parseLimitLocation(reader.findAttribute("val", null)));
                                break;
                            case 130: // postSp
                                settings.textProperties.setSpacingBefore(reader.readIntValue(parseState));
                                break;
                            case 131: // preSp
                                settings.textProperties.setSpacingAfter(reader.readIntValue(parseState));
                                break;
                            case 132: // rMargin
                                settings.textProperties.setIndentStart(reader.readIntValue(parseState));
                                break;
                            case 133: // smallFrac
                                settings.textProperties.setKeepLines(reader.readBooleanValue());
                                break;
                            case 134: // wrapIndent
                                settings.textProperties.setLineSpacing(reader.readIntValue(parseState));
                                break;
                            case 135: // wrapRight
                                settings.textProperties.setKeepNext(reader.readBooleanValue());
                                break;
                            default:
                                reader.skipElement();
                        }
                    }
                    break;
                case 43: // styleLockQFSet
                    settings.styleLockQFSet = reader.readBooleanValue();
                    break;
                case 44: // styleLockTheme
                    settings.styleLockTheme = reader.readBooleanValue();
                    break;
                case 45: // stylePaneFormatFilter
                {
                    String filterValue = reader.findAttribute("val", null);
                    if (StringUtils.hasText(filterValue)) {
                        settings.flagSet.setFlags(CharUtil.parseHex(filterValue));
                    }
                    FlagSet filter = new FlagSet(settings.flagSet.getFlags());
                    settings.flagSet = filter;
                    ParseState filterState = reader.getParseState();
                    while (reader.hasDeclaredAttributes()) {
                        boolean known = true;
                        switch (settingNames.indexOf(reader.getText())) {
                            case 98: // allStyles
                                filter.setFlag0(reader.readBoolean());
                                break;
                            case 99: // alternateStyleNames
                                filter.setFlag14(reader.readBoolean());
                                break;
                            case 100: // clearFormatting
                                filter.setFlag11(reader.readBoolean());
                                break;
                            case 101: // customStyles
                                filter.setFlag1(reader.readBoolean());
                                break;
                            case 102: // directFormattingOnNumbering
                                filter.setFlag9(reader.readBoolean());
                                break;
                            case 103: // directFormattingOnParagraphs
                                filter.setFlag(256, reader.readBoolean());
                                break;
                            case 104: // directFormattingOnRuns
                                filter.setFlag7(reader.readBoolean());
                                break;
                            case 105: // directFormattingOnTables
                                filter.setFlag10(reader.readBoolean());
                                break;
                            case 106: // headingStyles
                                filter.setFlag(16, reader.readBoolean());
                                break;
                            case 107: // latentStyles
                                filter.setFlag2(reader.readBoolean());
                                break;
                            case 108: // numberingStyles
                                filter.setFlag5(reader.readBoolean());
                                break;
                            case 109: // stylesInUse
                                filter.setFlag3(reader.readBoolean());
                                break;
                            case 110: // tableStyles
                                filter.setFlag6(reader.readBoolean());
                                break;
                            case 111: // top3HeadingStyles
                                filter.setFlag12(reader.readBoolean());
                                break;
                            case 112: // visibleStyles
                                filter.setFlag13(reader.readBoolean());
                                break;
                            default:
                                reader.reportEvent(0x1000000, 9, reader.getPrefix());
                                known = false;
                        }
                        if (known) {
                            filterState.ensureLevelOne();
                        }
                    }
                    break;
                }
                case 46: // stylePaneSortMethod
                    settings.stylePaneSortMethod = OptionTables.parseRelativeValue(reader.findAttribute("val", null), context.getBuilderFactory());
                    break;
                case 47: // trackRevisions
                    settings.trackRevisions = reader.readBooleanValue();
                    break;
                case 48: // doNotTrackMoves
                    settings.doNotTrackMoves = reader.readBooleanValue();
                    break;
                case 49: // doNotTrackFormatting
                    settings.doNotTrackFormatting = reader.readBooleanValue();
                    break;
                case 50: // documentProtection
                {
                    ParseState protectionState = context.getBuilderFactory();
                    while (reader.hasDeclaredAttributes()) {
                        int overrid = settingNames.indexOf(reader.getText());
                        switch (overrid) {
                            case 140: // edit
                                settings.borderSettings.setProtectionType(OptionTables.parseProtection(reader.getPrefix()));
                                break;
                            case 141: // formatting
                                settings.borderSettings.setFormatting(reader.readBoolean());
                                break;
                            case 142: // enforcement
                                settings.borderSettings.setEnforcement(reader.readBoolean());
                                break;
                            default:
                                readFontSlot(reader, settings.borderSettings.getKeySpec(), protectionState);
                        }
                    }
                    break;
                }
                case 51: // defaultTabStop
                    settings.defaultTabStop = reader.readIntValue(parseState);
                    break;
                case 52: // autoHyphenation
                    layout.setHidden(reader.readBooleanValue());
                    break;
                case 53: // consecutiveHyphenLimit
                    layout.setOffset(reader.readIntAttribute());
                    break;
                case 54: // hyphenationZone
                    layout.setLength(reader.readIntValue(parseState));
                    break;
                case 55: // doNotHyphenateCaps
                    layout.setActive(!reader.readBooleanValue());
                    break;
                case 56: // evenAndOddHeaders
                    settings.evenAndOddHeaders = reader.readBooleanValue();
                    break;
                case 1: // writeProtection
                    ParseState ACTION_APPEND1 = context.getBuilderFactory();
                    while(reader.hasDeclaredAttributes()) {
                        if (settingNames.indexOf(reader.getText()) == 139 ) {
                            settings.protectionSettings.setVisible(reader.readBoolean());
                            } else {
                             readFontSlot(reader, settings.protectionSettings.getKeyStore(), ACTION_APPEND1);
                        }
                    }
                    break;
                case 2: // alwaysMergeEmptyNamespace
                    settings.alwaysMergeEmptyNamespace = reader.readBooleanValue();
                    break;
                case 3: // alwaysShowPlaceholderText
                    settings.alwaysShowPlaceholderText = reader.readBooleanValue();
                    break;
                case 4: // autoFormatOverride
                    settings.borderSettings.setAutoFormatOverride(reader.readBooleanValue());
                    break;
                case 5: // bookFoldPrinting
                    if (reader.readBooleanValue()) settings.multiplePagesMode = 3;
                    break;
                case 6: // bookFoldRevPrinting
                    if (reader.readBooleanValue()) settings.multiplePagesMode = 4;
                    break;
                case 7: // bookFoldPrintingSheets
                    settings.bookFoldPrintingSheets = reader.readIntAttribute();
                    break;
                case 8: // embedSystemFonts
                    settings.embedSystemFonts = reader.readBooleanValue();
                    break;
                case 9: // printFractionalCharacterWidth
                    settings.printFractionalCharacterWidth = reader.readBooleanValue();
                    break;
                case 10: // printPostScriptOverText
                    settings.printPostScriptOverText = reader.readBooleanValue();
                    break;
                case 11: // removePersonalInformation
                    settings.removePersonalInformation = reader.readBooleanValue();
                    break;
                case 12: // removeDateAndTime
                    settings.removeDateAndTime = reader.readBooleanValue();
                    break;
                case 13: // showEnvelope
                    settings.showEnvelope = reader.readBooleanValue();
                    break;
                case 14: // doNotValidateAgainstSchema
                    settings.validateAgainstSchema = !reader.readBooleanValue();
                    break;
                case 15: // saveInvalidXml
                    settings.saveInvalidXml = reader.readBooleanValue();
                    break;
                case 16: // saveXmlDataOnly
                    settings.saveXmlDataOnly = reader.readBooleanValue();
                    break;
                case 17: // showXMLTags
                    settings.showXmlTags = reader.readBooleanValue();
                    break;
                case 18: // ignoreMixedContent
                    settings.ignoreMixedContent = reader.readBooleanValue();
                    break;
                case 19: // useXSLTWhenSaving
                    settings.useXsltWhenSaving = reader.readBooleanValue();
                    break;
                case 20: // saveThroughXslt
                    settings.saveThroughXslt = context.resolveName(reader.findAttribute("id", null));
                    break;
                case 90: // doNotAutoCompressPictures
                    settings.doNotAutoCompressPictures = reader.readBooleanValue();
                    break;
                case 91: // updateFields
                    settings.updateFields = reader.readBooleanValue();
                    break;
                case 92: // forceUpgrade
                    settings.forceUpgrade = reader.readBooleanValue();
                    break;
                case 93: // chartTrackingRefBased
                    parseState.fix();
                    settings.chartTrackingRefBased = reader.readBooleanValue();
                    break;
                case 94: // docId
                    if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(21, parseState.getLevel()==2))) {
                            parseState.fix();
                            settings.docId = reader.findAttribute("val", null);
                        } else {
                            reader.skipElement();
                    }
                    break;
                case 95: // discardImageEditingData
                    parseState.fix();
                    settings.discardImageEditingData = reader.readBooleanValue();
                    break;
                case 96: // defaultImageDpi
                    parseState.fix();
                    settings.defaultImageDpi = reader.readIntAttribute();
                    break;
                case 97: // rsids
                    ExtensionSettingsReader.parseRsids(reader, settings);
                    break;
                default:

                    reader.skipElement();
            }
        }
        context.popContext();
    }

    public static String readTextContent(XmlTokenReader ACTION_APPEND, DocumentSettings2 lists) {
        String content = "";
        while (ACTION_APPEND.hasDeclaredAttributes()) {
            int attr = settingNames.indexOf(ACTION_APPEND.getText());
            switch (attr) {
                case 113: // val
                    content = ACTION_APPEND.getPrefix();
                    break;
                case 114: // lang
                    lists.noLineBreaksLanguage = ValueParser.parseLanguageId(ACTION_APPEND.getPrefix(), true);
                    break;
                default:
                    ACTION_APPEND.reportEvent(0x1000000, 9, ACTION_APPEND.getPrefix());
            }
        }

        return content;
    }

    public static void readNoteProperties(DocumentParser context, String ACTION_APPEND, LayeredAttributes map) {
        XmlTokenReader TYPE_TEXT = context.getNumbering();

        // endnote properties are stored 100 keys above the footnote ones
        var attr = 0;
        boolean endnote = "endnotePr".equals(ACTION_APPEND);
        if (endnote) {
            attr = 100;
        }

        while (TYPE_TEXT.containsChild(ACTION_APPEND)) {
            switch (settingNames.indexOf(TYPE_TEXT.getText())) {
                case 225: // pos
                    map.setLocal(2500 + attr,
                            endnote ? NoteNumberParser.parseEndnotePosition(TYPE_TEXT.findAttribute("val", null))
                                    : NoteNumberParser.parseFootnotePosition(TYPE_TEXT.findAttribute("val", null)));
                    break;
                case 226: // numFmt
                    map.setLocal(2530 + attr, EnumParser.parseNumberFormat(TYPE_TEXT.findAttribute("val", null)));
                    break;
                case 227: // numStart
                    map.setLocal(2520 + attr, TYPE_TEXT.readIntAttribute());
                    break;
                case 228: // numRestart
                    map.setLocal(2510 + attr, NoteNumberParser.parseRestart(TYPE_TEXT.findAttribute("val", null)));
                    break;
                case 229: // footnote
                case 230: // endnote
                    String footnotePart = "footnote".equals(TYPE_TEXT.getText())
                            ? context.getStylesCache().footnotes()
                            : context.getStylesCache().endnotes();
                    if (context.findRelatedPart(context.getMainPart(), footnotePart) == null) {
                        context.emitMessage(0x1000000, 9, "Footnote/endnote document part is missing.");
                    }
                    TYPE_TEXT.skipElement();
                    break;
                default:

                    TYPE_TEXT.skipElement();
            }
        }
    }

    public static void readDocVariables(XmlTokenReader TYPE_TEXT, AttributeMap2 map) {
        while (TYPE_TEXT.containsChild("docVars")) {
            if ("docVar".equals(TYPE_TEXT.getText())) {

                String val = null;
                String attrs = null;
                while (TYPE_TEXT.hasDeclaredAttributes()) {
                    int tid = settingNames.indexOf(TYPE_TEXT.getText());
                    switch (tid) {
                        case 113: // val
                            attrs = TYPE_TEXT.getPrefix().replace("_x000d_", "\r").replace("_x000D_", "\r")
                                    .replace("_x000b_", "\u000b").replace("_x000B_", "\u000b");
                            break;
                        case 220: // name
                            val = TYPE_TEXT.getPrefix();
                            break;
                        default:
                            TYPE_TEXT.reportEvent(0x10000, 9, TYPE_TEXT.getText());
                    }
                }
                if (val != null) {
                    map.putValue(val, attrs);
                }

            } else if ("docVars".equals(TYPE_TEXT.getText())) {
                readDocVariables(TYPE_TEXT, map);
            } else {
                TYPE_TEXT.skipElement();
            }
        }
    }

    public static void readFontSlot(XmlTokenReader TYPE_TEXT, FontSlotSettings fp, ParseState acceptor) {
        switch (settingNames.indexOf(TYPE_TEXT.getText())) {
            case 146: // cryptAlgorithmSid
                fp.algorithm = TYPE_TEXT.readIntValue();
                break;
            case 147: // algorithmName
                acceptor.ensureLevelOne();
                fp.algorithm = FontSlotSettings.digestId(TYPE_TEXT.getPrefix());
                break;
            case 148: // cryptSpinCount
                fp.iterations = TYPE_TEXT.readIntValue();
                break;
            case 149: // spinCount
                acceptor.ensureLevelOne();
                fp.iterations = TYPE_TEXT.readIntValue();
                break;
            case 150: // hash
                fp.key = ColorParser.decode(TYPE_TEXT.getPrefix());
                break;
            case 151: // hashValue
                acceptor.ensureLevelOne();
                fp.key = ColorParser.decode(TYPE_TEXT.getPrefix());
                break;
            case 152: // salt
                fp.salt = ColorParser.decode(TYPE_TEXT.getPrefix());
                break;
            case 153: // saltValue
                acceptor.ensureLevelOne();
                fp.salt = ColorParser.decode(TYPE_TEXT.getPrefix());
                break;
            case 143: // cryptProviderType
            case 144: // cryptAlgorithmClass
            case 145: // cryptAlgorithmType
                ;
                break;
            default:
                TYPE_TEXT.reportEvent(0x1000000, 9, TYPE_TEXT.getText());
        }
    }


}
