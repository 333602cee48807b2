/*
 * Writes a document's revisions as ODF tracked-change markup through the OdfDocumentWriter it
 * holds. writeTrackedChanges emits a text:tracked-changes block with one text:changed-region per
 * run of revisions, writing deleted content inside each deletion region. writeChangeRun extends a
 * run over following revisions until a break condition holds and returns the index where it
 * stopped. startChange, endChange and writeChange write the in-text marks, leaving out marks
 * between neighboring nodes that form one revision. Every id comes from nextChangeId, and start
 * ids are pushed on the writer's attribute map for endChange to pop.
 */
package app.layout;

import app.core.CharUtil;
import app.core.TextWriter2;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.Text2;

public final class TrackedChangesWriter
{
    public OdfDocumentWriter writer;

    public TrackedChangesWriter(OdfDocumentWriter writer)
    {
        this.writer = writer;
    }

    // Change type 1 is a deletion, 0 an insertion that is not deleted as well
    public static boolean isChangeEdge(Node5 node, int changeType)
    {
        // Without a FieldNode2 for the node, or without run properties, the answer is false. Any
        // changeType other than 0 or 1 is also false.
        FieldNode2 field = ComponentLocator.find(node, FieldNode2.class);
        if (field != null)
        {
            ElementNode4 fieldProps = field.getRunProperties();
            if (fieldProps == null)
                return false;

            if (changeType == 1)
                return fieldProps.getShapeNode() != null;
            else
                if (changeType == 0)
                    return fieldProps.getTableNode() != null && fieldProps.getShapeNode() == null;
        }

        return false;
    }

    // Revision types 2, 3 and 4 can't be exported to ODT
    public static boolean isUnsupportedType(StyleRevision revision)
    {
        return revision.getType() == 2
                || revision.getType() == 4
                || revision.getType() == 3;
    }

    public static ParentNode getParagraphStyle(StyleRevision revision)
    {
        // Falls back to the revision node's direct parent when no ParentNode is found for it.
        ParentNode paraStyle = ComponentLocator.find(revision.getParentNode(), ParentNode.class);
        if (paraStyle != null)
            return paraStyle;

        paraStyle = revision.getParentNode().getParent();
        return paraStyle;
    }

    public static boolean isInlineNode(Node5 node)
    {
        StructuredNode textPara = ComponentLocator.find(node, StructuredNode.class);
        if (textPara == null)
            return false;

        // True only when the text is exactly one character long and that character is CHAR_FF or
        // CHAR_SO.
        if (textPara.getTextLength() != 1)
            return false;

        if (Text2.equalsNullSafe(textPara.getText(), ControlChars.CHAR_FF)
                || Text2.equalsNullSafe(textPara.getText(), ControlChars.CHAR_SO))
            return true;

        return false;
    }

    public static boolean isTypedChange(Node5 node)
    {
        FieldNode2 field = ComponentLocator.find(node, FieldNode2.class);
        if (field == null)
            return false;

        ElementNode4 fieldProps = field.getRunProperties();
        if (fieldProps == null)
            return false;

        PropertyValue2 ins = fieldProps.getShapeNode();
        if (ins == null)
            return false;

        // Needs a shape node in the run properties that passes isSpanChange, that is, it has type
        // 1 and the node is a paragraph boundary.
        if (!isSpanChange(node, ins))
            return false;

        return true;
    }

    public static boolean isParagraphBoundary(Node5 node)
    {
        int nodeType = node.getNodeType();

        Node5 sibling = node.getSiblingByDirection(false);
        if (sibling == null)
        {
            // With no sibling in this direction, the last child of the parent's sibling can stand
            // in. This happens when the parent is not a first child, both the parent and that
            // sibling resolve to DocumentElement, and the last child resolves to FieldNode2.
            Node5 parent = node.getParent();
            ParentNode paraStyle = ComponentLocator.find(parent.getSiblingByDirection(false), ParentNode.class);

            boolean notFirstOfParent;
            if (!parent.isFirstChild())
            {
                parent.isLastChild();
                notFirstOfParent = true;
            }
            else
            {
                notFirstOfParent = false;
            }

            if (notFirstOfParent
                && ComponentLocator.find(parent, DocumentElement.class) != null
                && ComponentLocator.find(paraStyle, DocumentElement.class) != null)
            {
                Node5 lastChild = paraStyle.getLastChild();
                if (ComponentLocator.find(lastChild, FieldNode2.class) != null)
                    sibling = lastChild;
            }
        }

        // A sibling handle of a known field type marks a boundary before the other tests run.
        if (ComponentLocator.find(sibling, HandleNode.class) != null
            && BidiUtil.isKnownFieldType(ComponentLocator.find(sibling, HandleNode.class).getLevel()))
            return true;

        // Otherwise the node is a boundary when it resolves to AbstractElement, has node type 25,
        // or has a sibling of node type 22.
        return ComponentLocator.find(node, AbstractElement.class) != null
                || nodeType == 25
                || sibling != null && sibling.getNodeType() == 22;
    }

    public static boolean isSpanChange(Node5 node, PropertyValue2 del)
    {
        if (del.getType() == 1 && isParagraphBoundary(node))
            return true;

        return false;
    }

    public static boolean isMergeable(RevisionList revisions, int index)
    {
        // The last revision, and any index past it, has nothing after it to merge with.
        if (index >= revisions.getCount() - 1)
            return false;

        int nextIndex = 1 + index;
        // The parent nodes are compared by reference, so only revisions on the same node object
        // merge.
        if (revisions.get(nextIndex).getParentNode() != revisions.get(index).getParentNode())
            return false;

        if (isUnsupportedType(revisions.get(nextIndex)) || isUnsupportedType(revisions.get(index)))
            return false;

        return true;
    }

    public static boolean sameChangeProps(PropertyValue2 del1, PropertyValue2 del2)
    {
        // Text, date-time and type must all match.
        return Text2.equalsNullSafe(del1.getText(), del2.getText())
            && DateTimeValue.isEqual(del1.getType2(), del2.getType2())
            && del1.getType() == del2.getType();
    }

    public static boolean isSameRevision(Node5 node1, Node5 node2)
    {
        // node2 must be an insertion that is not also deleted. node1 must also carry insertion
        // properties that match by sameChangeProps and no deletion. Neither node may resolve to a
        // DrawingShape.
        if (!isChangeEdge(node2, 0))
            return false;

        FieldNode2 field1 = ComponentLocator.find(node1, FieldNode2.class);
        if (field1 == null)
            return false;

        FieldNode2 field2 = ComponentLocator.find(node2, FieldNode2.class);
        if (field2 == null)
            return false;

        ElementNode4 fieldProps1 = field1.getRunProperties();
        if (fieldProps1 == null)
            return false;

        ElementNode4 fieldProps2 = field2.getRunProperties();
        if (fieldProps2 == null)
            return false;

        PropertyValue2 ins1 = fieldProps1.getTableNode();
        if (ins1 == null)
            return false;

        PropertyValue2 ins2 = fieldProps2.getTableNode();
        if (ins2 == null)
            return false;

        return sameChangeProps(ins1, ins2) && ComponentLocator.find(node1, DrawingShape.class) == null
            && ComponentLocator.find(node2, DrawingShape.class) == null && fieldProps1.getShapeNode() == null;
    }

    public void writeChangeInfo(StyleRevision revision)
    {
        TextWriter2 tw = writer.getXmlWriter();
        tw.writeLabeled("office:change-info");

        // Creator and ISO date are written as children, and then office:change-info is closed.
        tw.writeStatement("dc:creator", revision.getSourceName());
        tw.writeStatement("dc:date", CharUtil.toIsoDate(revision.getFormat()));
        tw.endElement();
    }

    public boolean isIgnorable(Node5 node)
    {
        // Anything that is not a pure insertion edge is ignored. A pure insertion is ignored as
        // well when hasFootnotes is on and the node is both orphan and embedded.
        if (isChangeEdge(node, 0))
        {
            if (writer.hasFootnotes() && ((StructuredNode)node).isOrphan() && ((StructuredNode)node).isEmbedded())
            {
                return true;
            }

            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Mirror of startChange: no end mark is written while this node and its next sibling form
     * one revision, so adjacent matching insertions share a single start and end pair.
     */
    public void endChange(Node5 nodeParent)
    {
        if (isIgnorable(nodeParent))
            return;

        // A node whose next sibling continues the same revision gets no end mark, so one end is
        // written after the last node of the group.
        if (isSameRevision(nodeParent, nodeParent.getNextSiblingNode()))
            return;

        if (ComponentLocator.find(nodeParent, SegmentNode.class) != null)
        {
            // For a SegmentNode, a previous sibling of the same revision also holds back the end
            // mark.
            if (isSameRevision(nodeParent.getPreviousSiblingNode(), nodeParent))
                return;
        }

        writer.getXmlWriter().writeOpenTag("text:change-end");
        // Pops the id startChange pushed. Each written start must therefore be matched by one
        // written end, in nested order.
        writer.getXmlWriter().writeEmptyElement("text:change-id", writer.getAttributeMap().pop());
    }

    /**
     * No start mark is written when this node and its previous sibling form one revision. For a
     * SegmentNode the test against the next sibling applies as well.
     */
    public void startChange(Node5 nodeParent)
    {
        if (isIgnorable(nodeParent))
            return;

        if (isSameRevision(nodeParent.getPreviousSiblingNode(), nodeParent))
            return;

        if (ComponentLocator.find(nodeParent, SegmentNode.class) != null)
        {
            if (isSameRevision(nodeParent, nodeParent.getNextSiblingNode()))
                return;
        }
        String revisionId = nextChangeId();
        // The id is pushed before the tag is written, so endChange can pop the same id for the
        // matching end mark.
        writer.getAttributeMap().push(revisionId);
        writer.getXmlWriter().writeOpenTag("text:change-start");
        writer.getXmlWriter().writeEmptyElement("text:change-id", revisionId);
    }

    /**
     * Writes a text:change mark for a deletion edge, unless hasFootnotes is on or the node is
     * inline. It returns true when the deletion is handled, including when it is glued to the prior
     * sibling's deletion and no mark is written.
     */
    public boolean writeChange(Node5 fieldParent)
    {
        if (isChangeEdge(fieldParent, 1)
             && !writer.hasFootnotes() && !isInlineNode(fieldParent))
        {
            boolean isSameRevision = false;
            // Each step of the chain below runs only if the step before found something. curDel is
            // therefore non-null only when both fields, both property sets and both deletions
            // exist.
            Node5 previousFieldParent = fieldParent.getPreviousSiblingNode();
            //check whether runs can be glued
            if (isChangeEdge(previousFieldParent, 1))
            {
                FieldNode2 previousField = ComponentLocator.find(previousFieldParent, FieldNode2.class);
                FieldNode2 field = previousField != null ? ComponentLocator.find(fieldParent, FieldNode2.class) : null;
                ElementNode4 previousFieldProps = field != null ? previousField.getRunProperties() : null;
                ElementNode4 fieldProps = previousFieldProps != null ? field.getRunProperties() : null;
                PropertyValue2 previousDel = fieldProps != null ? previousFieldProps.getShapeNode() : null;
                PropertyValue2 curDel = previousDel != null ? fieldProps.getShapeNode() : null;

                //don't glue para deletion and span deletion
                if (curDel != null
                    && sameChangeProps(previousDel, curDel)
                    && isSpanChange(previousFieldParent, previousDel) == isSpanChange(fieldParent, curDel)
                    && !(isInlineNode(previousFieldParent) || isInlineNode(fieldParent))
                        && !writer.isInBookmark())
                        isSameRevision = true;
            }

            if (isSameRevision)
            {
                // A glued deletion writes no new mark but still counts as handled.
                return isSameRevision;
            }

            writer.getXmlWriter().writeOpenTag("text:change");
            writer.getXmlWriter().writeEmptyElement("text:change-id", nextChangeId());

            return true;
        }

        return false;
    }

    /**
     * Walks forward from index and returns the index of the last revision taken into the run; the
     * caller's loop increment then steps past it. Each taken deletion that is not a paragraph
     * boundary has its content written with hasFootnotes on.
     */
    public int writeChangeRun(StyleRevision revision, int index, BoxElement topProps) throws Exception
    {
        RevisionList revisions = writer.getDocument().getFieldUpdater();

        ParentNode paraStyle = getParagraphStyle(revision);
        StyleRevision previousRevision = revision;
        while (index < revisions.getCount() - 1)
        {
            // A mergeable pair at the next position is stepped into, so nextIndex lands on the
            // pair's second member.
            if (isMergeable(revisions, 1 + index))
                index++;

            int nextIndex = 1 + index;
            StyleRevision nextSibling = revisions.get(nextIndex);
            ParentNode nextParaStyle = getParagraphStyle(nextSibling);

            Node5 previousNode = previousRevision.getParentNode();
            Node5 nextNode = nextSibling.getParentNode();
            // The field before the next revision's node decides below whether a tracked change
            // follows; null ends the run.
            FieldNode2 precedingField = ComponentLocator.find(nextNode.getPreviousSiblingNode(), FieldNode2.class);

            // If any of the following conditions are true, the run ends here
            if (isSkipped(revision, paraStyle, topProps)
                // If runs will be overlapped
                || ComponentLocator.find(previousNode.getNextSiblingNode(), DataRecord2.class) != null
                && isChangeEdge(previousNode, 1)
                && isChangeEdge(previousNode.getNextSiblingNode(), 1)

                // If runs will be overlapped
                || ComponentLocator.find(nextNode.getPreviousSiblingNode(), HandleNode.class) != null
                && BidiUtil.isKnownFieldType(ComponentLocator.find(nextNode.getPreviousSiblingNode(), HandleNode.class).getLevel())
                && isChangeEdge(nextNode, 1)
                && isChangeEdge(nextNode.getPreviousSiblingNode(), 1)

                // If runs will be overlapped
                || ComponentLocator.find(nextNode.getPreviousSiblingNode(), SegmentNode.class) != null
                && isChangeEdge(nextNode, 1)
                && isChangeEdge(nextNode.getPreviousSiblingNode(), 1)

                // If no tracked change precedes the next run
                || precedingField == null
                || precedingField.getRunProperties().getTableNode() == null
                && precedingField.getRunProperties().getShapeNode() == null

                // If the next revision doesn't continue this run
                || !isUnsupportedType(nextSibling)
                && (nextParaStyle != paraStyle
                    || nextSibling.getType() != revision.getType()
                    || !(Text2.equalsNullSafe(nextSibling.getSourceName(), revision.getSourceName())
                        && DateTimeValue.isEqual(nextSibling.getFormat(), revision.getFormat()))
                    && (isChangeEdge(revision.getParentNode(), 0) && isChangeEdge(nextNode, 0)
                        || isChangeEdge(revision.getParentNode(), 1) && isChangeEdge(nextNode, 1))))
            {
                return index;
            }

            if (isChangeEdge(nextNode, 1) && !isDeletionBoundary(nextSibling))
            {
                writer.setHasFootnotes(true);
                // While hasFootnotes is on, writeChange returns false without writing a
                // text:change mark.
                nextNode.accept(writer);
                writer.setHasFootnotes(false);
            }

            index = nextIndex;
            previousRevision = nextSibling;
            paraStyle = nextParaStyle;
        }

        // Reached when the list runs out, with index on the last position.
        return index;
    }

    public void writeTrackedChanges(BoxElement topProps) throws Exception
    {
        for (StyleRevision revision : writer.getDocument().getFieldUpdater())
        {
            // Warns once for each unsupported revision before any output; the region loop later
            // skips these revisions.
            if (isUnsupportedType(revision))
            {
                writer.addWarning(1,
                     Text2.format("RevisionType.{0} export is not supported for ODT format by Aspose.Words.",
                        ShapeNames.changeKindName(revision.getType())),
                     true);
            }
        }

        Document3 doc = writer.getDocument();

        RevisionList revisions = writer.getDocument().getFieldUpdater();
        boolean hasRevision = false;
        // Looks for at least one revision that would produce a region. A mergeable revision is not
        // counted, because it is folded into the one after it.
        for (int i = 0; i < revisions.getCount(); i++)
        {
            StyleRevision revision = revisions.get(i);
            ParentNode paraStyle = getParagraphStyle(revision);
            if (!isSkipped(revision, paraStyle, topProps) && !isMergeable(revisions, i))
            {
                hasRevision = true;
                break;
            }
        }

        // The block is written when revision tracking is on or when any revision needs a region.
        boolean showChanges = doc.getLists().trackRevisions ||
                       (doc.getLists().hasBorderFlag() && hasRevision) ||
                       hasRevision;

        if (!showChanges)
        {
            return;
        }

        // Depth is reset before and after the block, so ids from nextChangeId count up from 1
        // here. For example, the first id is R_ followed by the field count and then _1.
        writer.setTableDepth(0);
        TextWriter2 trackedChanges = writer.getXmlWriter();

        trackedChanges.writeLabeled("text:tracked-changes");
        trackedChanges.writeAttribute("text:track-changes",doc.getLists().trackRevisions ? "true" : "false");

        // Write the collection of elements to the stream as a collection of text:changed-region instructions
        revisions = writer.getDocument().getFieldUpdater();
        for (int index = 0; index < revisions.getCount(); index++)
        {
            // When the revision at index merges with the next one, the region starts from the
            // second revision of the pair.
            if (isMergeable(revisions, index))
                index++;

            StyleRevision revision = revisions.get(index);

            if (isUnsupportedType(revision))
            {
                continue;
            }

            ParentNode paraStyle = getParagraphStyle(revision);
            if (isSkipped(revision, paraStyle, topProps))
            {
                continue;
            }

            TextWriter2 au = writer.getXmlWriter();
            String regionId = nextChangeId();
            au.writeLabeled("text:changed-region");

            // The same id goes into both xml:id and text:id.
            au.writeAttribute("xml:id", regionId);
            au.writeAttribute("text:id", regionId);

            // Type 1 is a deletion, 0 an insertion
            if (revision.getType() == 1)
            {
                TextWriter2 tw2 = writer.getXmlWriter();
                tw2.writeLabeled("text:deletion");
                writeChangeInfo(revision);
                
                // Export mode is saved, set to 1 or 4 by content mode while the deleted paragraph
                // is written, and restored before the deletion element closes.
                int exportMode = writer.getExportMode();
                writer.setExportMode(writer.isContentMode() ? 1 : 4);
                writer.setHasFootnotes(true);

                // Write the opening tag for the revision paragraph.
                DocumentElement par = ComponentLocator.find(paraStyle, DocumentElement.class);
                // Without a DocumentElement, a bare text:p is opened, so the first endElement
                // below closes a paragraph either way.
                if (par != null)
                {
                    writer.setCellCount(0);

                    String styleName = writer.getParagraphTag(par);
                    writer.writeParagraphStart(par, styleName);
                }
                else 
                {
                    tw2.writeLabeled("text:p");
                }

                // Write all the revision elements to the stream.
                if (!isDeletionBoundary(revision))
                    revision.getParentNode().accept(writer);

                writer.setHasFootnotes(false);

                // Later revisions of the run are written inside this same paragraph, and index
                // moves to the last one consumed.
                index = writeChangeRun(revision, index, topProps);

                // Write the closing tag for the revision paragraph.
                tw2.endElement();
                writer.setExportMode(exportMode);
                tw2.endElement();
            }
            else if (revision.getType() == 0)
            {
                // An insertion region holds only its change info, closed before the run is
                // followed.
                writer.getXmlWriter().writeLabeled("text:insertion");
                writeChangeInfo(revision);
                writer.getXmlWriter().endElement();
                index = writeChangeRun(revision, index, topProps);
            }

            au.endElement();
        }

        trackedChanges.endElement();
        writer.setTableDepth(0);
    }

    public boolean isSkipped(StyleRevision revision, ParentNode paraStyle, BoxElement topProps)
    {
        Node5 node = revision.getParentNode();
        boolean visible = OdfDocumentWriter.isFormatVisible(paraStyle);
        // A revision counts as inside a shape when its paragraph's format props differ from
        // topProps and topProps resolves to a ShapeStyleNode.
        boolean inShape = OdfDocumentWriter.getFormatProps(paraStyle) != topProps && ComponentLocator.find(topProps, ShapeStyleNode.class) != null;
        // Visible paragraphs are written only outside content mode and hidden ones only in content
        // mode. A null paragraph passes this test.
        if (inShape || (paraStyle != null && ((!visible && writer.isContentMode()) || (visible && !writer.isContentMode()))))
        {
            return true;
        }

        // A SegmentNode is kept only when it forms one revision with a neighbor on either side.
        if (ComponentLocator.find(node, SegmentNode.class) != null)
        {
            if (!isSameRevision(node, node.getPreviousSiblingNode())
                    && !isSameRevision(node, node.getNextSiblingNode()))
            {
                return true;
            }
        }

        // Unsupported types, inline nodes, paragraph-boundary deletions, nodes in drawing shapes
        // and revisions that are not node revision types are skipped too.
        return isUnsupportedType(revision) || isInlineNode(node)
                || isDeletionBoundary(revision)
                || ComponentLocator.find(node, DrawingShape.class) != null
                || !revision.isNodeRevisionType();
    }

    public static boolean isDeletionBoundary(StyleRevision revision)
    {
        Node5 node = revision.getParentNode();
        return revision.getType() == 1 && isParagraphBoundary(node);
    }

    /**
     * Writes only deletion revisions that are not skipped. Each one opens its paragraph through
     * visitEnter before its node is visited.
     */
    public void writeRevisionRegions() throws Exception
    {
        RevisionList revisions = writer.getDocument().getFieldUpdater();
        for (int index = 0; index < revisions.getCount(); index++)
        {
            if (isMergeable(revisions, index))
                index++;

            StyleRevision revision = revisions.get(index);

            ParentNode paraStyle = getParagraphStyle(revision);
            BoxElement topProps = OdfDocumentWriter.getFormatProps(paraStyle);
            // Only deletions that are not skipped are written here. topProps is taken from the
            // revision's own paragraph.
            if (isSkipped(revision, paraStyle, topProps) || revision.getType() != 1)
                continue;

            // Before visitEnter opens the paragraph, the current block is set to the paragraph's
            // ancestor found with type code 2, and the cell count is cleared.
            writer.setCurrentBlock((DocumentNode)paraStyle.getAncestorByType(2));
            writer.setCellCount(0);
            writer.setHasFootnotes(true);

            paraStyle.visitEnter(writer);
            revision.getParentNode().accept(writer);

            writer.setHasFootnotes(false);
            // The loop increment moves past the last revision of the run
            index = writeChangeRun(revision, index, topProps);
        }
    }

    public String nextChangeId()
    {
        // Each call raises the table depth first and then uses the new value. For example, a field
        // count of 3 and a depth of 4 before the call give R_3_5.
        writer.setTableDepth(1 + writer.getTableDepth());

        String changeId = Text2.format("R_{0}_{1}", writer.getFieldCount(), writer.getTableDepth());

        return changeId;
    }
}
