/*
 * Reads one paragraph element into a new DocumentElement. matches first flushes pending text and
 * nodes, then copies any collected paragraph and run attributes onto the element. Next it reads
 * the element's identifier and revision attributes, hands pPr to TrackChangesHandler and every
 * other child to the dispatcher, and closes the node. The result is whatever the last
 * readParagraphProperties call returned, or false when there is no pPr.
 */
package app.layout;

import app.core.StringIndexMap;

// Handles one paragraph at a time.
public final class ParagraphPropsParser extends ContentMatcher
{
    public static final StringIndexMap paragraphAttrNames = new StringIndexMap("pPr", "paraId",
        "textId", "rsidDel", "rsidP", "rsidR", "rsidRDefault", "rsidRPr");
    public TrackChangesHandler styles;
    public ElementDispatcher2 tableStyles;

    public ParagraphPropsParser(TrackChangesHandler styles, ElementDispatcher2 dictionary)
    {
        this.styles = styles;
        this.tableStyles = dictionary;
    }

    @Override
    public final boolean matches(AbstractDocumentBuilder cr) throws Exception
    {
        // The element is current only while pending text and nodes are flushed, and is then
        // removed again.
        DocumentElement pne = new DocumentElement(cr.getStyles());
        cr.switchNode(pne);
        AbstractRunReader.flushText(cr, new TextProperties2());
        cr.flushPendingNodes();
        cr.removeNode(pne);
        // Attributes collected before this paragraph are copied onto it, and then both collections
        // are committed.
        if (cr.paragraphs.getCount() > 0)
        {
            cr.paragraphs.copyAttributesTo(pne.getAttributes());
            cr.attributes.copyAttributesTo(pne.getPropertyMap());
            cr.paragraphs.commit();
            cr.attributes.commit();
        }
        if (!cr.getEnvironment().isEmpty())
        {
            XmlTokenReader mp = cr.getNumbering();
            while (mp.hasDeclaredAttributes())
            {
                // Index 0 (pPr) and index 3 (rsidDel) have no case and are ignored here. A parsed
                // value of Integer.MIN_VALUE is treated as no value.
                int index = paragraphAttrNames.indexOf(mp.getText());
                int t = -2147483648;
                switch (index)
                {
                    case 1:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        pne.setColumnIndex(t);
                        // The element is registered in containerNodes only when its paraId is a
                        // listener key and it has an ancestor of type 19.
                        if (t != -2147483648 && cr.listeners.hasKey(t) && pne.getAncestorByType(19) != null)
                        {
                            cr.containerNodes.put(t, pne);
                        }
                        break;
                    case 2:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        pne.setRowIndex(t);
                        break;
                    case 4:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        if (t != -2147483648)
                            pne.getAttributes().setLocal(1580, t);
                        break;
                    case 5:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        if (t != -2147483648)
                            pne.getPropertyMap().setLocal(40, t);
                        break;
                    case 6:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        // rsidRDefault is not stored on the element; it sets the reader's level
                        // instead.
                        if (t != -2147483648)
                            mp.setLevel(t);
                        break;
                    case 7:
                        t = ShapeIds.parseInt(mp.getPrefix());
                        if (t != -2147483648)
                            pne.getPropertyMap().setLocal(30, t);
                        break;
                }
            }
        }
        XmlTokenReader mp = cr.getNumbering();
        mp.hasNextToken();
        boolean lists = false;
        while (mp.containsChild("p"))
        {
            // children other than pPr go to the dispatcher
            if (paragraphAttrNames.indexOf(mp.getText()) != 0)
            {
                this.tableStyles.visitStart(cr);
                continue;
            }
            // When there are several pPr children, only the last result is kept.
            lists = this.styles.readParagraphProperties(cr, pne.getAttributes(), pne.getPropertyMap());
        }
        // The reader's level is reset and its current node is set only after all children have
        // been read.
        mp.setLevel(0);
        mp.setCurrentNode(cr.getCurrentNode());

        // The cast requires the builder's current node to be a DocumentElement at this point.
        ConnectorStyles.applyConnectorEnds((DocumentElement)cr.getCurrentNode());
        cr.closeNode(8);
        return lists;
    }

}
