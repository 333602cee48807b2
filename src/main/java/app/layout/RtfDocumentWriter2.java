/*
 * Writes the document-settings part of an RTF header and reports settings that the format cannot
 * carry. writeDocumentSettings works in a fixed order: the math properties group, document-wide
 * control words, view options, note separators, note placement, page modes, compatibility and
 * protection flags, drawing grid values and mail merge data. writeNoteSeparator writes each
 * separator group, and reportUnsupportedFeature turns each unsupported setting into a warning for
 * the visitor.
 */
package app.layout;
import app.core.ColorParser;

import app.core.ComponentLocator;
import app.core.Text2;
import java.util.Iterator;

public final class RtfDocumentWriter2
{
    /**
     * Reads the settings and writes them all to the output's char map. The warnings come only
     * after every control word is written, so a null visitor still gets the full output.
     */
    public static void writeDocumentSettings(ReaderContext output, ItemVisitor visitor) throws Exception
    {
        Document2 document = output.getDocumentRef().context;
        DocumentSettings2 s = document.getLists();

        RtfWriter2 writer = output.getCharMap();
        writer.newline();

        RtfWriter2 mathRtf = output.getCharMap();
        // The math settings are read from the output's document model, while the other settings
        // come from the document reached through getDocumentRef.
        TextProperties mathProps = output.getDocumentModel().getLists().textProperties;
        // The math settings go into one \mmathPr group that is closed before the next newline, so
        // the document-level words written afterwards sit outside the group.
        mathRtf.openNamedGroup("\\mmathPr");
        mathRtf.writeControlText("\\mbrkBin", mathProps.getTabStop());
        mathRtf.writeControlText("\\mbrkBinSub", mathProps.getColumns());
        mathRtf.writeControlText("\\mdefJc", mathProps.getLineSpacingRule());
        mathRtf.writeBoolField("\\mdispDef", mathProps.isWidowControl());
        mathRtf.writeControlText("\\minterSp", mathProps.getIndentLeft());
        mathRtf.writeControlText("\\mintLim", mathProps.getAlignment());
        mathRtf.writeControlText("\\mintraSp", mathProps.getIndentRight());
        mathRtf.writeControlText("\\mlMargin", mathProps.getIndentHanging());
        // The math font is written as the index that output.getFontIndex gives for its name, not
        // as the name itself.
        mathRtf.writeControlText("\\mmathFont", output.getFontIndex(mathProps.getFontName()));
        mathRtf.writeControlText("\\mnaryLim", mathProps.getLineRule());
        mathRtf.writeControlText("\\mpostSp", mathProps.getSpacingBefore());
        mathRtf.writeControlText("\\mpreSp", mathProps.getSpacingAfter());
        mathRtf.writeControlText("\\mrMargin", mathProps.getIndentStart());
        mathRtf.writeBoolField("\\msmallFrac", mathProps.isKeepLines());
        mathRtf.writeControlText("\\mwrapIndent", mathProps.getLineSpacing());
        mathRtf.writeBoolField("\\mwrapRight", mathProps.isKeepNext());
        mathRtf.closeGroup();
        writer.newline();

        writer.writeBool("\\linkstyles", s.linkStyles);
        // 720 is the reference value given to writeIfChanged here. The other writeIfChanged calls
        // pass their own reference values the same way.
        writer.writeIfChanged("\\deftab", s.defaultTabStop, 720);

        LayoutSettings spelling = s.layoutSettings;
        // The hyphenation values come from layoutSettings: \hyphcaps0 is written from the inverse
        // of isActive, and \hyphauto1 appears only when isHidden is true.
        writer.writeIfChanged("\\hyphhotz", spelling.getLength(), 360);
        writer.writeIfChanged("\\hyphconsec", spelling.getOffset(), 0);
        writer.writeBool("\\hyphcaps0", !spelling.isActive());
        if (spelling.isHidden())
            writer.writeIfValid("\\hyphauto1");

        writer.writeBool("\\fracwidth", s.printFractionalCharacterWidth);
        writer.writeField("\\*\\template", s.attachedTemplate);

        writer.writeBool("\\psover", s.printPostScriptOverText);
        // The three default-language words are written on every call, whatever the document's
        // settings are.
        writer.writeIfValid("\\deflang1033");
        writer.writeIfValid("\\deflangfe2052");
        writer.writeIfValid("\\adeflang1025");
        writer.writeIfChanged("\\doctype", s.documentType, 0);
        writer.writeBool("\\fromhtml", s.htmlDocument);
        // The keyword itself is chosen from characterSpacingControl by RtfKeywords.justifyName and
        // then passed through writeIfValid.
        writer.writeIfValid(RtfKeywords.justifyName(s.characterSpacingControl));

        writer.writeBool("\\showplaceholdtext", s.alwaysShowPlaceholderText);
        // \showxmlerrors1 is driven by the inverse of doNotDemarcateInvalidXml, while the XML
        // flags after it map directly.
        writer.writeBool("\\showxmlerrors1", !s.doNotDemarcateInvalidXml);
        writer.writeBool("\\validatexml1", s.validateAgainstSchema);
        writer.writeBool("\\ignoremixedcontent1", s.ignoreMixedContent);
        writer.writeBool("\\saveinvalidxml1", s.saveInvalidXml);
        writer.writeBool("\\usexform", s.useXsltWhenSaving);
        writer.writeField("\\*\\xform", s.saveThroughXslt);

        writer.writeBool("\\stylelockqfset", s.styleLockQFSet);
        writer.writeBool("\\stylelocktheme", s.styleLockTheme);

        // The filter group appears only when the flags differ from 0x5024, and the cast to short
        // keeps just the low 16 bits of the flags for the hex output.
        if (s.flagSet.getFlags() != 0x5024)
        {
            writer.openNamedGroup("\\*\\wgrffmtfilter");
            writer.writeShortHex((short) s.flagSet.getFlags());
            writer.closeGroup();
        }
        writer.writeIfChanged("\\stylesortmethod", s.stylePaneSortMethod, 1);

        // \relyonvml is written only when the setting is true.
        boolean relyOnVml = s.relyOnVml;
        if (relyOnVml)
            writer.writeBoolField("\\relyonvml", relyOnVml);
        writer.writeIfChanged("\\tsd", s.defaultTableStyle, 4095);

        writer.writeIfChanged("\\cts", s.clickAndTypeStyle, 0);
        writer.writeBool("\\rempersonalinfo", s.removePersonalInformation);

        RenderOptions fieldOptions = document.getFieldOptions();
        // View kind, zoom and offset come from the document's field options; \viewscale gets the
        // zoom percent through writeControlText with no reference value.
        writer.writeIfChanged("\\viewkind", fieldOptions.getLevels(), 4);
        writer.writeControlText("\\viewscale", fieldOptions.getZoomPercent());
        writer.writeIfChanged("\\viewzk", fieldOptions.getOffset(), 0);
        writer.writeBool("\\viewbksp1", fieldOptions.isEnabled());
        writer.writeBool("\\viewnobound1", fieldOptions.isVisible());

        RtfWriter2 n = output.getCharMap();
        // \fet is 0 when the list level is zero or less, 2 when the level and the tab count are
        // both positive, and 1 otherwise. For example, list level 1 with tab count 0 writes 1.
        n.writeControlText("\\fet", output.getListLevel() > 0 ? (output.getTabCount() > 0 ? 2 : 1) : 0);

        // The six separators come from section entries 0 to 5 in this fixed order; a null entry
        // writes nothing, so an absent separator leaves no empty group.
        writeNoteSeparator(output, "\\*\\ftnsep", document.getSections().getEntry(0));
        writeNoteSeparator(output, "\\*\\ftnsepc", document.getSections().getEntry(1));
        writeNoteSeparator(output, "\\*\\ftncn", document.getSections().getEntry(2));
        writeNoteSeparator(output, "\\*\\aftnsep", document.getSections().getEntry(3));
        writeNoteSeparator(output, "\\*\\aftnsepc", document.getSections().getEntry(4));
        writeNoteSeparator(output, "\\*\\aftncn", document.getSections().getEntry(5));

        LayeredAttributes layered = document.getLists().pageSetup;

        // The footnote position is taken differently when any footnote has type 0
        boolean hasHide = false;
        // The scan stops at the first footnote of type 0. If one is found, the endnote position is
        // read with getOrDefault; otherwise it is read with getLocal.
        Iterator<Footnote> footnotesIt = document.createIterator(20, true).iterator();
        Footnote footnote;
        while (footnotesIt.hasNext())
        {
            footnote = footnotesIt.next();
            if (footnote.getType() == 0)
            {
                hasHide = true;
                break;
            }
        }
        n.writeIfValid(RtfKeywords.endnotePosName(hasHide ? layered.getOrDefault(2500) : layered.getLocal(2500)));
        n.writeIfValid(RtfKeywords.altEndnotePosName(layered.getOrDefault(2600)));

        // \ftnstart is written only when the attribute yields a value, and that value must be an
        // Integer, because the cast throws otherwise.
        Object footnoteStart = layered.getOrDefault(2520);
        if (footnoteStart != null)
            n.writeIfChanged("\\ftnstart", (Integer) footnoteStart, 1);

        // This start value is read with getLocal, not with getOrDefault as \ftnstart is.
        Object altFootnoteStart = layered.getLocal(2620);
        if (altFootnoteStart != null)
            n.writeIfChanged("\\aftnstart", (Integer) altFootnoteStart, 1);

        // Each numbering and restart keyword is picked by an RtfKeywords helper from its attribute
        // and then passed to writeIfValid.
        n.writeIfValid(RtfKeywords.footnoteNumberName(layered.getOrDefault(2530)));
        n.writeIfValid(RtfKeywords.altFootnoteRestartName(layered.getOrDefault(2610)));
        n.writeIfValid(RtfKeywords.footnoteRestartName(layered.getOrDefault(2510)));
        n.writeIfValid(RtfKeywords.altFootnoteNumberName(layered.getOrDefault(2630)));

        int pageMode = s.multiplePagesMode;
        // multiplePagesMode picks the layout word: 1 gives \margmirror, 2 gives \twoonone, 3 gives
        // \bookfold and 4 gives \bookfoldrev. The sheet count is written only for modes 3 and 4.
        boolean bookFold = pageMode == 3;
        boolean bookFoldRev = pageMode == 4;

        writer.writeBool("\\facingp", s.evenAndOddHeaders);
        writer.writeBool("\\margmirror", s.multiplePagesMode == 1);
        writer.writeBool("\\gutterprl", s.gutterAtTop);
        writer.writeBool("\\widowctrl", s.widowControl);
        writer.writeBool("\\twoonone", s.multiplePagesMode == 2);
        writer.writeBool("\\bookfold", bookFold);
        writer.writeBool("\\bookfoldrev", bookFoldRev);
        if (bookFold || bookFoldRev)
            writer.writeControlText("\\bookfoldsheets", s.bookFoldPrintingSheets);

        CompatibilitySettings compat = s.compatSettings;
        // Each compatibility option maps to one control word, some through their inverse. The
        // option numbers do not follow the keyword order, so match each line by its keyword when
        // editing.
        writer.writeBool("\\nocxsptable", !compat.isOption53());
        writer.writeBool("\\nospaceforul", !compat.isOption20());
        writer.writeBool("\\nolnhtadjtbl", !compat.isOption35());
        writer.writeBool("\\alntblind", !compat.isOption38());
        writer.writeBool("\\lyttblrtgr", !compat.isOption40());
        writer.writeBool("\\nogrowautofit", !compat.isOption49());
        writer.writeBool("\\oldas", compat.isOption37());
        writer.writeBool("\\dntblnsbdb", !compat.isOption15());
        writer.writeBool("\\otblrul", compat.isOption8());
        writer.writeBool("\\noxlattoyen", !compat.isOption12());
        writer.writeBool("\\wpjst", compat.isOption30());
        writer.writeBool("\\notabind", compat.isOption0());
        writer.writeBool("\\noextrasprl", compat.isOption1());
        writer.writeBool("\\nolead", compat.isOption19());
        writer.writeBool("\\wrppunct", !compat.isOption46());
        writer.writeBool("\\nocolbal", compat.isOption5());
        writer.writeBool("\\transmf", compat.isOption9());
        writer.writeBool("\\nobrkwrptbl", !compat.isOption42());
        writer.writeBool("\\lytexcttp", compat.isOption27());
        writer.writeBool("\\expshrtn", !compat.isOption13());
        writer.writeBool("\\snaptogridincell", !compat.isOption43());
        writer.writeBool("\\asianbrkrule", !compat.isOption47());
        writer.writeBool("\\htmautsp", !compat.isOption34());
        writer.writeBool("\\noultrlspc", !compat.isOption14());
        writer.writeBool("\\truncex", compat.isOption17());
        writer.writeBool("\\useltbaln", !compat.isOption36());
        writer.writeBool("\\splytwnine", !compat.isOption32());
        writer.writeBool("\\ftnlytwnine", !compat.isOption33());
        writer.writeBool("\\lytcalctblwd", !compat.isOption39());
        writer.writeBool("\\oldlinewrap", compat.isOption25());
        writer.writeBool("\\bdbfhdr", compat.isOption18());
        writer.writeBool("\\prcolbl", compat.isOption4());
        writer.writeBool("\\allowfieldendsel", !compat.isOption44());
        writer.writeBool("\\wpsp", compat.isOption29());
        writer.writeBool("\\brkfrm", compat.isOption10());
        writer.writeBool("\\subfontbysize", compat.isOption24());
        writer.writeBool("\\sprsbsp", compat.isOption28());
        writer.writeBool("\\sprstsp", compat.isOption7());
        writer.writeBool("\\sprstsm", compat.isOption16());
        writer.writeBool("\\sprslnsp", compat.isOption22());
        writer.writeBool("\\sprsspbf", compat.isOption2());
        writer.writeBool("\\swpbdr", compat.isOption11());
        writer.writeBool("\\cvmme", compat.isOption6());
        writer.writeBool("\\truncatefontheight", compat.isOption23());
        writer.writeBool("\\msmcap", compat.isOption21());
        writer.writeBool("\\ApplyBrkRules", compat.isOption45());
        writer.writeBool("\\lytprtmet", compat.isOption31());
        writer.writeBool("\\newtblstyruls", !compat.isOption48());
        writer.writeBool("\\bdrrlswsix", compat.isOption26());
        writer.writeBool("\\lnbrkrule", !compat.isOption41());
        writer.writeBool("\\wraptrsp", compat.isOption3());
        // Option 66 drives both \nouicompat and \nofeaturethrottle1, and each is written from its
        // inverse.
        writer.writeBool("\\nouicompat", !compat.isOption66());
        writer.writeBool("\\nofeaturethrottle1", !compat.isOption66());
        writer.writeBool("\\spltpgpar", !compat.isOption59());
        writer.writeBool("\\krnprsnet", !compat.isOption63());
        writer.writeBool("\\noindnmbrts", !compat.isOption51());

        writer.writeBool("\\formshade", !s.doNotShadeFormData);
        writer.writeBool("\\printdata", s.printFormsData);
        BorderSettings f = s.borderSettings;
        boolean hasAnnotFlag = false;

        // A protection type of -1 skips the whole block. Types 0 to 3 each write their keyword,
        // and types 1 and 3 both write \annotprot and set hasAnnotFlag. Any other value writes no
        // keyword but still writes \enforceprot1 and \protlevel.
        if (f.getProtectionType() != -1)
        {
            switch (f.getProtectionType())
            {
                case 0:
                    writer.writeIfValid("\\revprot");
                    break;
                case 1:
                    writer.writeIfValid("\\annotprot");
                    hasAnnotFlag = true;
                    break;
                case 2:
                    writer.writeIfValid("\\formprot");
                    break;
                case 3:
                    writer.writeIfValid("\\annotprot");
                    writer.writeIfValid("\\readprot");
                    hasAnnotFlag = true;
                    break;
            }

            writer.writeBool("\\enforceprot1", f.isEnforced());
            writer.writeControlText("\\protlevel", f.getProtectionType());
        }

        // With style lock on, \annotprot is passed the inverse of hasAnnotFlag, which is false
        // when the protection block above already wrote that word.
        if (f.isStyleLock())
        {
            writer.writeBool("\\annotprot", !hasAnnotFlag);
            writer.writeIfValid("\\stylelock");
            writer.writeIfValid("\\stylelockenforced");
            writer.writeIfValid("\\stylelockbackcomp");
            writer.writeBool("\\autofmtoverride", s.borderSettings.isAutoFormatOverride());
        }

        ProtectionSettings protection = s.protectionSettings;
        // The read-only recommendation comes from the protection settings' isVisible, and applyKey
        // runs before the key store is read for the \*\writereservhash entry.
        writer.writeBool("\\readonlyrecommended", protection.isVisible());
        protection.applyKey();
        ZipEntryWriter.writeEntry(writer, "\\*\\writereservhash", protection.getKeyStore());

        writer.writeBool("\\revisions", s.trackRevisions);
        // \trackformatting 0 is written only when revisions are tracked and formatting is not.
        if (s.trackRevisions && s.doNotTrackFormatting)
            writer.writeControlText("\\trackformatting", 0);

        boolean hasAnyFontFlag = false;
        // The scan stops at the first font in the output's font table that has any flag. Only then
        // is the \donotembedsysfont group written, from the inverse of embedSystemFonts.
        Iterator<RunProperties4> fontIt = output.getFontTable().iterator();

        while (fontIt.hasNext())
        {
            RunProperties4 font = fontIt.next();
            if (font.hasAnyFlag())
            {
                hasAnyFontFlag = true;
                break;
            }
        }

        if (hasAnyFontFlag)
            output.getCharMap().writeOptionalGroup("\\donotembedsysfont", !output.getDocumentModel().getLists().embedSystemFonts);

        writer.writeBool("\\nojkernpunct", !s.punctuationKerning);
        writer.writeIfChanged("\\dghspace", s.drawingGridHorizontalSpacing, 120);
        writer.writeIfChanged("\\dgvspace", s.drawingGridVerticalSpacing, 120);
        writer.writeIfChanged("\\dghorigin", s.drawingGridHorizontalOrigin, 1701);
        writer.writeIfChanged("\\dgvorigin", s.drawingGridVerticalOrigin, 1984);
        writer.writeIfChanged("\\dghshow",  s.displayHorizontalDrawingGridEvery, 3);
        writer.writeIfChanged("\\dgvshow", s.displayVerticalDrawingGridEvery, 0);
        writer.writeBool("\\dgmargin", s.useMarginsForDrawingGridOrigin);
        // \pgbrdrhead and \pgbrdrfoot are written from the inverse of the two bordersDoNotSurround
        // flags.
        writer.writeBool("\\pgbrdrhead", !s.bordersDoNotSurroundHeader);
        writer.writeBool("\\pgbrdrfoot", !s.bordersDoNotSurroundFooter);
        writer.writeBool("\\pgbrdrsnap", s.alignBordersAndEdges);

        // \rsidroot is left out of compact output, like the other optional parts.
        if (!output.getDocument().isHidden6())
            writer.writeControlText("\\rsidroot", s.rsidRoot);

        writer.newline();

        // The mail merge settings come from styleOptions and are the last thing written, after the
        // newline.
        MailMergeWriter.writeMailMerge(s.styleOptions, writer);

        // From here on nothing more is written to the output; the last argument of each call
        // selects the export wording of the warning message.
        if (s.removePersonalInformation)
            reportUnsupportedFeature("Remove Personal Information", visitor, true);
        if (s.proofStateSpelling != 0 || s.proofStateGrammar != 0)
            reportUnsupportedFeature("Proof State", visitor, false);
        if (!Text2.equalsNullSafe(s.noLineBreaksBefore, ""))
            reportUnsupportedFeature("No Line Breaks Before", visitor, false);
        if (!Text2.equalsNullSafe(s.noLineBreaksAfter, ""))
            reportUnsupportedFeature("No Line Breaks After", visitor, false);
        if (s.libraryEntries.getCount() > 0)
            reportUnsupportedFeature("Schemas", visitor, true);
        // Show Markup is reported when revisionViewMarkup is off, which is the inverse of most
        // checks here.
        if (!s.revisionViewMarkup)
            reportUnsupportedFeature("Show Markup", visitor, true);
        if (s.showEnvelope)
            reportUnsupportedFeature("Show Envelope", visitor, false);
        if (s.strictFirstAndLastChars)
            reportUnsupportedFeature("Strict First And Last Chars", visitor, true);
        // A single warning that names a whole list of web options is raised on the basis of
        // webPageEncoding alone.
        if (!Text2.equalsNullSafe(s.webPageEncoding, ""))
            reportUnsupportedFeature("WebPageEncoding, OptimizeForBrowser, WebTarget, AllowPng, DoNotRelyOnCss, DoNotSaveWebPagesAsSingleFile, DoNotOrganizeInFolder, DoNotOrganizeInFolder, DoNotUseLongFileNames, PixelsPerInch, TargetScreenSize", visitor, false);
        if (s.alwaysMergeEmptyNamespace)
            reportUnsupportedFeature("Always Merge Empty Namespace", visitor, false);
        if (s.saveXmlDataOnly)
            reportUnsupportedFeature("Save Xml Data Only", visitor, false);
        if (s.showXmlTags)
            reportUnsupportedFeature("Show Xml tags", visitor, false);
        if (s.doNotEmbedSmartTags)
            reportUnsupportedFeature("Remove Smart Tags When Saving", visitor, false);
        // Theme Font Languages is reported on every call, with no condition.
        reportUnsupportedFeature("Theme Font Languages", visitor, true);
        if (s.hideSpellingErrors)
            reportUnsupportedFeature("Hide Spelling Errors", visitor, false);
        if (s.hideGrammaticalErrors)
            reportUnsupportedFeature("Hide Grammatical Errors", visitor, false);
    }

    /**
     * Does nothing for a null separator. Otherwise the named group is always opened and closed.
     * Inside it, only the DocumentElement found from the separator's first child and the CharRun
     * found from that element's first child are visited, and either of them may be absent.
     */
    public static void writeNoteSeparator(ReaderContext out, String keyword, ColumnIndexFilter separator) throws Exception
    {
        if (separator == null)
            return;

        out.getCharMap().openNamedGroup(keyword);
        DocumentElement para = ComponentLocator.locate(separator.getFirstChild(), DocumentElement.class);

        if (para != null)
        {
            out.getSourceInfo().visitDocumentElementStart(para);
            CharRun run = ComponentLocator.locate(para.getFirstChild(), CharRun.class);

            if (run != null)
                out.getSourceInfo().visitCharRun(run);

            out.getSourceInfo().visitDocumentElementEnd(para);
        }

        out.getCharMap().closeGroup();
    }

    /**
     * The message wording depends on isExport; the warning carries codes 1 and 12 and is dropped
     * when visitor is null.
     */
    public static void reportUnsupportedFeature(String feature, ItemVisitor visitor, boolean isExport)
    {
        String message = isExport ? Text2.format("Export of {0} is not supported into Rtf format by Aspose.Words", feature) : Text2.format("{0} is not supported in Rtf format.", feature);
        if (visitor != null)
            visitor.visitItem(new WarningInfo(1, 12, message));
    }
}
