/*
 * Serializes the document settings into the settings.xml part of a WordprocessingML package.
 * writeSettings creates the part, pushes its writer onto the export context, and writes the
 * w:settings children in a fixed order, most only when they differ from a default. It then
 * finishes the part and pops the writer. The context's depth selects variants for zoom, the
 * style-pane filter, the compat list and the w14/w15 elements. writeRelationship references a
 * target through a package relationship, and writeHashSettings writes the password-hash attributes
 * shared by both protection elements.
 */
package app.layout;
import app.core.ColorParser;

import app.core.CharUtil;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Map;

public final class SettingsPartWriter {
    /**
     * Output order follows code order, and the settings element is a schema sequence, so moving a
     * line moves its element in the file. The part writer is pushed first because some steps write
     * through the context rather than the local writer: the font flags, mail merge and page setup.
     * If any write throws, popWriter is not reached.
     */
    public static void writeSettings(AbstractDocxExporter context) throws Exception {
        Document3 document = context.getStyle();
        DocumentSettings2 settings = document.getLists();
        RenderOptions view = settings.renderOptions;
        // The branches below compare level with 0 and 2. Level 0 gets the plainest forms and level
        // 2 a reduced compat list with "%" zoom. Any non-zero level counts as extended.
        int level = context.getDepth();
        boolean extended = level != 0;
        // Creates settings.xml with the settings content type and the relationship type that the
        // context supplies.
        DocumentPartWriter writer = context.createPart("settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", context.getRelationshipTypes().settings());
        context.pushWriter(writer);
        writer.writeSettingsRoot();
        writer.writeFlagIfTrue("w:hideSpellingErrors", settings.hideSpellingErrors);
        writer.writeFlagIfTrue("w:hideGrammaticalErrors", settings.hideGrammaticalErrors);
        ProtectionSettings protection = settings.protectionSettings;
        // Write protection is written when it is recommended or protected, and w:recommended comes
        // only from isVisible. applyKey runs before getKeyStore is read, so the hash attributes
        // reflect its result. writeHashSettings adds nothing if no key is set.
        if (protection.isVisible() || protection.isProtected()) {
            writer.writeLabeled("w:writeProtection");
            writer.writeOnOffTrue("w:recommended", protection.isVisible());
            protection.applyKey();
            writeHashSettings(protection.getKeyStore(), writer);
            writer.endElement();
        }
        writer.writeNonEmptyValue("w:view", OptionTables.getLayoutViewName(view.getLevels()));
        writer.writeLabeled("w:zoom");
        // w:val is added only for a non-zero zoom offset, while w:percent is always passed on. At
        // level 2 a percent sign is appended, so a zoom of 100 becomes "100%" there and "100" at
        // other levels.
        if (view.getOffset() != 0) {
            writer.writeNonEmptyAttribute("w:val", OptionTables.getZoomName(view.getOffset()));
        }
        String zoom = CharUtil.toText(view.getZoomPercent());
        writer.writeNonEmptyAttribute("w:percent", level == 2 ? Text2.concatNullSafe(zoom, "%") : zoom);
        writer.endElement();
        writer.writeFlagIfTrue("w:removePersonalInformation", settings.removePersonalInformation);
        writer.writeFlagIfTrue("w:removeDateAndTime", settings.removeDateAndTime);
        writer.writeFlagIfTrue("w:doNotDisplayPageBoundaries", view.isVisible());
        writer.writeFlagIfTrue("w:displayBackgroundShape", view.isEnabled());
        writer.writeFlagIfTrue("w:printPostScriptOverText", settings.printPostScriptOverText);
        writer.writeFlagIfTrue("w:printFractionalCharacterWidth", settings.printFractionalCharacterWidth);
        writer.writeFlagIfTrue("w:printFormsData", settings.printFormsData);
        // The font-embedding flags look the settings up a second time and write through
        // context.getWriter() instead of the local writer. They therefore depend on which writer
        // the context holds at this point.
        Document3 document2 = context.getStyle();
        AttributeWriter attributes = context.getWriter();
        DocumentSettings2 settings2 = document2.getLists();
        attributes.writeFlagIfTrue("w:embedTrueTypeFonts", settings2.embedTrueTypeFonts);
        attributes.writeFlagIfTrue("w:embedSystemFonts", settings2.embedSystemFonts);
        attributes.writeFlagIfTrue("w:saveSubsetFonts", settings2.saveSubsetFonts);
        writer.writeFlagIfTrue("w:saveFormsData", settings.saveFormsData);
        // multiplePagesMode is one code shared by four elements. Here 1 writes w:mirrorMargins, 2
        // writes w:printTwoOnOne, 3 writes w:bookFoldPrinting and 4 writes w:bookFoldRevPrinting,
        // so at most one of them appears.
        writer.writeFlagIfTrue("w:mirrorMargins", settings.multiplePagesMode == 1);
        writer.writeFlagIfTrue("w:alignBordersAndEdges", settings.alignBordersAndEdges);
        writer.writeFlagIfTrue("w:bordersDoNotSurroundHeader", settings.bordersDoNotSurroundHeader);
        writer.writeFlagIfTrue("w:bordersDoNotSurroundFooter", settings.bordersDoNotSurroundFooter);
        writer.writeFlagIfTrue("w:gutterAtTop", settings.gutterAtTop);
        // The proof state takes two codes, one for spelling and one for grammar, both mapped
        // through the same name table.
        writer.writeElementIfAttributes("w:proofState", "w:spelling", OptionTables.getCleanViewName(settings.proofStateSpelling),
                "w:grammar", OptionTables.getCleanViewName(settings.proofStateGrammar));
        writer.writeFlagIfTrue("w:formsDesign", view.isLocked());
        writeRelationship(writer, "w:attachedTemplate", settings.attachedTemplate, context.getRelationshipTypes().attachedTemplate());
        writer.writeFlagIfTrue("w:linkStyles", settings.linkStyles);
        // The style-pane filter is omitted entirely when its flags equal 0x5024. Otherwise level 0
        // writes only the hex w:val, level 1 writes the hex value and the named attributes, and
        // level 2 writes only the named attributes.
        if (settings.flagSet.getFlags() != 0x5024) {
            writer.writeLabeled("w:stylePaneFormatFilter");
            if (level < 2) {
                // The char cast keeps only the low 16 bits of the flags before hex formatting.
                writer.writeAttribute("w:val", CharUtil.toHex((char) settings.flagSet.getFlags()));
            }
            if (extended) {
                FlagSet filter = settings.flagSet;
                writer.writeOnOffAttribute("w:allStyles", filter.isFlag1());
                writer.writeOnOffAttribute("w:alternateStyleNames", filter.isFlag14());
                writer.writeOnOffAttribute("w:clearFormatting", filter.isFlag11());
                writer.writeOnOffAttribute("w:customStyles", filter.isFlag2());
                writer.writeOnOffAttribute("w:directFormattingOnNumbering", filter.isFlag9());
                writer.writeOnOffAttribute("w:directFormattingOnParagraphs", filter.isFlag(256));
                writer.writeOnOffAttribute("w:directFormattingOnRuns", filter.isFlag7());
                writer.writeOnOffAttribute("w:directFormattingOnTables", filter.isFlag10());
                writer.writeOnOffAttribute("w:headingStyles", filter.isFlag(16));
                writer.writeOnOffAttribute("w:latentStyles", filter.isFlag4());
                writer.writeOnOffAttribute("w:numberingStyles", filter.isFlag32());
                writer.writeOnOffAttribute("w:stylesInUse", filter.isFlag8());
                writer.writeOnOffAttribute("w:tableStyles", filter.isFlag64());
                writer.writeOnOffAttribute("w:top3HeadingStyles", filter.isFlag12());
                writer.writeOnOffAttribute("w:visibleStyles", filter.isFlag13());
            }
            writer.endElement();
        }
        int stylePaneSort = settings.stylePaneSortMethod;
        // A sort method of 2 is skipped. The extended levels write a name from OptionTables; level
        // 0 writes the same code as four hex digits ("0000" name ... "0005" type).
        if (stylePaneSort != 2) {
            writer.writeNonEmptyValue("w:stylePaneSortMethod", extended ? OptionTables.getStyleAttributeName(stylePaneSort) : CharUtil.toHex((char) stylePaneSort));
        }
        writer.writeNonEmptyValue("w:documentType", OptionTables.getDocumentTypeName(settings.documentType));
        // Mail merge settings come from a separate writer that is handed the context. They land
        // between w:documentType and w:revisionView.
        new MailMergeWriter3().write(settings.styleOptions, context);
        // w:revisionView appears only if at least one of the five view options is false, and then
        // it carries all five. When all five are true, nothing is written.
        if (!(settings.revisionViewComments && settings.revisionViewFormatting && settings.revisionViewInkAnnotations && settings.revisionViewInsDel && settings.revisionViewMarkup)) {
            writer.writeLabeled("w:revisionView");
            writer.writeOnOffAttribute("w:comments", settings.revisionViewComments);
            writer.writeOnOffAttribute("w:formatting", settings.revisionViewFormatting);
            writer.writeOnOffAttribute("w:inkAnnotations", settings.revisionViewInkAnnotations);
            writer.writeOnOffAttribute("w:insDel", settings.revisionViewInsDel);
            writer.writeOnOffAttribute("w:markup", settings.revisionViewMarkup);
            writer.endElement();
        }
        writer.writeFlagIfTrue("w:trackRevisions", settings.trackRevisions);
        // Move tracking is marked off when the document asks for it, and also whenever the export
        // settings disallow tables.
        writer.writeFlagIfTrue("w:doNotTrackMoves", !context.getSettings().isAllowTables() || settings.doNotTrackMoves);
        writer.writeFlagIfTrue("w:doNotTrackFormatting", settings.doNotTrackFormatting);
        BorderSettings protectionParams = settings.borderSettings;
        // Document protection is written when a protection type other than -1 is set, or when
        // formatting protection is on. w:edit is left out for type -1. As with write protection,
        // generateKey must run before getKeySpec is read.
        if (protectionParams.getProtectionType() != -1 || protectionParams.isFormatting()) {
            writer.writeLabeled("w:documentProtection");
            if (protectionParams.getProtectionType() != -1) {
                writer.writeNonEmptyAttribute("w:edit", OptionTables.getProtectionName(protectionParams.getProtectionType()));
            }
            writer.writeOnOffTrue("w:formatting", protectionParams.isFormatting());
            writer.writeOnOffAttribute("w:enforcement", protectionParams.isEnforced());
            protectionParams.generateKey();
            writeHashSettings(protectionParams.getKeySpec(), writer);
            writer.endElement();
        }
        writer.writeFlagIfTrue("w:autoFormatOverride", settings.borderSettings.isAutoFormatOverride());
        writer.writeFlagIfTrue("w:styleLockTheme", settings.styleLockTheme);
        writer.writeFlagIfTrue("w:styleLockQFSet", settings.styleLockQFSet);
        writer.writeIntElement("w:defaultTabStop", settings.defaultTabStop);
        int clickAndTypeStyle = settings.clickAndTypeStyle;
        // A click-and-type style is written only if its id is non-zero and resolves to an existing
        // style. The output holds the style's name from context.getNameAt, not the numeric id.
        if (clickAndTypeStyle != 0 && document.getStyleAccess().findStyleById(clickAndTypeStyle, false) != null) {
            writer.writeNonEmptyValue("w:clickAndTypeStyle", context.getNameAt(clickAndTypeStyle));
        }
        int defaultTableStyle = settings.defaultTableStyle;
        // The default table style uses the same check, except that the skipped id is 4095 instead
        // of 0.
        if (defaultTableStyle != 4095 && document.getStyleAccess().findStyleById(defaultTableStyle, false) != null) {
            writer.writeNonEmptyValue("w:defaultTableStyle", context.getNameAt(defaultTableStyle));
        }
        writer.writeFlagIfTrue("w:updateFields", settings.updateFields);
        writer.writeFlagIfTrue("w:forceUpgrade", settings.forceUpgrade);
        LayoutSettings hyphenation = settings.layoutSettings;
        // Hyphenation maps generic getters onto its elements. isHidden drives w:autoHyphenation,
        // and getOffset drives the consecutive limit, written only when positive. getLength drives
        // the zone, skipped at 360. w:doNotHyphenateCaps is the negation of isActive.
        writer.writeFlagIfTrue("w:autoHyphenation", hyphenation.isHidden());
        writer.writePositiveIntValue("w:consecutiveHyphenLimit", hyphenation.getOffset());
        writer.writeIntIfDifferent("w:hyphenationZone", hyphenation.getLength(), 360);
        writer.writeFlagIfTrue("w:doNotHyphenateCaps", !hyphenation.isActive());
        writer.writeFlagIfTrue("w:showEnvelope", settings.showEnvelope);
        writer.writeFlagIfTrue("w:evenAndOddHeaders", settings.evenAndOddHeaders);
        // Only the two book-fold modes, 3 and 4, write the sheet count; every other mode leaves it
        // out.
        boolean front = settings.multiplePagesMode == 3;
        boolean back = settings.multiplePagesMode == 4;
        writer.writeFlagIfTrue("w:bookFoldRevPrinting", back);
        writer.writeFlagIfTrue("w:bookFoldPrinting", front);
        if (front || back) {
            writer.writeIntElement("w:bookFoldPrintingSheets", settings.bookFoldPrintingSheets);
        }
        // Grid spacings are skipped at their defaults: 180 for the spacings and 1 for the display
        // intervals. The origins are written only when margins are not the grid origin, and are
        // then skipped at 1800 and 1440.
        writer.writeIntIfDifferent("w:drawingGridHorizontalSpacing", settings.drawingGridHorizontalSpacing, 180);
        writer.writeIntIfDifferent("w:drawingGridVerticalSpacing", settings.drawingGridVerticalSpacing, 180);
        writer.writeIntIfDifferent("w:displayHorizontalDrawingGridEvery", settings.displayHorizontalDrawingGridEvery, 1);
        writer.writeIntIfDifferent("w:displayVerticalDrawingGridEvery", settings.displayVerticalDrawingGridEvery, 1);
        writer.writeFlagIfTrue("w:doNotUseMarginsForDrawingGridOrigin", !settings.useMarginsForDrawingGridOrigin);
        if (!settings.useMarginsForDrawingGridOrigin) {
            writer.writeIntIfDifferent("w:drawingGridHorizontalOrigin", settings.drawingGridHorizontalOrigin, 1800);
            writer.writeIntIfDifferent("w:drawingGridVerticalOrigin", settings.drawingGridVerticalOrigin, 1440);
        }
        writer.writeFlagIfTrue("w:doNotShadeFormData", settings.doNotShadeFormData);
        // Several booleans are stored positively and written as their negating element. For
        // example, punctuationKerning false writes w:noPunctuationKerning, and
        // validateAgainstSchema false writes w:doNotValidateAgainstSchema.
        writer.writeFlagIfTrue("w:noPunctuationKerning", !settings.punctuationKerning);
        writer.writeNonEmptyValue("w:characterSpacingControl", OptionTables.getPunctuationName(settings.characterSpacingControl));
        writer.writeFlagIfTrue("w:printTwoOnOne", settings.multiplePagesMode == 2);
        writer.writeFlagIfTrue("w:strictFirstAndLastChars", settings.strictFirstAndLastChars);
        // A language code of 0 falls back to "en-US"; any other code is converted to a language
        // tag.
        DocumentPropertiesWriter2.writeNoLineBreaks(settings, writer, settings.noLineBreaksLanguage == 0 ? "en-US" : ValueParser.toLanguageTag(settings.noLineBreaksLanguage, true));
        writer.writeFlagIfTrue("w:doNotEmbedSmartTags", settings.doNotEmbedSmartTags);
        writer.writeFlagIfTrue("w:doNotValidateAgainstSchema", !settings.validateAgainstSchema);
        writer.writeFlagIfTrue("w:saveInvalidXml", settings.saveInvalidXml);
        writer.writeFlagIfTrue("w:ignoreMixedContent", settings.ignoreMixedContent);
        writer.writeFlagIfTrue("w:alwaysShowPlaceholderText", settings.alwaysShowPlaceholderText);
        writer.writeFlagIfTrue("w:doNotDemarcateInvalidXml", settings.doNotDemarcateInvalidXml);
        writer.writeFlagIfTrue("w:saveXmlDataOnly", settings.saveXmlDataOnly);
        writer.writeFlagIfTrue("w:useXSLTWhenSaving", settings.useXsltWhenSaving);
        writeRelationship(writer, "w:saveThroughXslt", settings.saveThroughXslt, context.getRelationshipTypes().transform());
        writer.writeFlagIfTrue("w:showXMLTags", settings.showXmlTags);
        writer.writeFlagIfTrue("w:alwaysMergeEmptyNamespace", settings.alwaysMergeEmptyNamespace);
        // Page setup is written by the context into the current part, inside w:settings and just
        // before w:compat.
        context.applyTo(settings.pageSetup, true);
        CompatibilitySettings compat = settings.compatSettings;
        // w:compat is always opened. Level 2 writes only seven compat flags, and every other level
        // writes the full list. The same option getter feeds an element in both lists, so, for
        // example, option 20 is always w:spaceForUL.
        writer.writeLabeled("w:compat");
        if (level == 2) {
            writer.writeFlagIfTrue("w:spaceForUL", compat.isOption20());
            writer.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth", compat.isOption15());
            writer.writeFlagIfTrue("w:doNotLeaveBackslashAlone", compat.isOption12());
            writer.writeFlagIfTrue("w:ulTrailSpace", compat.isOption14());
            writer.writeFlagIfTrue("w:doNotExpandShiftReturn", compat.isOption13());
            writer.writeFlagIfTrue("w:adjustLineHeightInTable", compat.isOption35());
            writer.writeFlagIfTrue("w:applyBreakingRules", compat.isOption45());
        } else {
            writer.writeFlagIfTrue("w:useSingleBorderforContiguousCells", compat.isOption8());
            writer.writeFlagIfTrue("w:wpJustification", compat.isOption30());
            writer.writeFlagIfTrue("w:noTabHangInd", compat.isOption0());
            writer.writeFlagIfTrue("w:noLeading", compat.isOption19());
            writer.writeFlagIfTrue("w:spaceForUL", compat.isOption20());
            writer.writeFlagIfTrue("w:noColumnBalance", compat.isOption5());
            writer.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth", compat.isOption15());
            writer.writeFlagIfTrue("w:noExtraLineSpacing", compat.isOption27());
            writer.writeFlagIfTrue("w:doNotLeaveBackslashAlone", compat.isOption12());
            writer.writeFlagIfTrue("w:ulTrailSpace", compat.isOption14());
            writer.writeFlagIfTrue("w:doNotExpandShiftReturn", compat.isOption13());
            writer.writeFlagIfTrue("w:spacingInWholePoints", compat.isOption17());
            writer.writeFlagIfTrue("w:lineWrapLikeWord6", compat.isOption25());
            writer.writeFlagIfTrue("w:printBodyTextBeforeHeader", compat.isOption18());
            writer.writeFlagIfTrue("w:printColBlack", compat.isOption4());
            writer.writeFlagIfTrue("w:showBreaksInFrames", compat.isOption10());
            writer.writeFlagIfTrue("w:subFontBySize", compat.isOption24());
            writer.writeFlagIfTrue("w:suppressBottomSpacing", compat.isOption28());
            writer.writeFlagIfTrue("w:suppressTopSpacing", compat.isOption7());
            writer.writeFlagIfTrue("w:suppressSpacingAtTopOfPage", compat.isOption16());
            writer.writeFlagIfTrue("w:suppressTopSpacingWP", compat.isOption22());
            writer.writeFlagIfTrue("w:suppressSpBfAfterPgBrk", compat.isOption2());
            writer.writeFlagIfTrue("w:swapBordersFacingPages", compat.isOption11());
            writer.writeFlagIfTrue("w:convMailMergeEsc", compat.isOption6());
            writer.writeFlagIfTrue("w:truncateFontHeightsLikeWP6", compat.isOption23());
            writer.writeFlagIfTrue("w:mwSmallCaps", compat.isOption21());
            writer.writeFlagIfTrue("w:usePrinterMetrics", compat.isOption31());
            writer.writeFlagIfTrue("w:doNotSuppressParagraphBorders", compat.isOption26());
            writer.writeFlagIfTrue("w:wrapTrailSpaces", compat.isOption3());
            writer.writeFlagIfTrue("w:footnoteLayoutLikeWW8", compat.isOption33());
            writer.writeFlagIfTrue("w:shapeLayoutLikeWW8", compat.isOption32());
            writer.writeFlagIfTrue("w:alignTablesRowByRow", compat.isOption38());
            writer.writeFlagIfTrue("w:forgetLastTabAlignment", compat.isOption36());
            writer.writeFlagIfTrue("w:adjustLineHeightInTable", compat.isOption35());
            writer.writeFlagIfTrue("w:autoSpaceLikeWord95", compat.isOption37());
            writer.writeFlagIfTrue("w:noSpaceRaiseLower", compat.isOption1());
            writer.writeFlagIfTrue("w:doNotUseHTMLParagraphAutoSpacing", compat.isOption34());
            writer.writeFlagIfTrue("w:layoutRawTableWidth", compat.isOption39());
            writer.writeFlagIfTrue("w:layoutTableRowsApart", compat.isOption40());
            writer.writeFlagIfTrue("w:useWord97LineBreakRules", compat.isOption41());
            writer.writeFlagIfTrue("w:doNotBreakWrappedTables", compat.isOption42());
            writer.writeFlagIfTrue("w:doNotSnapToGridInCell", compat.isOption43());
            writer.writeFlagIfTrue("w:selectFldWithFirstOrLastChar", compat.isOption44());
            writer.writeFlagIfTrue("w:applyBreakingRules", compat.isOption45());
            writer.writeFlagIfTrue("w:doNotWrapTextWithPunct", compat.isOption46());
            writer.writeFlagIfTrue("w:doNotUseEastAsianBreakRules", compat.isOption47());
            writer.writeFlagIfTrue("w:useWord2002TableStyleRules", compat.isOption48());
            writer.writeFlagIfTrue("w:growAutofit", compat.isOption49());
            writer.writeFlagIfTrue("w:useFELayout", compat.isUseFELayout());
            writer.writeFlagIfTrue("w:useNormalStyleForList", compat.isOption50());
            writer.writeFlagIfTrue("w:doNotUseIndentAsNumberingTabStop", compat.isOption51());
            writer.writeFlagIfTrue("w:useAltKinsokuLineBreakRules", compat.isOption52());
            writer.writeFlagIfTrue("w:allowSpaceOfSameStyleInTable", compat.isOption53());
            writer.writeFlagIfTrue("w:doNotSuppressIndentation", compat.isOption54());
            writer.writeFlagIfTrue("w:doNotAutofitConstrainedTables", compat.isOption55());
            writer.writeFlagIfTrue("w:autofitToFirstFixedWidthCell", compat.isOption56());
            writer.writeFlagIfTrue("w:underlineTabInNumList", compat.isOption57());
            writer.writeFlagIfTrue("w:displayHangulFixedWidth", compat.isOption58());
            writer.writeFlagIfTrue("w:splitPgBreakAndParaMark", compat.isOption59());
            writer.writeFlagIfTrue("w:doNotVertAlignCellWithSp", compat.isOption60());
            writer.writeFlagIfTrue("w:doNotBreakConstrainedForcedTable", compat.isOption61());
            writer.writeFlagIfTrue("w:doNotVertAlignInTxbx", compat.isOption62());
            writer.writeFlagIfTrue("w:useAnsiKerningPairs", compat.isOption63());
            writer.writeFlagIfTrue("w:cachedColBalance", compat.isOption64());
            writer.writeFlagIfTrue("w:wpSpaceWidth", compat.isOption29());
        }
        // Named compat settings are written only at non-zero levels. Each list entry becomes one
        // w:compatSetting whose name, uri and value come from the entry's prefix, main and suffix
        // parts.
        if (compat.getAttributes().getCount() != 0 && level != 0) {
            PropertyList2 compatAttributes = compat.getAttributes();
            for (int index = 0; index < compatAttributes.getCount(); ++index) {
                writer.writeLabeled("w:compatSetting");
                writer.writeNonEmptyAttribute("w:name", compatAttributes.get(index).getPrefix());
                writer.writeNonEmptyAttribute("w:uri", compatAttributes.get(index).getMain());
                writer.writeNonEmptyAttribute("w:val", compatAttributes.get(index).getSuffix());
                writer.endElement();
            }
        }
        // Closes w:compat after any compatSetting children.
        writer.endElement();
        // Revision save ids are written only when the export settings allow notes. The value 20 is
        // passed through to DivsWriter unchanged.
        if (context.getSettings().isAllowNotes()) {
            DivsWriter.writeRsids(settings, writer, 20);
        }
        AttributeMap2 docVars = document.getProperties();
        // An empty property map writes no w:docVars element. Otherwise each map entry becomes one
        // w:docVar with name and value attributes.
        if (docVars.getCount() > 0) {
            writer.writeLabeled("w:docVars");
            for (Map.Entry val : docVars) {
                writer.writeElementIfAttributes("w:docVar", "w:name", val.getKey(), "w:val", val.getValue());
            }
            writer.endElement();
        }
        // Math properties are written only when at least one is set, and each child is skipped at
        // its default. The break codes and intLim are skipped at 0, defJc and naryLim at 1, the
        // margins and spacings at 0, and wrapIndent at 1440. m:dispDef is written only when its
        // flag is false, so it always carries the off value.
        if (settings.textProperties.hasAnyProperty()) {
            TextProperties math = settings.textProperties;
            writer.writeLabeled("m:mathPr");
            writer.writeNonEmptyValue("m:mathFont", math.getFontName());
            if (math.getTabStop() != 0) {
                writer.writeNonEmptyValue("m:brkBin", OptionTables.getInsertModeName(math.getTabStop()));
            }
            if (math.getColumns() != 0) {
                writer.writeNonEmptyValue("m:brkBinSub", OptionTables.getSignName(math.getColumns()));
            }
            writer.writeFlagIfTrue("m:smallFrac", math.isKeepLines());
            if (!math.isWidowControl()) {
                writer.writeOnOffValue("m:dispDef", math.isWidowControl());
            }
            writer.writeIntIfDifferent("m:lMargin", math.getIndentHanging(), 0);
            writer.writeIntIfDifferent("m:rMargin", math.getIndentStart(), 0);
            if (math.getLineSpacingRule() != 1) {
                writer.writeNonEmptyValue("m:defJc", EnumParser.formatJustification(math.getLineSpacingRule()));
            }
            writer.writeIntIfDifferent("m:preSp", math.getSpacingAfter(), 0);
            writer.writeIntIfDifferent("m:postSp", math.getSpacingBefore(), 0);
            writer.writeIntIfDifferent("m:interSp", math.getIndentLeft(), 0);
            writer.writeIntIfDifferent("m:intraSp", math.getIndentRight(), 0);
            writer.writeIntIfDifferent("m:wrapIndent", math.getLineSpacing(), 1440);
            writer.writeFlagIfTrue("m:wrapRight", math.isKeepNext());
            if (math.getAlignment() != 0) {
                writer.writeNonEmptyValue("m:intLim", EnumParser.formatLimitLocation(math.getAlignment()));
            }
            if (math.getLineRule() != 1) {
                writer.writeNonEmptyValue("m:naryLim", EnumParser.formatLimitLocation(math.getLineRule()));
            }
            writer.endElement();
        }
        // uiCompat97To2003 is written only at level 0.
        if (level == 0) {
            writer.writeFlagIfTrue("w:uiCompat97To2003", settings.compatSettings.isOption66());
        }
        // Theme font languages come from three numeric codes converted to tags. They are written
        // in the order latin as w:val, then w:eastAsia, then w:bidi.
        SizeSpec lang = settings.sizeSpec;
        String bidiLang = ValueParser.toLanguageTag(lang.growSize, true);
        String eastAsiaLang = ValueParser.toLanguageTag(lang.maxSize, true);
        String latinLang = ValueParser.toLanguageTag(lang.initialSize, true);
        writer.writeElementIfAttributes("w:themeFontLang", "w:val", latinLang, "w:eastAsia", eastAsiaLang, "w:bidi", bidiLang);
        // When images are allowed, the colour scheme mapping is the fixed mapping of twelve slots
        // given below, taking nothing from the document.
        if (context.getSettings().isAllowImages()) {
            writer.writeLabeled("w:clrSchemeMapping");
            writer.writeNonEmptyAttribute("w:bg1", "light1");
            writer.writeNonEmptyAttribute("w:t1", "dark1");
            writer.writeNonEmptyAttribute("w:bg2", "light2");
            writer.writeNonEmptyAttribute("w:t2", "dark2");
            writer.writeNonEmptyAttribute("w:accent1", "accent1");
            writer.writeNonEmptyAttribute("w:accent2", "accent2");
            writer.writeNonEmptyAttribute("w:accent3", "accent3");
            writer.writeNonEmptyAttribute("w:accent4", "accent4");
            writer.writeNonEmptyAttribute("w:accent5", "accent5");
            writer.writeNonEmptyAttribute("w:accent6", "accent6");
            writer.writeNonEmptyAttribute("w:hyperlink", "hyperlink");
            writer.writeNonEmptyAttribute("w:followedHyperlink", "followedHyperlink");
            writer.endElement();
        }
        // The subdocument statistics flag is written only when fields are allowed.
        if (context.getSettings().isAllowFields()) {
            writer.writeFlagIfTrue("w:doNotIncludeSubdocsInStats", settings.doNotIncludeSubdocsInStats);
        }
        writer.writeFlagIfTrue("w:doNotAutoCompressPictures", settings.doNotAutoCompressPictures);
        // Below level 2, the shape defaults are written twice from the same source, first with
        // false and then with true.
        if (level < 2) {
            ShapeDefaultsWriter.writeShapeDefaults(writer, context.getStyle5(), false);
            ShapeDefaultsWriter.writeShapeDefaults(writer, context.getStyle5(), true);
        }
        // The w14 and w15 elements appear only at extended levels, and the default image DPI is
        // written only when it is positive.
        if (extended) {
            writer.writeFlagIfTrue("w14:discardImageEditingData", settings.discardImageEditingData);
            int defaultImageDpi = settings.defaultImageDpi;
            if (defaultImageDpi > 0) {
                writer.writeElementIfAttributes("w14:defaultImageDpi", "w14:val", defaultImageDpi);
            }
            writer.writeFlagIfTrue("w15:chartTrackingRefBased", settings.chartTrackingRefBased);
            writer.writeElementIfAttributes("w15:docId", "w15:val", settings.docId);
        }
        // finish completes the settings part before the writer pushed at the start is popped.
        writer.finish();
        context.popWriter();
    }

    /**
     * Does nothing unless target has text. Otherwise addOrFind supplies a relationship id for this
     * type and target from the part's relations. The element carries only that id, as r:id.
     */
    public static void writeRelationship(DocumentPartWriter writer, String element, String target, String type) {
        if (StringUtils.hasText(target)) {
            String part = writer.getPart().getRelations().addOrFind(type, target, true);
            writer.writeLabeled(element);
            writer.writeAttribute("r:id", part);
            writer.endElement();
        }
    }

    /**
     * Adds hash attributes to the element the caller has already opened, and nothing when no key
     * is set. Writer mode 2 uses w:algorithmName with the digest name. Every other mode writes the
     * crypt provider, class, type and numeric algorithm id, with rsaAES only when the algorithm
     * equals the SHA-512 id and rsaFull otherwise.
     */
    public static void writeHashSettings(FontSlotSettings settings, DocumentPartWriter output) {
        if (settings.hasNoKey()) {
            return;
        }
        boolean agile = output.getMode() == 2;
        if (agile) {
            output.writeNonEmptyAttribute("w:algorithmName", FontSlotSettings.digestName(settings.algorithm));
        } else {
            output.writeNonEmptyAttribute("w:cryptProviderType", settings.algorithm == FontSlotSettings.digestId("SHA-512") ? "rsaAES" : "rsaFull");
            output.writeNonEmptyAttribute("w:cryptAlgorithmClass", "hash");
            output.writeNonEmptyAttribute("w:cryptAlgorithmType", "typeAny");
            output.writeIntValue("w:cryptAlgorithmSid", settings.algorithm);
        }
        // The iteration count, hash and salt are written in both modes, only under different
        // attribute names.
        output.writeIntValue(agile ? "w:spinCount" : "w:cryptSpinCount", settings.iterations);
        output.writeBinaryAttribute(agile ? "w:hashValue" : "w:hash", settings.key);
        output.writeBinaryAttribute(agile ? "w:saltValue" : "w:salt", settings.salt);
    }
}
