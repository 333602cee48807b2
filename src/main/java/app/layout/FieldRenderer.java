/*
 * Writes WordprocessingML field and hyperlink markup as FieldParser callbacks fire, using the
 * exporter's DocumentPartWriter. onFieldBegin opens a w:hyperlink, and onFieldEnd closes the
 * element that is innermost at that point. onFieldText writes a run through RunWriter and then a
 * w:fldChar carrying the given type. For node type 22 it adds a lock flag, form-field data and raw
 * field data, then closes the element and lets RunWriter write the trailer. isEligible narrows the
 * parent's answer for fields at the very start of one particular table.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;

public final class FieldRenderer extends FieldParser
{
    public AbstractDocxExporter writer;
    public RunWriter visitor;

    public FieldRenderer(AbstractDocxExporter writer, RunWriter visitor)
    {
        this.writer = writer;
        this.visitor = visitor;
    }

    @Override
    public final void onFieldBegin(String fragment, String anchor, String target, String tooltip)
    {
        writer.getWriter().writeLabeled("w:hyperlink");
        if (StringUtils.hasText(fragment)) 
        {
            // addHyperlinkRelationship is only called, and r:id only written, when the fragment
            // has text.
            writer.getWriter().writeAttribute("r:id", writer.addHyperlinkRelationship(fragment));
        }
        writer.getWriter().writeNonEmptyAttribute("w:anchor", anchor);
        writer.getWriter().writeNonEmptyAttribute("w:tgtFrame", target);
        writer.getWriter().writeNonEmptyAttribute("w:tooltip", tooltip);
        // The hyperlink is left open for the field content; onFieldEnd closes it.
        writer.getWriter().writeAttribute("w:history", "1");
    }

    @Override
    public final void onFieldText(AbstractElement fieldStart, String str) throws Exception 
    {
        // inner is false for levels that BidiUtil treats as special field types.
        boolean inner = !BidiUtil.isSpecialFieldType(fieldStart.getLevel());
        visitor.writeRun(fieldStart.getRunProperties(), fieldStart, inner);
        writer.getWriter().writeAttributesIfAnyNonEmpty("w:fldChar", "w:fldCharType", str);
        if (fieldStart.getNodeType() == 22)
        {
            // Only type-22 nodes carry a lock flag, and its value comes from isVisible.
            writer.getWriter().writeOnOffTrue("w:fldLock", fieldStart.isVisible());
        }
        // Form data needs a type-22 node whose level is a form-field type and whose FormField
        // resolves a field node.
        boolean hasForm = fieldStart.getNodeType() == 22 && BidiUtil.isFormFieldType(fieldStart.getLevel());
        if (hasForm)
        {
            FormField form = ((DataRecord2) fieldStart).getSubrecord();
            if (form != null && form.resolveFieldNode() != null)
            {
                writer.getWriter().writeLabeled("w:ffData");
                writer.getWriter().writeNonNullValue("w:name", form.getName());
                writer.getWriter().writeOnOffValue("w:enabled", form.isReadOnly());
                writer.getWriter().writeOnOffValue("w:calcOnExit", form.isRadio());
                writer.getWriter().writeNonEmptyValue("w:entryMacro", form.getValueText());
                writer.getWriter().writeNonEmptyValue("w:exitMacro", form.getDefaultText());
                // isHelp is true for a form that is not multi-line, which makes writeTextProperty
                // mark the help text as autoText. isStatus plays the same role for comb forms.
                boolean isHelp = !form.isMultiLine();
                writeTextProperty("w:helpText", isHelp, form.getAlternateText());
                boolean isStatus = !form.isComb();
                writeTextProperty("w:statusText", isStatus, form.getFormatText());
                // Level 70 writes w:textInput, 71 w:checkBox and 83 w:ddList. Any other level
                // throws IllegalStateException after w:ffData has already been opened.
                switch (fieldStart.getLevel())
                {
                    case 70:
                        ListStyleProperties2 tif = form.getFieldData();
                        writer.getWriter().writeLabeled("w:textInput");
                        writer.getWriter().writeNonEmptyValue("w:type", EnumParser.toXmlName(tif.getOrder()));
                        writer.getWriter().writeNonEmptyValue("w:default", tif.getTitle());
                        int length = tif.getIndentWidth();
                        // Caps maxLength at 32767, so a length of 40000 is written as 32767.
                        if (length > 32767)
                        {
                            length = 32767;
                        }
                        writer.getWriter().writePositiveIntValue("w:maxLength", length);
                        writer.getWriter().writeNonEmptyValue("w:format", tif.getAlias());
                        writer.getWriter().endElement();
                        break;
                    case 71:
                        ListStyleProperties2 chbx = form.getFieldData();
                        writer.getWriter().writeLabeled("w:checkBox");
                        if (chbx.isRepeating())
                        {
                            // In auto-size mode no explicit w:size is written.
                            writer.getWriter().writeSimple("w:sizeAuto");
                        }
                        else
                        {
                            writer.getWriter().writeNonEmptyAttribute("w:size", CharUtil.formatNumber(chbx.getLimit()));
                        }
                        writer.getWriter().writeOnOffElement("w:default", chbx.isRestart());
                        // w:checked is only written when key 21010 is present.
                        if (chbx.hasKey(21010))
                        {
                            writer.getWriter().writeOnOffElement("w:checked", chbx.isEnabled());
                        }
                        writer.getWriter().endElement();
                        break;
                    case 83:
                        ListStyleProperties2 ddl = form.getFieldData();
                        writer.getWriter().writeLabeled("w:ddList");
                        // A start index of zero writes no w:default, and w:result needs key 21070.
                        if (ddl.getStartIndex() != 0)
                        {
                            writer.getWriter().writeIntElement("w:default", ddl.getStartIndex());
                        }
                        if (ddl.hasKey(21070))
                        {
                            writer.getWriter().writeIntElement("w:result", ddl.getLevelCount());
                        }
                        for (String listEntry : ddl.getTabStops())
                        {
                            // An empty entry is reported through setValue with code 65536 and is
                            // still passed to writeNonEmptyValue.
                            if (!StringUtils.hasText(listEntry))
                            {
                                writer.setValue(65536, "Empty value is not allowed inside DropDown ListEntry, and will be ignored");
                            }
                            writer.getWriter().writeNonEmptyValue("w:listEntry", listEntry);
                        }
                        writer.getWriter().endElement();
                        break;
                    default:
                        throw new IllegalStateException("Unknown form field type.");
                }
                // Closes w:ffData.
                writer.getWriter().endElement();
            }
        }
        boolean hasData = fieldStart.getNodeType() == 22;
        if (hasData)
        {
            byte[] data = ((DataRecord2) fieldStart).getData();
            if (data != null)
            {
                // At depth 2 the raw bytes are not written; a code-1 message naming fldData is
                // reported instead.
                if (writer.getDepth() == 2)
                {
                    writer.setValue(1, Text2.format("The element '{0}' is not supported by Strict Open XML Document format, discarded.", "fldData"));
                }
                else
                {
                    writer.getWriter().writeLabeled("w:fldData");
                    // xml:space is set to preserve before the whole byte array is written.
                    writer.getWriter().writeAttribute("xml:space", "preserve");
                    writer.getWriter().writeBytes(data, data.length);
                    writer.getWriter().endElement();
                }
            }
        }
        writer.getWriter().endElement();
        visitor.writeTrailer(fieldStart.getRunProperties());
    }

    @Override
    public final boolean isEligible(AbstractElement fieldStart) 
    {
        // The parent's answer is returned unchanged when the document has no Document2 component
        // or the parent already rejects the field.
        boolean thisEligible = super.isEligible(fieldStart);
        Document2 apiDocument = ComponentLocator.find(fieldStart.getDocument(), Document2.class);
        if (apiDocument == null || !thisEligible)
        {
            return thisEligible;
        }
        ContentNode2 field = fieldStart.computeBounds();
        ParentNode hostTable = field.getStart().getEnclosingTable();
        Node5 firstHeaderElement = apiDocument.getFirstSection().findChild().getFirstElement();
        // Returns false only when the field's start is the first element of its enclosing table
        // and that table is the first element of the first section's found child. A field at the
        // start of any other table stays eligible.
        return hostTable.getFirstElement() != field.getStart() || hostTable != firstHeaderElement;
    }

    @Override
    public final void onFieldEnd() 
    {
        writer.getWriter().endElement();
    }

    /**
     * Writes str3 with type autoText when flag is set, and text otherwise, with str as w:val.
     * Nothing is written when str has no text.
     */
    public final void writeTextProperty(String str3, boolean flag, String str)
    {
        if (StringUtils.hasText(str))
        {
            writer.getWriter().writeLabeled(str3);
            writer.getWriter().writeAttribute("w:type", flag ? "autoText" : "text");
            writer.getWriter().writeAttribute("w:val", str);
            writer.getWriter().endElement();
        }
    }
}
