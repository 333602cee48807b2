/*
 * Writes a table cell's properties as WordprocessingML through the cursor's AttributeWriter.
 * writeCellProperties opens w:tcPr and emits run content from the table node, or from the shape
 * node when there is no table node. It then calls writeCellAttributes, which first gathers keyed
 * values into locals and only afterwards writes them in a fixed element order. When the property
 * set carries a revision context, the reset revision attributes are written first, followed by a
 * w:tcPrChange block that holds the current attributes. Cursor emptiness and depth choose between
 * alternative tag names throughout.
 */
package app.layout;

public final class TableCellWriter
{
    /**
     * Writes cell-level table attributes from a layered attribute source.
     *
     * @param attributes source attributes keyed by attribute id
     * @param state document cursor context
     */
    public static void writeCellAttributes(LayeredAttributes attributes, DocumentCursor state)
        throws Exception
    {

        // isEmpty chooses between the paired tag spellings below (w:hMerge/w:hmerge,
        // w:vMerge/w:vmerge, w:textDirection/w:textFlow). isFallback is true only when the cursor
        // is also at depth 2; it renames the side borders to w:start and w:end and is passed to
        // the width and margin writers.
        boolean isEmpty = state.isEmpty();
        boolean isFallback = isEmpty && state.getDepth() == 2;

        AttributeWriter writer = state.getWriter();
        PreferredWidth width = null;
        String hMerge = null;
        Integer gridSpan = null;
        String vMerge = null;

        BorderSpec2 tl2br = null;
        BorderSpec2 bottom = null;
        BorderSpec2 right = null;
        BorderSpec2 top = null;
        BorderSpec2 left = null;
        BorderSpec2 insideH = null;
        BorderSpec2 insideV = null;
        BorderSpec2 tr2bl = null;

        InheritableAttributes paddings = null;
        Boolean hideMark = null;
        String textDirection = null;
        Boolean fitText = null;
        String vAlign = null;
        Boolean noWrap = null;

        PreferredWidth top1 = null, right1 = null, bottom1 = null, left1 = null;

        // Values are collected first and written after the loop, so output order follows the write
        // calls below rather than the key order in the source. A repeated key leaves its last
        // value, and unknown keys are ignored.
        int count = attributes.getCount();
        for (int i = 0; i < count; i++)
        {
            int key = attributes.keyAt(i);
            Object value = attributes.getValue(i);
            switch (key)
            {
                case 3020:
                    width = (PreferredWidth)value;
                    break;
                case 3030:
                    // Merge values arrive as integers and are turned into strings here. The
                    // strings "restart" and "continue" are tested further down.
                    vMerge = ParagraphValueMapper.formatWrapType((Integer)value);
                    break;
                case 3040:
                    hMerge = ParagraphValueMapper.formatWrapType((Integer)value);
                    break;
                case 3050:
                    textDirection = ColorParser.formatTextDirection((Integer)value, isEmpty, state.getDepth());
                    break;
                case 3060:
                    vAlign = ParagraphValueMapper.formatVerticalAlignment((Integer)value);
                    break;
                case 3070:
                    // Margins are converted from twips and later passed to w:tcMar in top, right,
                    // bottom, left order.
                    top1 = PreferredWidth.fromTwips((Integer)value);
                    break;
                case 3080:
                    bottom1 = PreferredWidth.fromTwips((Integer)value);
                    break;
                case 3090:
                    right1 = PreferredWidth.fromTwips((Integer)value);
                    break;
                case 3100:
                    left1 = PreferredWidth.fromTwips((Integer)value);
                    break;
                case 3110:
                    top = (BorderSpec2)value;
                    break;
                case 3120:
                    left = (BorderSpec2)value;
                    break;
                case 3130:
                    bottom = (BorderSpec2)value;
                    break;
                case 3140:
                    right = (BorderSpec2)value;
                    break;
                case 3150:
                    tl2br = (BorderSpec2)value;
                    break;
                case 3160:
                    tr2bl = (BorderSpec2)value;
                    break;
                case 3170:
                    paddings = (InheritableAttributes)value;
                    break;
                case 3180:
                    // Stores the negation of the source value, so true in the source yields noWrap
                    // false.
                    noWrap = !(Boolean)value;
                    break;
                case 3190:
                    fitText = (Boolean)value;
                    break;
                case 3200:
                    insideH = (BorderSpec2)value;
                    break;
                case 3210:
                    insideV = (BorderSpec2)value;
                    break;
                case 3220:
                    // Only a true value is kept. False leaves hideMark null, the same as an absent
                    // key.
                    if ((Boolean)value)
                        hideMark = Boolean.TRUE;
                    break;
                case 3900:
                    gridSpan = (Integer)value;
                    break;
            }
        }

        writer.writeBorderSide("w:tcW", width, isFallback);
        // gridSpan is written only for spans above one and not when the horizontal merge is
        // "restart". For example, span 3 with "continue" is written, but span 3 with "restart" is
        // not.
        if (!("restart".equals(hMerge)) && gridSpan != null && gridSpan > 1)
            writer.writeValueObject("w:gridSpan", gridSpan);

        String tag = isEmpty ? "w:hMerge" : "w:hmerge";
        // A "continue" merge becomes a bare element, and any other value goes through
        // writeNonEmptyValue. The vertical merge below follows the same rule.
        if ("continue".equals(hMerge))
            writer.writeSimple(tag);
        else
            writer.writeNonEmptyValue(tag, hMerge);

        tag = isEmpty ? "w:vMerge" : "w:vmerge";
        if ("continue".equals(vMerge))
            writer.writeSimple(tag);
        else
            writer.writeNonEmptyValue(tag, vMerge);

        // Border sides are passed as name/value pairs. Under isFallback the left and right sides
        // are named w:start and w:end.
        writer.writeChildrenIfPresent(
            "w:tcBorders",
            "w:top", top,
            isFallback ? "w:start" : "w:left", left,
            "w:bottom", bottom,
            isFallback ? "w:end" : "w:right", right,
            "w:insideH", insideH,
            "w:insideV", insideV,
            "w:tl2br", tl2br,
            "w:tr2bl", tr2bl);

        writer.writeSettings(paddings);
        writer.writeValueObject("w:noWrap", noWrap);
        writer.writeBorders("w:tcMar", top1, right1, bottom1, left1, isFallback);
        writer.writeNonEmptyValue(
            isEmpty ? "w:textDirection" : "w:textFlow",
            textDirection);
        writer.writeValueObject("w:tcFitText", fitText);
        writer.writeNonEmptyValue("w:vAlign", vAlign);
        writer.writeValueObject("w:hideMark", hideMark);
    }
    /**
     * Writes the full cell-properties block for a table cell.
     *
     * If a tracked change exists, this writes both the base and the current
     * property states.
     *
     * @param properties property set containing source values
     * @param cursor export-state cursor context
     */
    public static void writeCellProperties(CellPropertySet properties, DocumentCursor cursor)
        throws Exception
    {
        // Nothing is written for a null or empty property set, not even an empty w:tcPr.
        if (properties == null || properties.getCount() == 0)
            return;

        AttributeWriter writer = cursor.getWriter();
        writer.writeLabeled("w:tcPr");

        if (properties.getContext() == null)
        {
            PropertyValue2 textElement = properties.getTableNode() != null
                ? properties.getTableNode()
                : properties.getShapeNode();

            if (textElement != null)
                writer.writeRunContent(textElement, cursor.getPosition());

            writeCellAttributes(properties, cursor);
        }
        else
        {
            // The revision properties are reset and written as the outer attribute set. The
            // current properties follow inside the change block.
            ElementNode4 baseState = properties.getContext().getRevisionProperties();
            baseState.reset();
            writeCellAttributes(baseState, cursor);

            PropertyValue2 textElement = properties.getTableNode() != null
                ? properties.getTableNode()
                : properties.getShapeNode();
            if (textElement != null)
                writer.writeRunContent(textElement, cursor.getPosition());

            // Opens the w:tcPrChange block using revision details from the context.
            writer.writeHyperlinkContent(
                properties.getContext(),
                "w:tcPrChange",
                cursor.getPosition());

            // On an empty cursor, a nested w:tcPr wraps the current attributes and is closed by
            // the matching check below, so the two checks must stay in step.
            if (cursor.isEmpty())
                writer.writeLabeled("w:tcPr");

            writeCellAttributes(properties, cursor);

            // Run content is written a second time so that it also appears within the change
            // block.
            if (textElement != null)
                writer.writeRunContent(textElement, cursor.getPosition());

            if (cursor.isEmpty())
                writer.endElement();
            writer.writeBody();
        }

        // Closes the outer w:tcPr opened at the start, in both branches.
        writer.endElement();
    }
}
