/*
 * Writes the document's styles as an RTF stylesheet group. writeStylesheet opens the \stylesheet
 * group. For each style it opens a group, writes the type tag and number, keyword flags and
 * properties, and lets writeStyleName write the name and close that group. The writer field is set
 * at the start of writeStylesheet, and writeStyleName writes through it, so writeStyleName must
 * run only after that. Table styles add one extra group for each conditional override.
 */
package app.layout;

import app.core.StringUtils;

/** Exports all styles to RTF. */
public final class StylesheetWriter
{
    /**
     * Set by writeStylesheet and null until then.
     */
    public ReaderContext writer;

    public static String styleTypeTag(int entry)
    {
        // Any other type, such as 4, throws IllegalStateException, so writeStylesheet skips type 4
        // before calling here.
        switch (entry)
        {
            case 2:
                return "\\*\\cs";
            case 1:
                return "\\s";
            case 3:
                return "\\*\\ts";
            default:
                throw new IllegalStateException("Unexpected style type.");
        }
    }

    public final void writeStyleName(Style2 currentStyle) throws Exception
    {
        // The name passes through StyleNames.getStyleName with the style kind before it is
        // written.
        writer.getCharMap().writeText(StyleNames.getStyleName(currentStyle.getStyleKind(), currentStyle.getName()));
        String secondaryName = currentStyle.getStyleSheet().getStyleAliases(currentStyle, false);
        // Output alias name if there was on 
        if (StringUtils.hasText(secondaryName))
        {
            writer.getCharMap().writeText(",");
            writer.getCharMap().writeText(secondaryName);
        }

        // These two calls end the group the caller opened, so each call must follow exactly one
        // openGroup.
        writer.getCharMap().endControl();
        writer.getCharMap().closeGroup();
    }

    public final void writeStylesheet(ReaderContext writer) throws Exception
    {
        this.writer = writer;

        writer.getCharMap().newline();
        writer.getCharMap().openNamedGroup("\\stylesheet");

        Document2 document = writer.getDocumentModel();

        StyleCollection styles = document.getStyleAccess();
        // Styles are visited by id from 0 to getCount() - 1.
        for (int i = 0; i < styles.getCount(); i++)
        {
            Style2 style = styles.getStyleById(i);
            // Styles of type 4 and the style with number 12 are not written.
            if (style.getType() == 4 || style.getIstd() == 12)
                continue;

            writer.getCharMap().newline();
            writer.getCharMap().openGroup();

            // Write style type style number.
            writer.getCharMap().writeControlText(styleTypeTag(style.getType()), style.getIstd());
            // If style type is table style write MS Word's additional property for table style.
            if (style.getType() == 3)
                writer.getCharMap().writeKeyword("\\tsrowd");
            if (style.getType() == 2)
                writer.getCharMap().writeKeyword("\\additive");

            // Write name of style that this style is based on. 4095 indicates that this style is not
            // based on any style
            if (style.getBasedOnIndex() != 4095 && style.getBasedOnIndex() != 12)
                writer.getCharMap().writeControlText("\\sbasedon", style.getBasedOnIndex());

            // Write name of style that is applied to next paragraph. This is not written for
            // character styles.
            if (style.getType() == 1 || style.getType() == 3)
            {
                // 4095 means no linked style, so nothing is written.
                if (style.getLinkedIndex() != 4095)
                    writer.getCharMap().writeControlText("\\snext", style.getLinkedIndex());
            }

            if (style.isQuickFormat())
                writer.getCharMap().writeKeyword("\\sautoupd");
            if (style.isLocked())
                writer.getCharMap().writeKeyword("\\shidden");
            // If style has attached style link to it.
            if (style.getNextIndex() != 4095)
                writer.getCharMap().writeControlText("\\slink", style.getNextIndex());
            if (style.isUnhideWhenUsed())
                writer.getCharMap().writeKeyword("\\slocked");
            if (style.isPersonalCompose())
                writer.getCharMap().writeKeyword("\\spersonal");
            if (style.isQFormat())
                writer.getCharMap().writeKeyword("\\scompose");
            if (style.isVisibleInLists())
                writer.getCharMap().writeKeyword("\\sreply");

            if (style.getUiPriority() != 0)
                writer.getCharMap().writeControlText("\\styrsid", style.getUiPriority());

            if (style.isSemiHidden())
                writer.getCharMap().writeKeyword("\\ssemihidden");
            if (style.isCustom())
                writer.getCharMap().writeKeyword("\\sqformat");
            // Compare with default otherwise style always writes something automatic.
            if (style.getListId() != 99)
                writer.getCharMap().writeControlText("\\spriority", style.getListId());
            if (style.isAutoRedefine())
                writer.getCharMap().writeKeyword("\\sunhideused");

            switch (style.getType())
            {
                case 1:
                {
                    // Output paragraph and run properties.
                    writer.getTableState().writeParagraphOrRevision(style.collectProps(2), false, false);
                    writer.getStyleMap().writeRunProperties(style.buildRunProps(0), false);
                    break;
                }
                case 2:
                {
                    // Output character properties.
                    writer.getStyleMap().writeRunProperties(style.buildRunProps(0), false);
                    break;
                }
                case 3:
                {
                    // Properties are written from the StyleLinker.cloneShape result, while the
                    // overrides below are read from the original style.
                    Style2 linkedStyle = StyleLinker.cloneShape(style);

                    writer.getTableState().writeParagraphOrRevision(linkedStyle.getParaProps(), false, false);
                    writer.getStyleMap().writeRunProperties(linkedStyle.getRunProps(), false);
                    writer.getListState().writeCell(((ListStyleDefinition)linkedStyle).getTableAttrs(), true);
                    writer.getPictureState().writeRowProperties(((ListStyleDefinition)linkedStyle).getParaAttrs(), true);

                    // Each conditional formatting of the table style is written as its own entry.
                    for (ShapeAttributes referenceTarget : ((ListStyleDefinition)style).getOverrides())
                    {
                        // Closes the group open at this point: the table style's own group on the
                        // first pass, the previous override's group after that. The last one is
                        // closed by the writeStyleName call after the switch.
                        writeStyleName(style);
                        writer.getCharMap().newline();
                        writer.getCharMap().openGroup();

                        // Each override repeats the same \*\ts number and \tsrowd, writes only its
                        // non-null property sets and ends with the keyword from
                        // RtfControlWords.tableConditionName.
                        writer.getCharMap().writeControlText(styleTypeTag(style.getType()), style.getIstd());
                        writer.getCharMap().writeKeyword("\\tsrowd");

                        if (referenceTarget.getFillProperties() != null)
                            writer.getTableState().writeParagraphOrRevision(referenceTarget.getFillProperties(), false, false);
                        if (referenceTarget.getLineProperties() != null)
                            writer.getStyleMap().writeRunProperties(referenceTarget.getLineProperties(), false);
                        if (referenceTarget.getEffectProperties() != null)
                            writer.getPictureState().writeRowProperties(referenceTarget.getEffectProperties(), true);
                        if (referenceTarget.getTextProperties() != null)
                            writer.getPictureState().writeRowProperties(referenceTarget.getTextProperties(), true);
                        if (referenceTarget.getExtension() != null)
                            writer.getListState().writeCell(referenceTarget.getExtension(), true);

                        writer.getCharMap().writeKeyword(RtfControlWords.tableConditionName(referenceTarget.getType()));
                    }

                    break;
                }
                default:
                {
                    // Types other than 1 to 3 already throw in styleTypeTag earlier in the loop,
                    // and type 4 is skipped.
                    throw new IllegalStateException("Unexpected style type.");
                }
            }

            writeStyleName(style);
        }

        // Closes the \stylesheet group opened at the start.
        writer.getCharMap().endGroup();
        writer.getCharMap().newline();
    }
}
