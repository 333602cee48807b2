/*
 * Works in two passes: the Node5 visitPair records work and the NodeRange3 visitPair performs it,
 * so it must run after the collecting calls. Only unhandled start nodes of node type 22 count.
 * Ends of level-83 pairs are queued for result text unless the context type is 13, and
 * field-switch pairs are mapped from end to start. Both collections are created lazily, so
 * hasInsertions and hasReplacements stay false until a pair is recorded.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RevisionTracker implements PairVisitor
{
    public ContentNode2 context;
    public BlockHandler callback;
    public ArrayList<Node5> insertedNodes;
    public HashMap<DataRecord2, DataRecord2> replacementMap;

    public RevisionTracker(ContentNode2 context)
    {
        this(context, null);
    }

    public RevisionTracker(ContentNode2 context, BlockHandler callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void visitPair(Node5 start, Node5 end)
    {
        if (start.getNodeType() != 22)
            return;
        DataRecord2 sa = (DataRecord2)start;
        if (sa.isHandled())
            return;
        if (sa.getLevel() == 83)
        {
            if (context.getType() != 13)
            {
                if (!hasInsertions())
                    insertedNodes = new ArrayList<Node5>();
                ListUtils.addAndGetIndex(insertedNodes, end);
            }
        }
        else if (FieldResolver.isFieldSwitch(sa.getLevel()))
        {
            // Keys are end nodes and values starts; if this start was recorded earlier as an end,
            // its own start is reused, so pairs (A, B) then (B, C) map B to A and C to A.
            sa = (DataRecord2)end;
            DataRecord2 sb = null;
            if (!hasReplacements())
                replacementMap = new HashMap<DataRecord2, DataRecord2>();
            else
                sb = CacheUtil.lookup(replacementMap, start);
            replacementMap.put(sa, sb != null ? sb : (DataRecord2)start);
        }
    }

    public final boolean hasInsertions()
    {
        return insertedNodes != null;
    }

    public final boolean hasReplacements()
    {
        return replacementMap != null;
    }

    @Override
    public final void visitPair(NodeRange3 range, NodeRange3 trailingRange) throws Exception
    {
        if (hasInsertions())
            for (Node5 node : insertedNodes)
            {
                DataRecord2 sa = (DataRecord2)node;
                if (sa.hasNoDocumentAncestor())
                    continue;
                int field_type = sa.getLevel();
                FormField checkbox = sa.getSubrecord();
                // Nodes that lost their document ancestor are skipped; others with a subrecord get
                // its result value written as plain text at the node's position.
                if (checkbox != null)
                {
                    DocumentEditor dw = new DocumentEditor(sa.requireMainDocument());
                    dw.moveToNode(sa);
                    TextRuns.writeTextPlain(dw, checkbox.getResultValue());
                }
            }

        if (hasReplacements())
            for (Map.Entry<DataRecord2, DataRecord2> entry : replacementMap.entrySet())
            {
                DataRecord2 placerA = entry.getKey();
                if (placerA.hasNoDocumentAncestor())
                    continue;
                DataRecord2 placerB = entry.getValue();
                int type = placerA.getLevel();
                placerB.requireMainDocument();
                placerA.requireMainDocument();
                // Each node from FieldResolver.findFieldList is shown to the callback, if any,
                // then inserted before the end node, so the inserted nodes keep their order and
                // the end node follows them.
                for (TextRun6 w : FieldResolver.findFieldList(placerB, context))
                {
                    if (callback != null)
                        callback.handle(w);
                    placerA.getParent().insertBefore(w, placerA);
                }
            }
    }
}
