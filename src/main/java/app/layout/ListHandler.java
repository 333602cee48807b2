/*
 * Writes list paragraphs through an AttributeWriter. executeSecond opens a List element whenever
 * the list id or level count changes, closing the previous one, then writes ListItem and
 * Paragraph. executeFirst writes a plain Paragraph with the label text, followed by spaces or a
 * tab standing in for the indent. A stored listId of 0 means no list is open, so closeList and
 * endOpenList then do nothing.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class ListHandler extends FrameTracker
{

    public ListHandler(AttributeWriter xmlWriter, RunWriter2 textHandler)
    {
        this.xmlWriter = xmlWriter;
        this.textHandler = textHandler;
    }

    @Override
    public final boolean accepts(DocumentElement source, StyleProperties2 command)
    {
        ParagraphProperties6 paragraphProperties = source.getSpanProcessor().getList();
        String numberingStyle = NumberingFormats.getNumberingName(paragraphProperties);
        if(Text2.equalsNullSafe(numberingStyle, ""))
            return false;
        if(paragraphProperties.getLevelCount() != 0 && NumberingFormats.isDecimalStyle(numberingStyle))
            return false;
        String fontName = paragraphProperties.getFontName();
        boolean fontDefault = StringUtils.hasText(fontName) && !"\0".equals(fontName) && !"\0.".equals(fontName) && !"\0)".equals(fontName);
        return !fontDefault || NumberingFormats.isBulletStyle(numberingStyle);
    }

    @Override
    public final void executeFirst(DocumentElement node, StyleProperties2 applyDeltas, int maxRange)
        throws Exception
    {
        xmlWriter.writeLabeled("Paragraph");
        XamlPropertyWriter.writeParagraph(xmlWriter, node);
        textHandler.writeRun(node.getBorderTracker().getLabelHelper(), node.getBorderTracker().getLabelText());
        TextMetrics3 measuredTab = TextMetrics3.measure(node);
        double startPoint = measuredTab.getDelta();
        CharacterFormat2 baseFormat = node.getBaseStyle().getNumberingInfo();
        // The space width uses the numbering info's right indent, style flags and matching font: a
        // delta of 18 over a width of 4 gives 4 spaces, and a delta of 40 gives 10 and thus a tab.
        app.core.Layout endPoint = new app.core.Layout((float)baseFormat.getRightIndent(), baseFormat.getStyleFlags(), node.getDocument().getSettings().findFont(baseFormat.getDefaultFont(), baseFormat.getStyleFlags()));
        // Number of spaces that fill the indent; a tab from eight on
        int unitPoint = (int)(startPoint / endPoint.getStringWidth(" "));
        String tabSpacing = unitPoint <= 0 ? "" : unitPoint >= 8 ? "\t" : Text2.repeatChar(' ', unitPoint);
        textHandler.writeRun(node.getBaseStyle().getNumberingInfo(), tabSpacing);
    }

    @Override
    public final void executeSecond(DocumentElement node, StyleProperties2 applyDeltas, int maxRange)
        throws Exception
    {
        int listId = node.getSpanProcessor().getListId();
        int listStyleId = RunStyleResolver.forSource(node).getRunProperties().getLevelCount();
        // With no list open (stored id 0), every item opens a new List element.
        boolean listChanged = this.listId == 0 || this.listId != listId || this.listStyleId != listStyleId;
        if(listChanged)
        {
            closeList();
            this.listId = listId;
            this.listStyleId = listStyleId;
            xmlWriter.writeLabeled("List");
            XamlPropertyWriter.writeMarker(xmlWriter, node);
        }
        xmlWriter.writeLabeled("ListItem");
        XamlPropertyWriter.writeBoxProps(xmlWriter, node);
        xmlWriter.writeLabeled("Paragraph");
        XamlPropertyWriter.writeParagraphFirst(xmlWriter, node);
    }

    @Override
    public final void reset()
    {
        closeList();
    }

    public final void closeList()
    {
        if(listId != 0)
        {
            xmlWriter.endElement();
            listId = 0;
            listStyleId = 0;
        }
    }

    /**
     * Ends the open List element but leaves listId and listStyleId unchanged.
     */
    public final void endOpenList()
    {
        if(listId != 0)
            xmlWriter.endElement();
    }

    public int listId;
    public int listStyleId;
    public AttributeWriter xmlWriter;
    public RunWriter2 textHandler;
}
