/*
 * Removes marked spans of nodes from a node range and returns the range of ordinary nodes left
 * outside them. rewriteRuns walks the range with a NodeCursor2, pushes type-22 nodes on a stack
 * and matches later type-23 and type-24 nodes against it. Matched spans go into pairs and lone
 * closers go into deferred, and nothing is removed until the walk ends. shouldKeep decides which
 * marker nodes take part unless keepAll admits them all. Each call builds its own RunRewriter, so
 * the stack and lists are not shared between calls.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ReverseStack;
import java.util.ArrayList;

public final class RunRewriter
{
    public RunRewriter()
    {
        this.stack = new ReverseStack<AbstractElement>();
        this.deferred = new ArrayList<Node5>();
        this.pairs = new ArrayList<NodePair>();
    }

    public static NodeRange3 rewriteRuns(NodeRange3 range3, final boolean keepAll) throws Exception
    {
        // The end node is prepared before the cursor is created over the range.
        if (!range3.getEnd().isPrepared())
        {
            range3.getEnd().prepare();
        }

        NodeCursor2 nodeCursor2 = new NodeCursor2(range3);
        try
        {
            RunRewriter rewriter = new RunRewriter();

            NodeRange3 result = null;
            Node5 firstNode = null;
            Node5 node = null;
            outer:
            while (true)
            {
                // last node seen while no marker was pending
                Node5 previous = node;
                // advanceOne(true) drives the walk. When it returns false, the removals below run
                // and the method returns, so the outer loop restarts only through continue outer,
                // which records the current node in previous.
                while (nodeCursor2.advanceOne(true))
                {
                    node = nodeCursor2.current();
                    switch (node.getNodeType())
                    {
                        // A kept type-22 node opens a span by being pushed, so nested openers
                        // stack up.
                        case 22:
                        {
                            final DataRecord2 field = (DataRecord2)node;
                            if (shouldKeep(field, keepAll))
                            {
                                rewriter.stack.push(field);
                            }
                            continue;
                        }
                        case 23:
                        {
                            final HandleNode export = (HandleNode)node;
                            if (shouldKeep(export, keepAll))
                            {
                                // With an entry pending, the top is popped. If it is a type-22
                                // opener and others remain below, this node is pushed in its
                                // place. If it was the last one, the pair is queued unless
                                // BidiUtil treats the node as special, in which case the opener
                                // goes back. A popped entry that is not an opener is pushed back
                                // unchanged.
                                if (rewriter.hasPending())
                                {
                                    final AbstractElement top = rewriter.stack.pop();
                                    if (top.getNodeType() == 22)
                                    {
                                        if (rewriter.hasPending())
                                        {
                                            rewriter.stack.push(export);
                                            continue;
                                        }
                                        if (BidiUtil.isSpecialField(export))
                                        {
                                            rewriter.stack.push(top);
                                            continue;
                                        }
                                        // the range between the record and this marker is removed later
                                        ListUtils.addAndGetIndex(rewriter.pairs, new NodePair(top, export));
                                        continue;
                                    }
                                    rewriter.stack.push(top);
                                    continue;
                                }
                                // With nothing pending, a kept type-23 node is queued to be
                                // removed on its own.
                                ListUtils.addAndGetIndex(rewriter.deferred, export);
                            }
                            continue;
                        }
                        case 24:
                        {
                            final SegmentNode segment = (SegmentNode)node;
                            if (shouldKeep(segment, keepAll))
                            {
                                // A type-24 node closes the top entry. A pair is recorded only
                                // when the popped entry is a type-22 opener and the stack is then
                                // empty; otherwise the popped entry is dropped without a pair.
                                if (rewriter.hasPending())
                                {
                                    final AbstractElement top = rewriter.stack.pop();
                                    if (top.getNodeType() == 22 && !rewriter.hasPending())
                                    {
                                        ListUtils.addAndGetIndex(rewriter.pairs, new NodePair(top, segment));
                                    }
                                    continue;
                                }
                                // With nothing pending, a kept type-24 node is queued to be
                                // removed on its own.
                                ListUtils.addAndGetIndex(rewriter.deferred, segment);
                            }
                            continue;
                        }
                        default:
                            // Ordinary nodes count only outside any pending span: the first starts
                            // the result range, and each later one extends it through continue
                            // outer.
                            if (!rewriter.hasPending())
                            {
                                if (firstNode == null)
                                {
                                    firstNode = node;
                                    previous = firstNode;
                                    continue;
                                }
                                continue outer;
                            }
                            continue;
                    }
                }

                // Removals run only after the cursor has finished: lone markers first, then each
                // recorded span with both ends included, using mode 2.
                for (final Node5 deferredNode : rewriter.deferred)
                {
                    deferredNode.removeFromParent();
                }
                for (final NodePair pair : rewriter.pairs)
                {
                    RangeRemover.removeRangeWithMode(pair.first, true, pair.second, true, 2);
                }
                if (rewriter.hasPending())
                {
                    // remove everything from the bottom-most pending marker up to the last node
                    AbstractElement top;
                    // The loop pops until the stack is empty, leaving top as the last entry
                    // popped.
                    do
                    {
                        top = rewriter.stack.pop();
                    } while (rewriter.stack.size() > 0);
                    RangeRemover.removeRangeInclusive(top, node);
                }
                // When no ordinary node was seen outside a span, result is still null and null is
                // returned; a range holding only one opener and its closer gives null.
                return (firstNode != null) ? new NodeRange3(firstNode, previous) : result;
            }
        }
        catch (Throwable t)
        {
            throw t;
        }
    }

    // returns true if the given node should be processed
    public static boolean shouldKeep(final AbstractElement element, final boolean keepAll)
    {
        // With keepAll every node takes part; otherwise only nodes whose level gives a nonzero
        // separator type do.
        if (keepAll) {
            return true;
        }

        return FieldTypeNames.getSeparatorType(element.getLevel()) != 0;
    }

    public final boolean hasPending()
    {
        return this.stack.size() > 0;
    }

    /**
     * Pending type-22 openers, and type-23 nodes pushed in their place, that are not yet matched.
     */
    public ReverseStack<AbstractElement> stack;

    public ArrayList<Node5> deferred;

    public ArrayList<NodePair> pairs;

    /**
     * Start and end nodes of one span to remove, both ends included.
     */
    public static final class NodePair
    {
        public NodePair(final Node5 first, final Node5 second)
        {
            this.first = first;
            this.second = second;
        }

        public Node5 first;

        public Node5 second;
    }
}
