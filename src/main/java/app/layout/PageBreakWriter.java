/*
 * Writes ODF automatic styles through the document writer's XML writer: paragraph, text, section,
 * graphic, ruby and date styles. Each name comes from a next...Name method that advances a counter
 * held on OdfDocumentWriter. hasFootnotes switches to an R-prefixed set of names built on the list
 * level counter. writeStyle opens a style:style element and leaves it open; each caller writes its
 * properties and closes it with endElement. writeAutomaticStyles drives the pass by resetting the
 * counters and letting each section accept the document writer.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IntMap;
import app.core.RegexGroups;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

public final class PageBreakWriter
{
    /**
     * Alternatives go longest first, so "yyyy" is taken by group 3 before "yy" can match, and
     * "MMMM" by group 5 before "MM". Group 21 takes any run of characters that start no token. For
     * "dd/MM/yyyy" the matches are dd (group 11), / (21), MM (7), / (21) and yyyy (3).
     */
    public static RegexUtils DATE_FORMAT_PATTERN;
    public OdfDocumentWriter document;
    public TrackedChangesWriter textStyles;
    public FrameWriter drawStyles;
    public ParagraphWriter paragraphStyles;
    public TextPropertiesWriter propertyWriter;
    public SectionWriter3 sectionStyles;

    static
    {
        PageBreakWriter.DATE_FORMAT_PATTERN = new RegexUtils("(am/pm|AM/PM)|(g|G)|(yyyy|YYYY)|(yy|YY)|(MMMM)|(MMM)|(MM)|(M)|(dddd)|(ddd)|(dd)|(d)|(hh)|(h)|(HH)|(H)|(mm)|(m)|(ss|SS)|(s|S)|([^gGyYMdHhmsSapAP]*)", 0);
    }

    /**
     * All five sub-writers are built on the same document writer, so they share its XML writer and
     * counters.
     */
    public PageBreakWriter(final OdfDocumentWriter documentWriter) {
        this.document = documentWriter;
        this.textStyles = new TrackedChangesWriter(documentWriter);
        this.drawStyles = new FrameWriter(this.document);
        this.paragraphStyles = new ParagraphWriter(this.document);
        this.propertyWriter = new TextPropertiesWriter(this.document);
        this.sectionStyles = new SectionWriter3(this.document);
    }

    public static String masterPageName(final OdfDocumentWriter documentWriter, final DocumentNode node) {
        // The name depends on the section's index among the document's children. Index 0 gives
        // "Standard", or null in embedded mode. Any other index n gives "MasterPage" plus n, so
        // the third section is "MasterPage2".
        final int indexOfNode = documentWriter.getDocument().getChildren().indexOf(node);
        if (indexOfNode != 0) {
            return Text2.format("MasterPage{0}", new Object[] { indexOfNode });
        }
        if (documentWriter.isEmbeddedMode()) {
            return null;
        }
        return "Standard";
    }

    public final void writeFrameStyle(final DocumentElement documentElement) {
        final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
        final StyleProperties2 attributes = documentElement.getAttributes();
        // The frame style has parent "Standard", no stroke, fill or borders, and no wrapping, and
        // it grows with its content. Position and relation values come from the element's indent,
        // alignment and spacing attributes through ShapeNames.
        this.writeStyle(this.nextFrameName(), "graphic", "Standard");
        xmlWriter.writeLabeled("style:graphic-properties");
        xmlWriter.writeAttribute("draw:stroke", "none");
        xmlWriter.writeAttribute("draw:fill", "none");
        xmlWriter.writeAttribute("fo:border-top", "none");
        xmlWriter.writeAttribute("fo:border-bottom", "none");
        xmlWriter.writeAttribute("fo:border-left", "none");
        xmlWriter.writeAttribute("fo:border-right", "none");
        xmlWriter.writeAttribute("style:horizontal-pos", ShapeNames.frameAnchorName(attributes.getStartIndent()));
        xmlWriter.writeAttribute("style:horizontal-rel", ShapeNames.fieldTypeName(attributes.getAlignment()));
        xmlWriter.writeAttribute("style:vertical-pos", ShapeNames.verticalAlignmentName(attributes.getEndIndent()));
        xmlWriter.writeAttribute("style:vertical-rel", ShapeNames.rangeName(attributes.getSpacingBefore()));
        xmlWriter.writeAttribute("style:flow-with-text", "false");
        xmlWriter.writeAttribute("fo:wrap-option", "no-wrap");
        xmlWriter.writeAttribute("draw:auto-grow-height", "true");
        xmlWriter.writeAttribute("draw:auto-grow-width", "true");
        // The first endElement closes style:graphic-properties and the second closes the
        // style:style opened by writeStyle.
        xmlWriter.endElement();
        this.document.getXmlWriter().endElement();
    }

    public final String nextParagraphName() {
        // The counter is advanced before it is formatted, so names start at 1: with the paragraph
        // count at 4 the next name is "P5". In footnote mode the list level counter is used and
        // the name is "PR" plus that level.
        if (this.document.hasFootnotes()) {
            final OdfDocumentWriter document = this.document;
            document.setListLevel(document.getListLevel() + 1);
            return Text2.format("PR{0}", new Object[] { this.document.getListLevel() });
        }
        final OdfDocumentWriter document2 = this.document;
        document2.setParagraphCount(document2.getParagraphCount() + 1);
        return Text2.format("P{0}", new Object[] { this.document.getParagraphCount() });
    }

    /**
     * The paragraph style name nextParagraphName gave last, which the paragraph being started
     * refers to; the counters are left as they are.
     */
    public final String getStyleName() {
        if (this.document.hasFootnotes()) {
            return Text2.format("PR{0}", new Object[] { this.document.getListLevel() });
        }
        return Text2.format("P{0}", new Object[] { this.document.getParagraphCount() });
    }

    /**
     * Leaves style:style open for the caller to fill and close.
     */
    public final void writeStyle(String unique, final String family, String name) {
        final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
        xmlWriter.writeLabeled("style:style");
        // Outside embedded mode a taken name gets "_0", "_1" and so on until it is free: with "P1"
        // taken the result is "P1_0", and with that taken too, "P1_1". The chosen name is stored
        // under key usedNames.size() so later calls see it. Embedded mode neither checks nor
        // records names.
        if (!this.document.isEmbeddedMode()) {
            final IntMap<String> usedNames = this.document.getUsedNames();
            int n = 0;
            String candidate = unique;
            while (usedNames.values().contains(candidate)) {
                candidate = Text2.format("{0}_{1}", new Object[] { unique, n });
                ++n;
            }
            usedNames.set(usedNames.size(), candidate);
            unique = candidate;
        }
        xmlWriter.writeStyleName(unique);
        xmlWriter.writeAttribute("style:family", family);
        xmlWriter.writeAttribute("style:parent-style-name", BorderMerger.encodeNameChars(name));
    }

    public final void writeDateStyle(final String s) {
        // A null or text-less format writes nothing and leaves the date style counter unchanged.
        if (!StringUtils.hasText(s)) {
            return;
        }
        final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
        xmlWriter.writeLabeled("number:date-style");
        xmlWriter.writeStyleName(this.nextDateStyleName());
        final TextProperties2 defaultRunProps = this.document.getDocument().getStyleAccess().getStyleById(0).getRunProps();
        // Automatic order and a language format source are written when any of the default style's
        // three language values is 127.
        if (defaultRunProps.getLanguage() == 127 || defaultRunProps.getBidiLanguage() == 127 || defaultRunProps.getEastAsiaLanguage() == 127) {
            xmlWriter.writeAttribute("number:automatic-order", "true");
            xmlWriter.writeAttribute("number:format-source", "language");
        }
        // Group numbers follow the alternatives of DATE_FORMAT_PATTERN.
        for (final RegexMatch regexMatch : PageBreakWriter.DATE_FORMAT_PATTERN.findAll(s)) {
            // Each match fills one alternative, so each pass writes at most one element. M shows
            // the month short, MM long, MMM textual and MMMM long and textual. Likewise yy/yyyy,
            // d/dd, ddd/dddd, h or H/hh or HH, m/mm and s/ss give the short and long forms.
            if (StringUtils.hasText(regexMatch.getGroups().getGroup(2).getText())) {
                this.document.getXmlWriter().writeSimple("number:era");
            }
            this.writeDateComponent("number:year", StringUtils.hasText(regexMatch.getGroups().getGroup(4).getText()), StringUtils.hasText(regexMatch.getGroups().getGroup(3).getText()));
            final RegexGroups groups = regexMatch.getGroups();
            this.writeComponentElement("number:month", StringUtils.hasText(groups.getGroup(8).getText()) || StringUtils.hasText(groups.getGroup(6).getText()), StringUtils.hasText(groups.getGroup(7).getText()) || StringUtils.hasText(groups.getGroup(5).getText()), StringUtils.hasText(groups.getGroup(6).getText()) || StringUtils.hasText(groups.getGroup(5).getText()));
            this.writeDateComponent("number:day", StringUtils.hasText(regexMatch.getGroups().getGroup(12).getText()), StringUtils.hasText(regexMatch.getGroups().getGroup(11).getText()));
            final RegexGroups groups2 = regexMatch.getGroups();
            this.writeDateComponent("number:hours", StringUtils.hasText(groups2.getGroup(14).getText()) || StringUtils.hasText(groups2.getGroup(16).getText()), StringUtils.hasText(groups2.getGroup(13).getText()) || StringUtils.hasText(groups2.getGroup(15).getText()));
            this.writeDateComponent("number:minutes", StringUtils.hasText(regexMatch.getGroups().getGroup(18).getText()), StringUtils.hasText(regexMatch.getGroups().getGroup(17).getText()));
            this.writeDateComponent("number:seconds", StringUtils.hasText(regexMatch.getGroups().getGroup(20).getText()), StringUtils.hasText(regexMatch.getGroups().getGroup(19).getText()));
            this.writeDateComponent("number:day-of-week", StringUtils.hasText(regexMatch.getGroups().getGroup(10).getText()), StringUtils.hasText(regexMatch.getGroups().getGroup(9).getText()));
            if (StringUtils.hasText(regexMatch.getGroups().getGroup(1).getText())) {
                this.document.getXmlWriter().writeSimple("number:am-pm");
            }
            // Single quotes are removed from literal text before it is written as number:text, so
            // 'at' becomes at.
            final String stripChar = Text2.stripChar(regexMatch.getGroups().getGroup(21).getText(), '\'');
            if (StringUtils.hasText(stripChar)) {
                this.document.getXmlWriter().writeStatement("number:text", stripChar);
            }
        }
        // Closes number:date-style.
        xmlWriter.endElement();
    }

    /**
     * Opens style:default-style with the given family and leaves it open.
     */
    public final void writeDefaultStyle(final String s) {
        this.document.getXmlWriter().writeLabeled("style:default-style");
        this.document.getXmlWriter().writeAttribute("style:family", s);
    }

    public final void writeTextBoxStyle(final StructuredNode structuredNode) {
        int n;
        // Skips only embedded nodes that are outside footnote mode and are not a typed change;
        // every other node gets a text style.
        if (!structuredNode.isEmbedded() || this.document.hasFootnotes() || TrackedChangesWriter.isTypedChange(structuredNode)) {
            n = 0;
        }
        else {
            n = 1;
        }
        if (n != 0) {
            return;
        }
        String resolveStyleName;
        // The parent name is null when the table style kind is 85 while the writer is in a section
        // break; otherwise it is the resolved style name.
        if (StyleResolver3.getTableStyle(structuredNode).getStyleKind() == 85 && this.document.isInSectionBreak()) {
            n = 1;
        }
        else {
            n = 0;
        }
        if (n != 0) {
            resolveStyleName = null;
        }
        else {
            resolveStyleName = this.resolveStyleName(structuredNode);
        }
        this.writeStyle(this.nextTextName(), "text", resolveStyleName);
        this.propertyWriter.applyAndWriteDefault(structuredNode, structuredNode.getRunProperties2());
        this.document.getXmlWriter().endElement();
    }

    public final void writeAutomaticStyles() throws Exception {
        final TextWriter2 xmlWriter = this.document.getXmlWriter();
        // Counters are reset before the pass so names start from 1, and again after it so whatever
        // writes next starts from zero too.
        this.document.resetCounters();
        this.document.setExportMode(0);
        xmlWriter.writeLabeled("office:automatic-styles");
        this.textStyles.writeRevisionRegions();
        for (final DocumentNode section : this.document.getDocument().getChildren()) {
            // The current block is set before each visit because nextSectionName and
            // masterPageName read it.
            this.document.setCurrentBlock(section);
            this.document.getCurrentBlock().accept(this.document);
        }
        xmlWriter.endElement();
        this.document.resetCounters();
    }

    public final void writeSectionStyle(final DocumentNode documentNode) {
        // The name is "S" plus the current block's 1-based index. The master page reference is
        // written only when needsAutomaticStyle accepts the section.
        this.writeStyle(this.nextSectionName(), "section", null);
        if (OdfDocumentWriter.needsAutomaticStyle(documentNode)) {
            final OdfDocumentWriter document = this.document;
            this.document.getXmlWriter().writeAttribute("style:master-page-name", masterPageName(document, document.getCurrentBlock()));
        }
        this.sectionStyles.writeSection(documentNode);
        this.document.getXmlWriter().endElement();
    }

    public final void writeOutlineStyle(final Style2 style2) {
        // Type 3 styles and styles without a list style name are skipped.
        if (style2.getType() == 3) {
            return;
        }
        final String listStyleName = ShapeNames.listStyleName(style2);
        if (!StringUtils.hasText(listStyleName)) {
            return;
        }
        this.writeStyle(listStyleName, ShapeNames.textTypeName(style2.getType()), this.resolveStyleName(style2));
        final StyleProperties2 paraProps = style2.getParaProps();
        // Priority 9 writes no outline level. Any other priority p is written as p + 1, so 0
        // becomes level 1.
        if (paraProps.getPriority() != 9) {
            this.document.getXmlWriter().writeIntAttribute("style:default-outline-level", paraProps.getPriority() + 1);
        }
        // Type 2 styles skip paragraph properties but still get text properties.
        if (style2.getType() != 2) {
            this.paragraphStyles.applyStyle(style2, paraProps);
        }
        this.propertyWriter.applyAndWriteDefault(style2, style2.getRunProps());
        this.document.getXmlWriter().endElement();
    }

    public final void writeTextStyle(final Comment comment) {
        // A hidden comment gets no style unless footnote mode is on.
        if (comment.isHidden() && !this.document.hasFootnotes()) {
            return;
        }
        this.writeStyle(this.nextTextName(), "text", this.resolveStyleName(comment.getFirstParagraph()));
        this.propertyWriter.applyAndWriteDefault(comment.getFirstParagraph(), comment.getRunProperties());
        this.document.getXmlWriter().endElement();
    }

    public final void writeFrameTextStyle(final Footnote footnote) {
        this.writeStyle(this.nextTextName(), "text", this.resolveStyleName(footnote));
        this.propertyWriter.applyAndWriteDefault(footnote, footnote.getRunProperties());
        this.document.getXmlWriter().endElement();
    }

    public final void writeParagraphStyle(final DocumentElement documentElement, final boolean inList, final boolean inTable) {
        // The list and table flags hold only while this paragraph is written and are cleared
        // afterwards, whether a style was written or not.
        this.paragraphStyles.setInList(inList);
        this.paragraphStyles.setInTable(inTable);
        // The style is skipped only in bookmark mode without footnotes when the parent is a hidden
        // Comment.
        if (!this.document.isInBookmark() || this.document.hasFootnotes() || ComponentLocator.safeCast(documentElement.getParent(), Comment.class) == null || !ComponentLocator.safeCast(documentElement.getParent(), Comment.class).isHidden()) {
            // Resetting the page counter restarts text style numbering for this paragraph, so
            // outside footnote mode the first text style after "P3" is "T3_1".
            this.document.setPageCount(0);
            this.writeStyle(this.nextParagraphName(), "paragraph", this.resolveStyleName(documentElement));
            // A page break before the paragraph that gets the first paragraph style forces the
            // master page reference.
            final boolean forceMasterPage = this.document.getParagraphCount() == 1 && documentElement.getLineBreaker().isPageBreakBefore();
            this.writeMasterPageReference(documentElement, forceMasterPage, false);
            this.paragraphStyles.applyStyle(documentElement, documentElement.getAttributes());
            this.propertyWriter.applyAndWriteDefault(documentElement, documentElement.getPropertyMap());
            this.document.getXmlWriter().endElement();
        }
        this.paragraphStyles.setInList(false);
        this.paragraphStyles.setInTable(false);
    }

    public final void writeDateComponent(final String elementName, final boolean show, final boolean isLong) {
        this.writeComponentElement(elementName, show, isLong, false);
    }

    /**
     * force forces the reference, and allowNull lets a null name pass through. The reference is also written
     * for an element with no previous sibling and marker value 0 whose properties differ from
     * those of its parent section.
     */
    public final void writeMasterPageReference(final DocumentElement documentElement, final boolean force, final boolean allowNull) {
        final boolean ownStyleFirst = documentElement != null && documentElement.getPreviousSibling() == null && documentElement.getParagraphProps().getPropertyStore().getBreakType() == 0 && !OdfDocumentWriter.haveSameStyle(documentElement.getParagraphProps(), ComponentLocator.safeCast(documentElement.getParagraphProps().getParent(), DocumentNode.class));
        // Footnote mode never writes a reference. Otherwise a pending hyperlink flag, force or
        // ownStyleFirst is needed.
        if (!this.document.isInHyperlink() && !force && !ownStyleFirst || this.document.hasFootnotes()) {
            return;
        }
        final OdfDocumentWriter document = this.document;
        String pageName = masterPageName(document, document.getCurrentBlock());
        // A null name from embedded mode becomes "Standard" unless allowNull is set and force is not.
        if (pageName == null && (!allowNull || force)) {
            pageName = "Standard";
        }
        this.document.getXmlWriter().writeAttribute("style:master-page-name", pageName);
        // The flag is cleared once the reference is written, so one pending request yields one
        // reference.
        this.document.clearInHyperlink();
    }

    /**
     * With asText set this writes a text style with content run properties. Otherwise it writes a
     * graphic frame style.
     */
    public final void writeObjectStyle(final DrawingElement drawingElement, final boolean asText) throws Exception {
        String styleName;
        if (asText) {
            styleName = this.nextTextName();
        }
        else {
            styleName = this.nextFrameName();
        }
        String family;
        if (asText) {
            family = "text";
        }
        else {
            family = "graphic";
        }
        this.writeStyle(styleName, family, this.resolveStyleName(drawingElement));
        if (asText) {
            this.propertyWriter.applyAndWriteDefault(drawingElement, drawingElement.getContentHolder());
        }
        else {
            this.drawStyles.applyAttributes(drawingElement);
            // Attribute 136 set to 3 or 1 makes the frame vertical and adds the tb-rl writing
            // mode. A missing value or any other value writes no paragraph properties.
            final Object writingMode = drawingElement.getAttributes().getOrDefault(136);
            boolean vertical = false;
            Label_0102: {
                if (writingMode != null) {
                    final Integer n = (Integer)writingMode;
                    if (n != 3) {
                        vertical = false;
                        if (n != 1) {
                            break Label_0102;
                        }
                    }
                    vertical = true;
                }
                else {
                    vertical = false;
                }
            }
            if (vertical) {
                final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
                xmlWriter.writeLabeled("style:paragraph-properties");
                xmlWriter.writeAttribute("style:writing-mode", "tb-rl");
                xmlWriter.endElement();
            }
        }
        this.document.getXmlWriter().endElement();
    }

    /**
     * Writes nothing unless show or isLong is set. With show alone the element has no number:style
     * attribute, and isLong makes it "long".
     */
    public final void writeComponentElement(final String elementName, final boolean show, final boolean isLong, final boolean textual) {
        if (!show && !isLong) {
            return;
        }
        final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
        xmlWriter.writeLabeled(elementName);
        if (isLong) {
            xmlWriter.writeAttribute("number:style", "long");
        }
        if (textual) {
            xmlWriter.writeAttribute("number:textual", "true");
        }
        xmlWriter.endElement();
    }

    public final String resolveStyleName(final IndexedObjectStore indexedObjectStore) {
        // For a Style2 the parent is the style it is based on, found by its based-on index, or
        // null when there is none. For any other node the parent is the resolved style itself.
        final Style2 resolveStyleElement = this.resolveStyleElement(indexedObjectStore);
        if (resolveStyleElement == null) {
            return null;
        }
        if (indexedObjectStore instanceof Style2) {
            final Style2 basedOn = resolveStyleElement.getStyleSheet().findStyleById(resolveStyleElement.getBasedOnIndex(), false);
            if (basedOn != null) {
                return ShapeNames.listStyleName(basedOn);
            }
            return null;
        }
        else {
            return ShapeNames.listStyleName(resolveStyleElement);
        }
    }

    /**
     * Checks run in order. A Style2 is returned as is. A paragraph prefers the style whose istd
     * its revision author stores under key 1000 and falls back to its base style. A footnote uses
     * its first paragraph's base style. A shape uses its anchoring paragraph's base style, or that
     * of its enclosing group's paragraph.
     */
    public final Style2 resolveStyleElement(final IndexedObjectStore indexedObjectStore) {
        final Style2 style2 = ComponentLocator.safeCast(indexedObjectStore, Style2.class);
        if (style2 != null) {
            return style2;
        }
        final DocumentElement documentElement = ComponentLocator.safeCast(indexedObjectStore, DocumentElement.class);
        if (documentElement != null) {
            final RevisionAuthor revisionAuthor = (RevisionAuthor)documentElement.getAttributes().getLocal(10010);
            if (revisionAuthor != null) {
                final Object styleIndex = revisionAuthor.getRevisionProperties().getLocal(1000);
                if (styleIndex != null) {
                    final Style2 revisedStyle = this.document.getDocument().getStyleAccess().getStyleByIstd((Integer)styleIndex, 0);
                    if (revisedStyle != null) {
                        return revisedStyle;
                    }
                }
            }
            return documentElement.getBaseStyle();
        }
        final Footnote footnote = (Footnote)ComponentLocator.safeCast(indexedObjectStore, Footnote.class);
        if (footnote != null) {
            return footnote.getFirstParagraph().getBaseStyle();
        }
        if (indexedObjectStore instanceof DrawingShape || indexedObjectStore instanceof GroupShape) {
            DocumentElement documentElement2 = ((DrawingElement)indexedObjectStore).getParentAdapter();
            final DrawingElement drawingElement = (GroupShape)ComponentLocator.safeCast(((DrawingElement)indexedObjectStore).getParent(), GroupShape.class);
            if (drawingElement != null) {
                documentElement2 = drawingElement.getParentAdapter();
            }
            if (documentElement2 == null) {
                return null;
            }
            return documentElement2.getBaseStyle();
        }
        else {
            // Any other input must be a StructuredNode, or the cast throws. A revision style is
            // tried first, then the style found by the run's justification value. A style of kind
            // 65 is never returned; the result is null when neither qualifies.
            final StructuredNode structuredNode = (StructuredNode)indexedObjectStore;
            final RevisionAuthor revisionAuthor2 = (RevisionAuthor)structuredNode.getRunProperties2().getLocal(10010);
            if (revisionAuthor2 != null) {
                final Object styleIndex2 = revisionAuthor2.getRevisionProperties().getLocal(1000);
                if (styleIndex2 != null) {
                    final Style2 revisedStyle2 = this.document.getDocument().getStyleAccess().getStyleByIstd((Integer)styleIndex2, 0);
                    if (revisedStyle2 != null && revisedStyle2.getStyleKind() != 65) {
                        return revisedStyle2;
                    }
                }
            }
            final Style2 runStyle = structuredNode.getDocument().getStyleAccess().findStyleById(structuredNode.getRunProperties2().getJustification(), false);
            if (runStyle != null && runStyle.getStyleKind() != 65) {
                return runStyle;
            }
            return null;
        }
    }

    public final void writeNoteStyle(final ParagraphProperties6 cellValue, final ListInstance listInstance, final String s) {
        // Nothing is written when the text property writer finds no properties in the value's
        // attribute storage.
        if (!this.propertyWriter.hasProperties(cellValue.getAttributeStorage())) {
            return;
        }
        final Style2 listStyle = this.document.getDocument().getStyleAccess().findStyleById(listInstance.resolveList().getStyleId(), false);
        String listStyleName;
        // A missing list style, or one of kind 107, gives an empty parent name.
        if (listStyle == null || listStyle.getStyleKind() == 107) {
            listStyleName = "";
        }
        else {
            listStyleName = ShapeNames.listStyleName(listStyle);
        }
        this.writeStyle(s, "text", listStyleName);
        this.propertyWriter.writeTextProperties(false);
        this.document.getXmlWriter().endElement();
    }

    public final void writeRubyStyle(final TextRun6 textRun6, final FieldCode2 fieldCode2) {
        final OdfXmlWriter xmlWriter = this.document.getXmlWriter();
        // Two styles are written. The first is a ruby style placed above the base text, with
        // alignment from the field type. The second is a text style whose properties come from the
        // settings of the instruction's first element.
        this.writeStyle(this.nextRubyName(), "ruby", null);
        xmlWriter.writeLabeled("style:ruby-properties");
        xmlWriter.writeAttribute("style:ruby-align", ShapeNames.justifyModeName(fieldCode2.fieldType));
        xmlWriter.writeAttribute("style:ruby-position", "above");
        xmlWriter.endElement();
        xmlWriter.endElement();
        this.writeStyle(this.nextTextName(), "text", this.resolveStyleName(textRun6));
        final TextProperties2 baseProps = fieldCode2.getInstruction().first().settings;
        this.propertyWriter.applyAndWriteDefault(textRun6, baseProps);
        this.document.getXmlWriter().endElement();
    }

    public final void writeSimpleStyle(final String s, final String s2) {
        this.writeStyle(s, s2, null);
    }

    public final String nextDateStyleName() {
        // Date styles are counted with the header counter: "DT1", "DT2" and so on.
        final OdfDocumentWriter document = this.document;
        document.setHeaderCount(document.getHeaderCount() + 1);
        return Text2.format("DT{0}", new Object[] { this.document.getHeaderCount() });
    }

    public final String nextSectionName() {
        // Advances no counter, so every call for the same current block gives the same name, such
        // as "S1" for the first section.
        return Text2.format("S{0}", new Object[] { this.document.getDocument().getChildren().indexOf(this.document.getCurrentBlock()) + 1 });
    }

    public final String nextTextName() {
        // Names combine two counters. Outside footnote mode they use the paragraph count and the
        // page count, so after writeParagraphStyle for "P4" the second text style is "T4_2". In
        // footnote mode they use the list level and the cell count, as in "TR2_1".
        if (this.document.hasFootnotes()) {
            final OdfDocumentWriter document = this.document;
            document.setCellCount(document.getCellCount() + 1);
            return Text2.format("TR{0}_{1}", new Object[] { this.document.getListLevel(), this.document.getCellCount() });
        }
        final OdfDocumentWriter document2 = this.document;
        document2.setPageCount(document2.getPageCount() + 1);
        return Text2.format("T{0}_{1}", new Object[] { this.document.getParagraphCount(), this.document.getPageCount() });
    }

    public final String nextRubyName() {
        // Works like nextTextName, but with the row count in footnote mode and the column count
        // otherwise, as in "Ru3_1".
        if (this.document.hasFootnotes()) {
            final OdfDocumentWriter document = this.document;
            document.setRowCount(document.getRowCount() + 1);
            return Text2.format("RuR{0}_{1}", new Object[] { this.document.getListLevel(), this.document.getRowCount() });
        }
        final OdfDocumentWriter document2 = this.document;
        document2.setColumnCount(document2.getColumnCount() + 1);
        return Text2.format("Ru{0}_{1}", new Object[] { this.document.getParagraphCount(), this.document.getColumnCount() });
    }

    public final String nextFrameName() {
        // Frame names use the table level counter in every mode: "FR1", "FR2" and so on.
        final OdfDocumentWriter document = this.document;
        document.setTableLevel(document.getTableLevel() + 1);
        return Text2.format("FR{0}", new Object[] { this.document.getTableLevel() });
    }
}
