/*
 * Groups field start, separator and end nodes met during a document walk by means of a stack. The
 * push methods record each node; pushFieldEnd pops the newest group and drops it when it lacks a
 * start or fails a sibling check, and finishFields drains what is left. nestingDepth counts open
 * form-field starts, and removeInvalidFormField removes a form field only when that count is zero.
 * Problems go as warnings to the visitor given at construction, if any.
 */
package app.layout;

import app.core.ReverseStack;

public final class FormFieldTracker
{
    public ItemVisitor warningSink;
    public ReverseStack<AbstractElement> nodeStack = new ReverseStack<AbstractElement>();
    public int nestingDepth = 0;

    public FormFieldTracker(ItemVisitor visitor)
    {
        warningSink = visitor;
    }

    public final void warn(String message)
    {
        if (warningSink != null)
        {
            warningSink.visitItem(new WarningInfo(1, 17, message));
        }
    }

    public final void pushFieldStart(DataRecord2 node)
    {
        nodeStack.push(node);
        if (BidiUtil.isFormFieldType(node.getLevel()))
        {
            nestingDepth++;
        }
    }

    public final void pushFieldEnd(SegmentNode node)
    {
        nodeStack.push(node);
        // The end was just pushed, so popFieldParts always puts it in the group; the group takes a
        // separator and a start only if they sit directly beneath it.
        FieldStructure fieldStructure = popFieldParts();
        if (fieldStructure.getStartMarker() == null)
        {
            warn("FieldSeparator without corresponding FieldStart was removed.");
            fieldStructure.clear();
        }

        // Depth drops only for a group that has a start and whose end node has a form-field level,
        // mirroring the increment in pushFieldStart.
        if (fieldStructure.getStartMarker() != null && BidiUtil.isFormFieldType(node.getLevel()))
        {
            nestingDepth--;
        }

        if (fieldStructure.getStartMarker() != null && fieldStructure.getEndMarker() != null)
        {
            fieldStructure.syncFlags();
            // When the first type-0 sibling after the start has node type 4, it must be the same
            // node as the one after the end; otherwise the whole group is cleared.
            Node5 candidate = fieldStructure.getStartMarker().getNextSiblingOfType(0);
            if (candidate.getNodeType() == 4 && candidate != fieldStructure.getEndMarker().getNextSiblingOfType(0))
            {
                warn("Invalid field is located in different document stories, removed.");
                fieldStructure.clear();
            }
        }
    }

    public final void pushFieldSeparator(HandleNode node)
    {
        nodeStack.push(node);
    }

    public final void removeInvalidFormField(FormField field)
    {
        if (nestingDepth == 0)
        {
            warn("Invalid form field was removed.");
            field.removeFromParent();
        }
    }

    public final FieldStructure popFieldParts()
    {
        FieldStructure fieldStructure = new FieldStructure();
        // Pops at most one node of each kind (end, then separator, then start), so nodes must sit
        // on the stack in start, separator, end order to be grouped. A stack holding a start and
        // then a separator yields a group with no end.
        if (nodeStack.size() > 0 && nodeStack.peek() instanceof SegmentNode)
        {
            SegmentNode fieldEnd = (SegmentNode) nodeStack.pop();
            fieldStructure.setEndMarker(fieldEnd);
        }

        if (nodeStack.size() > 0 && nodeStack.peek() instanceof HandleNode)
        {
            HandleNode fieldSeparator = (HandleNode) nodeStack.pop();
            fieldStructure.setMiddleMarker(fieldSeparator);
        }

        if (nodeStack.size() > 0 && nodeStack.peek() instanceof DataRecord2)
        {
            DataRecord2 fieldStart = (DataRecord2) nodeStack.pop();
            fieldStructure.setStartMarker(fieldStart);
        }

        return fieldStructure;
    }

    public final void finishFields()
    {
        while (nodeStack.size() > 0)
        {
            FieldStructure fieldStructure = popFieldParts();
            DataRecord2 fieldStart = fieldStructure.getStartMarker();
            Node5 fieldSeparator = fieldStructure.getMiddleMarker();
            SegmentNode fieldEnd = fieldStructure.getEndMarker();
            if (fieldStart != null && fieldEnd == null)
            {
                // A nonzero level gets a new end node carrying a copy of the start's run
                // properties. It is appended to the separator's parent when there is a separator,
                // and otherwise to the start's non-transparent parent.
                if (fieldStart.getLevel() != 0)
                {
                    // close the unterminated field with a generated end marker
                    boolean hasSeparator = fieldSeparator != null;
                    (hasSeparator ? fieldSeparator.getParent() : fieldStart.getNonTransparentParent()).appendChild(
                            new SegmentNode(
                                    fieldStart.getDocument2(),
                                    (TextProperties2) fieldStart.getRunProperties().cloneDetached(),
                                    fieldStart.getLevel(),
                                    hasSeparator
                            )
                    );
                }
                else
                {
                    warn("Fields with FieldType.FieldNone are not supported by Aspose.Words.");
                    fieldStructure.clear();
                }
            }
            else if (fieldStart == null && fieldEnd == null)
            {
                // A group with neither start nor end holds only a separator.
                warn("FieldSeparator without corresponding FieldStart and FieldEnd was removed.");
                fieldStructure.clear();
            }
        }
    }
}
