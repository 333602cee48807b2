package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The first visitPair overload collects nodes during traversal. The second overload applies the
 * edits afterwards, so the tree is not changed while it is being visited.
 */
public final class RevisionTracker implements PairVisitor
{
    public DocField context;
    public BlockHandler callback;
    public ArrayList<Node2> insertedNodes;
    public HashMap<FieldStartNode, FieldStartNode> replacementMap;

    public RevisionTracker(DocField context)
    {
        this(context, null);
    }

    public RevisionTracker(DocField context, BlockHandler callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void visitPair(Node2 start, Node2 end)
    {
        // Only start nodes of node type 22 that are not yet handled take part.
        if (start.getNodeType() != 22)
            return;
        FieldStartNode sa = (FieldStartNode)start;
        if (sa.isHandled())
            return;
        if (sa.getFieldType() == 83)
        {
            if (context.getType() != 13)
            {
                // The list is created on first use, so hasInsertions means at least one end node
                // was queued.
                if (!hasInsertions())
                    insertedNodes = new ArrayList<Node2>();
                ListUtils.addAndGetIndex(insertedNodes, end);
            }
        }
        else if (FieldResolver.isFieldSwitch(sa.getFieldType()))
        {
            // Keyed by the end node. The value is the earlier mapping of start when one exists, so
            // chained pairs all resolve to the first start node.
            sa = (FieldStartNode)end;
            FieldStartNode sb = null;
            if (!hasReplacements())
                replacementMap = new HashMap<FieldStartNode, FieldStartNode>();
            else
                sb = CacheUtil.lookup(replacementMap, start);
            replacementMap.put(sa, sb != null ? sb : (FieldStartNode)start);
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
        // Queued nodes without children are skipped. For those with a form field, its result value
        // is written as plain text at the node.
        if (hasInsertions())
            for (Node2 node : insertedNodes)
            {
                FieldStartNode sa = (FieldStartNode)node;
                if (sa.hasNoChildren())
                    continue;
                int field_type = sa.getFieldType();
                FormField checkbox = sa.getFormField();
                if (checkbox != null)
                {
                    DocumentEditor dw = new DocumentEditor(sa.getMainDocumentRequired());
                    dw.moveToNode(sa);
                    TextRuns.writeTextPlain(dw, checkbox.getResultValue());
                }
            }

        if (hasReplacements())
            for (Map.Entry<FieldStartNode, FieldStartNode> entry : replacementMap.entrySet())
            {
                FieldStartNode placerA = entry.getKey();
                if (placerA.hasNoChildren())
                    continue;
                FieldStartNode placerB = entry.getValue();
                int type = placerA.getFieldType();
                placerB.getMainDocumentRequired();
                placerA.getMainDocumentRequired();
                // The found fields are passed to the callback before each is inserted ahead of
                // placerA, so they end up in list order.
                for (TextRun6 w : FieldResolver.findFieldList(placerB, context))
                {
                    if (callback != null)
                        callback.handle(w);
                    placerA.getParent().insertBefore(w, placerA);
                }
            }
    }
}
